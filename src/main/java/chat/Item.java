package chat;

public class Item extends Record
{
	public int duration;
	public long timestamp;
	public String author;

	/**
	 * Only Record receives the label; the author field stays unset.
	 */
	public Item(int key, String label)
	{	super(key, label);
	}
}
