package chat;

/**
 * The copy of a bot that RoomEditPanel edits: its picture (an IgnoreEntry id in count), colour
 * (offset), room (selectedIndex, named in tooltip) and country (title).
 */
public final class RoomEntry extends ListEntry implements ItemData
{
    public final Object getProperty(String key)
    {
        if ("image".equals(key))
        {
            return target == null ? null : target.image;
        }
        else if ("room".equals(key))
        {
            return tooltip;
        }
        else if ("country".equals(key))
        {
            return title;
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
        title = other.title;
        count = other.count;
        selectedIndex = other.selectedIndex;
        offset = other.offset;
        tooltip = other.tooltip;
        target = other.target;
    }
}
