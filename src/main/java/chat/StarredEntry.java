package chat;

import java.text.MessageFormat;

public final class StarredEntry extends ScoredItem implements ItemData
{
    /**
     * Get the label shown for this entry.
     *
     * @return the label shown for this entry.
     */
    public final String getLabel()
    {
        return MessageFormat.format(Strings.get(167), new String[] {toString()});
    }

    /**
     * Get the value for this entry's property.
     *
     * @param key  a key.
     */
    public final Object getProperty(String key)
    {
        if (star != null)
        {
            if ("star".equals(key))
            {
                return star.image;
            }
        }

        return super.getProperty(key);
    }

    public StarredEntry(ScoredItem item)
    {
        this(item.id, item.name);

        star = item.star;

        owner  = item.owner;
        flags  = item.flags;
        extraFlags = item.extraFlags;
        rank   = item.rank;
        note   = item.note;
        expiryDate = item.expiryDate;
        duration = item.duration;

        nickname = item.nickname;
        score    = item.score;
        password = item.password;
        foreground = item.foreground;
        background = item.background;
        ownerName = item.ownerName;
    }

    public StarredEntry(int id, String label)
    {
        super(id, label);
    }
}
