/*
 * Keeps an editable copy of a room that starts from a GroupEntry's fields, and answers "default"
 * from flag 62 while passing other keys to ChatUser.
 */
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
            // A new Boolean is built on each call.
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

        // Each field is copied by hand, so a field of GroupEntry not named here keeps ChatUser's
        // initial value in the copy.
        flags = other.flags;
        userCount = other.userCount;
        title = other.title;
        description = other.description;
        password = other.password;
        parentId = other.parentId;
        childCount = other.childCount;
        userLimit = other.userLimit;
        foreground = other.foreground;
        background = other.background;
        nickColor = other.nickColor;
        extraColor = other.extraColor;
    }
}
