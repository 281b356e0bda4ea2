package chat;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A Message entry.
 */
public final class MessageEntry extends Item implements ItemData
{
    private static DateFormat dateFormat =
        new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa", Locale.US);

    /**
     * Get the value for this MessageEntry's property.
     * 
     * @param  key  a key.
     *          
     * @return the corresponding value, or NULL if there is no corresponding
     *         value.
     */
    public final Object getProperty(String key)
    {
        if ("name".equals(key))
        {
            return name;
        }
        else if ("ID".equals(key))
        {
            return new Integer(id);
        }
        else if ("date".equals(key))
        {
            if (timestamp == 0)
            {
                return Strings.get(29);
            }
            else
            {
                return dateFormat.format(new Date(timestamp));
            }
        }
        else if ("time".equals(key))
        {
            if (duration == 0)
            {
                return Strings.get(632);
            }
            else
            {
                return Strings.get(608 + duration);
            }
        }
        else if (Strings.get("user").equals(key))
        {
            return author;
        }

        return null;
    }

    /**
     * Compare the values of this MessageEntry to another object.
     * 
     * @param item   another item.
     * @param param  a parameter controlling the comparison.
     *          
     * @return a value less than 0 if this item is less; 0 if both items are
     *         equal; or a value greater than 0 if this item is greater.
     */
    public final int compareBy(ItemData item, String param)
    {
        if (item instanceof Item)
        {
            Item s = (Item) item;

            if ("date".equals(param))
            {
                return (s.timestamp > timestamp) ? 1 : ((s.timestamp < timestamp) ? -1 : 0);
            }
            else if ("user".equals(param))
            {
                String a = (author == null)
                           ? ""
                           : author;

                String b = (s.author == null)
                           ? ""
                           : s.author;

                return a.toLowerCase().compareTo(b.toLowerCase());
            }
        }

        return super.compareBy(item, param);
    }

    public MessageEntry(String label)
    {
        super(-999, label);
    }

    public MessageEntry(Item item)
    {
        super(item.id, item.name);

        flags = item.flags;
        duration = item.duration;
        timestamp = item.timestamp;
        author = item.author;
    }
}
