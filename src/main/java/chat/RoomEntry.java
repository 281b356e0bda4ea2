package chat;

/**
 * The copy of a bot that RoomEditPanel edits: its picture (an IgnoreEntry id), colour,
 * room (named in roomName) and country.
 */
public final class RoomEntry extends ListEntry implements ItemData
{
    public final Object getProperty(String key)
    {
        if ("image".equals(key))
        {
            return picture == null ? null : picture.image;
        }
        else if ("room".equals(key))
        {
            return roomName;
        }
        else if ("country".equals(key))
        {
            return country;
        }

        return super.getProperty(key);
    }

    public RoomEntry(String name)
    {
        super(-999, name);
    }

    public RoomEntry(ListEntry other)
    {
        super(other.id, other.name);

        flags = other.flags;
        country = other.country;
        pictureId = other.pictureId;
        roomId = other.roomId;
        color = other.color;
        roomName = other.roomName;
        picture = other.picture;
    }
}
