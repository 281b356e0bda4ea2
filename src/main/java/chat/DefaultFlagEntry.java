package chat;

public final class DefaultFlagEntry extends StyleRecord implements ItemData
{
    /**
     * Get the value for this StyleRecord's property.
     *
     * @param key  a key.
     *
     * @return the corresponding value, or NULL if there is no corresponding
     *         value.
     */
    public final Object getProperty(String key)
    {
        if ("default".equals(key))
        {
            return new Boolean(hasFlag(62));
        }

        return super.getProperty(key);
    }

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

        return false;
    }

    public DefaultFlagEntry(StyleRecord record)
    {
        this(record.id, record.name);

        value = record.value;

        flags     = record.flags;
        fontSize  = record.fontSize;
        fontFamily = record.fontFamily;
        lineSpacing = record.lineSpacing;
        foreground = record.foreground;
        background = record.background;

        selected    = record.selected;
        tagHover    = record.tagHover;
        linkHover   = record.linkHover;
        menuColor   = record.menuColor;
        menuHover   = record.menuHover;
        textColor   = record.textColor;
        backgroundColor = record.backgroundColor;
        highlight    = record.highlight;
        tagColor     = record.tagColor;
        alignment    = record.alignment;
        linkColor    = record.linkColor;

        visitedColor = record.visitedColor;
        borderColor  = record.borderColor;
        hoverColor   = record.hoverColor;

        setFontName(record.getFontName());
        shadowColor = record.shadowColor;
        accentColor = record.accentColor;
    }

    public DefaultFlagEntry(int id, String name)
    {
        super(id, name);
    }
}
