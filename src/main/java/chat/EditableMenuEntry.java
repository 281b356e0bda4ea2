package chat;

/**
 * The copy of a channel that ChannelEditorPanel edits.
 */
public final class EditableMenuEntry extends MenuEntry implements ItemData
{
    /**
     * "restricted" drives flag 36; status becomes 1 only on a real change.
     */
    public final boolean setProperty(String key, Object value)
    {
        if ("restricted".equals(key))
        {
            boolean b = ((Boolean) value).booleanValue();

            if (hasFlag(36) != b)
            {
                status = 1;
            }

            setFlag(36, b);

            return true;
        }

        return false;
    }

    /**
     * "type" is the access, named as in the edit form's choice: flag 7 alone is the second
     * entry, flag 6 alone the third, anything else the first.
     */
    public final Object getProperty(String key)
    {
        if ("restricted".equals(key))
        {
            return new Boolean(hasFlag(36));
        }
        else if ("type".equals(key))
        {
            return Strings.get(hasFlag(6) == hasFlag(7) ? 419 : hasFlag(7) ? 420 : 421);
        }

        return super.getProperty(key);
    }

    public EditableMenuEntry(String name)
    {
        super(-999, name);
    }

    public EditableMenuEntry(MenuEntry other)
    {
        super(other.id, other.name);

        flags = other.flags;
        categoryId = other.categoryId;
        description = other.description;
        nameColor = other.nameColor;
        textColor = other.textColor;
        fillColor = other.fillColor;
        position = other.position;
    }
}
