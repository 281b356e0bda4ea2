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
            return new Boolean(isFlagSet(62));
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
        if ("default".equals(key) && !isFlagSet(63))
        {
            boolean b = ((Boolean) value).booleanValue();

            if (isFlagSet(62) != b)
            {
                changed = 1;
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

        fontName  = record.fontName;
        fontSize  = record.fontSize;
        fontStyle = record.fontStyle;
        color     = record.color;
        width     = record.width;
        height    = record.height;

        borderWidth = record.borderWidth;
        margin      = record.margin;
        padding     = record.padding;
        spacing     = record.spacing;
        opacity     = record.opacity;
        text        = new String(record.text);
        styleName    = record.styleName;
        styleRef     = record.styleRef;
        weight       = record.weight;
        alignment    = record.alignment;
        underline    = record.underline;

        bold    = record.bold;
        shadow  = record.shadow;
        outline = record.outline;

        setStyleName(record.getStyleName());
        description = record.description;
    }

    public DefaultFlagEntry(int id, String name)
    {
        super(id, name);
    }
}
