package chat;

/**
 * The copy of a room that UserEntryPanel edits.
 */
public final class UserRecord extends ChatUser implements ItemData
{
    /**
     * "default" is flag 62, the default room.
     */
    public final Object getProperty(String key)
    {
        if ("default".equals(key))
        {
            return new Boolean(hasFlag(62));
        }

        return super.getProperty(key);
    }

    public UserRecord(int id, String name)
    {
        super(id, name);
    }

    public UserRecord(GroupEntry other)
    {
        super(other.id, other.name);

        flags = other.flags;
        order = other.order;
        title = other.title;
        description = other.description;
        avatar = other.avatar;
        parentId = other.parentId;
        childCount = other.childCount;
        lastUpdate = other.lastUpdate;
        foreground = other.foreground;
        background = other.background;
        nickColor = other.nickColor;
        extraColor = other.extraColor;
    }
}
