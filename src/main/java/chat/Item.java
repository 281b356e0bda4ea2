package chat;

public class Item extends Record
{
	public int count;
	public long timestamp;
	public String label;

	/**
	 * Only Record receives the label; the label field here stays unset.
	 */
	public Item(int key, String label)
	{	super(key, label);
	}
}
