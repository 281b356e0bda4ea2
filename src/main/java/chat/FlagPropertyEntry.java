package chat;

public final class FlagPropertyEntry extends IgnoreEntry implements ItemData
{
    /**
     * Set the values for this entry's properties.
     *
     * @param key  a key.
     * @param value   a value.
     *
     * @return TRUE if this property key is supported; FALSE if the property
     *         key is not supported.
     */
    public final boolean setProperty(String key, Object value)
    {
        if ("default".equals(key) && !hasFlag(63))
        {
            boolean b = ((Boolean) value).booleanValue();

            if (hasFlag(62) != b)
            {
                status = 1;
            }

            setFlag(62, b);

            return true;
        }
        else if ("restricted".equals(key))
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
     * Get the values for this entry's properties.
     *
     * @param key  a key.
     *
     * @return the corresponding value, or NULL if there is no corresponding
     *         value.
     */
    public final Object getProperty(String key)
    {
        if ("image".equals(key))
        {
            return image;
        }
        else if ("restricted".equals(key))
        {
            return new Boolean(hasFlag(36));
        }
        else if ("default".equals(key))
        {
            return new Boolean(hasFlag(62));
        }

        return super.getProperty(key);
    }

    /**
     * Get the label shown for this entry.
     *
     * @return always NULL.
     */
    public final String getLabel()
    {
        return null;
    }

    public FlagPropertyEntry(String name)
    {
        super(-999, name);
    }

    public FlagPropertyEntry(IgnoreEntry other)
    {
        super(other.id, other.name);

        image = other.image;
        flags = other.flags;
        value = other.value;
        removable = other.removable;
        scope = other.scope;
    }
}
