/*
 * Keeps an editable copy of an SMS message's item and exposes its flag 36 as the "view" property.
 * Only "view" can be written; other keys are read through StyledItem and refused on write.
 */
package chat;

/**
 * The copy of an SMS message that SmsSettingsPanel edits.
 */
public final class SmsRecord extends StyledItem implements ItemData
{
    /**
     * "view" drives flag 36; status becomes 1 only on a real change.
     */
    public final boolean setProperty(String key, Object value)
    {
        if ("view".equals(key))
        {
            // The cast and unboxing mean a non-Boolean value throws ClassCastException and null
            // throws NullPointerException before any flag or status changes.
            boolean b = ((Boolean) value).booleanValue();

            if (hasFlag(36) != b)
            {
                status = 1;
            }

            setFlag(36, b);

            return true;
        }

        // Any other key is left alone, and false reports that it was not handled here.
        return false;
    }

    public final Object getProperty(String key)
    {
        if ("view".equals(key))
        {
            return new Boolean(hasFlag(36));
        }

        return super.getProperty(key);
    }

    public SmsRecord(String name)
    {
        super(-999, name);
    }

    public SmsRecord(StyledItem other)
    {
        super(other.id, other.name);

        // Only the fields named here are copied; status is not among them.
        flags = other.flags;
        index = other.index;
        position = other.position;
        label = other.label;
        foreground = other.foreground;
        background = other.background;
    }
}
