package chat;

public class ListEntry extends Record {	
	public String country;
	public int pictureId;
	public int roomId;
	public int color = 0;
	public String roomName;
	public IgnoreEntry picture;

	/**
	 * Starts with no room (-1) and colour 0; the other fields stay null or 0.
	 */
	public ListEntry(int type, String n){
		super(type,n); 
		roomId = -1; //no room by default
	}			
}
