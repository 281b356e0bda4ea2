package chat;

/**
 * An account: its password, colours, note, owner and expiry date, and its 128 permission bits,
 * which are the record's flags.
 */
public class ScoredItem extends Record
{
    public Avatar password;
    public int score = 0;
    public int rank = 0;
    public String title;
    public int level = 0;
    public String details;
    public String note;
    public int duration = 0;
    public boolean detailed;
    /** The colours of the name and the row; a background of 0 is unset. */
    public int foreground;
    public int background;
    public String nickname;
    /** The expiry date, dd/MM/yyyy; null is none. */
    public String expiryDate;
    /** The user the account belongs to, and that user's name. */
    public UserEntry owner;
    public String ownerName;
    public ImageItem star;

    /**
     * Every scored item is created with detailed set to true.
     */
    public ScoredItem(int id, String name)
    {
        super(id, name);
        this.detailed = true;
    }

    /**
     * The permission bits: flags 0 to 63 in the first long, 64 to 127 in the second.
     */
    public long[] getKey()
    {
        return new long[] { flags, extraFlags };
    }

    public void setKey(long[] key)
    {
        flags = key[0];
        extraFlags = key[1];
    }
}
