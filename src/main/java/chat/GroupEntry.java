package chat;

/**
 * A room of the server: its topic, password, user limit and colours, and the number of users in
 * it. Flag 62 marks the default room, 61 a locked one, 57 a hidden one and 50 a top room.
 */
public class GroupEntry extends Record
{
    /** The users in the room. */
    public int    userCount;
    /** The topic; null is none. */
    public String title;
    public String description;
    /** The room password; null is none. */
    public Avatar password;
    /** The id of the room this one belongs to; -999 is none. */
    public int    parentId = -999;
    public int    childCount;
    /** The most users the room takes; 0 is no limit. */
    public int    userLimit;
    /** The colours of the name and of the topic, the nick colour and the row's fill; 0 is unset. */
    public int    foreground;
    public int    background;
    public int    nickColor;
    public int    extraColor;

    public GroupEntry(int id, String name)
    {
        super(id, name);
    }
}
