package chat;

/**
 * A record the server keeps: an id, a name and 128 flag bits. -999 marks a record the server has
 * not numbered yet. status becomes 1 whenever the record is changed, moved or toggled, and marks
 * it for the next save.
 */
public class Record implements ItemData
{
    public int     id;
    public String  name;
    /** Flag bits 0 to 63. */
    public long    flags;
    /** Flag bits 64 to 127. */
    public long    extraFlags;
    public int     status;
    public Object  value;
    public boolean removable = true;

    public Record(int id, String name)
    {
        this.id = id;
        this.name = name;
    }

    public boolean hasFlag(int bit)
    {
        return ((bit < 64 ? flags >>> bit : extraFlags >>> (bit - 64)) & 1) != 0;
    }

    public void setFlag(int bit, boolean on)
    {
        if (bit < 64)
        {
            flags = Packet.setBit(flags, bit, on);
        }
        else
        {
            extraFlags = Packet.setBit(extraFlags, bit - 64, on);
        }
    }

    /**
     * Answers the id for "ID" and the name for "name"; other keys have no value here.
     */
    public Object getProperty(String key)
    {
        if ("ID".equals(key))
        {
            return new Integer(id);
        }
        return "name".equals(key) ? name : null;
    }

    public boolean setProperty(String key, Object value)
    {
        return false;
    }

    /**
     * Numbers compare by value and anything else by its text, ignoring case; a missing value sorts
     * first.
     */
    public int compareBy(ItemData other, String key)
    {
        Object mine = getProperty(key);
        Object theirs = other.getProperty(key);
        if (mine == null || theirs == null)
        {
            return (mine == null ? 0 : 1) - (theirs == null ? 0 : 1);
        }
        if (mine instanceof Integer && theirs instanceof Integer)
        {
            return ((Integer) mine).compareTo((Integer) theirs);
        }
        return mine.toString().compareToIgnoreCase(theirs.toString());
    }

    public String getName()
    {
        return name;
    }
}
