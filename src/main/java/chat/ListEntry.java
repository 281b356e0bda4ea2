package chat;

public class ListEntry extends Record {	
	public String title;
	public int count;
	public int selectedIndex;
	public int offset = 0;
	public String tooltip;
	public IgnoreEntry target;

	/**
	 * Starts with no selection (-1) and offset 0; the other fields stay null or 0.
	 */
	public ListEntry(int type, String n){
		super(type,n); 
		selectedIndex = -1; //invalid index by default
	}			
}
