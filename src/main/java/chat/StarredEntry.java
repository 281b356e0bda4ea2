package chat;

public final class StarredEntry extends ScoredItem implements ItemData
{
    public ImageItem star;

    /**
     * Get the label shown for this entry.
     *
     * @return the label shown for this entry.
     */
    public final String getLabel()
    {
        return TextFormat.format(Strings.get(167), new String[] {toString()});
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
                return star.icon;
            }
        }

        return super.getProperty(key);
    }

    public StarredEntry(ScoredItem item)
    {
        this(item.id, item.name);

        setStar(item.starItem);

        owner  = item.owner;
        flags  = item.flags;
        rank   = item.rank;
        note   = item.note;
        label  = item.label;
        count = item.count;

        nickname = item.nickname;
        score    = item.score;
    }

    public StarredEntry(int id, String label)
    {
        super(id, label);
    }
}
