package chat;

/**
 * A chat channel: its category (an IgnoreEntry id), description, colours and position. Flags 6
 * and 7 choose its access.
 */
public class MenuEntry extends Record
{
    public int    categoryId;
    public String description;
    public int    nameColor;
    public int    textColor;
    /** 0 is no fill. */
    public int    fillColor;
    public int    position;

    public MenuEntry(int id, String name)
    {
        super(id, name);
    }
}
