package chat;

public final class TitledEntry extends Unit implements ItemData
{
    /**
     * Get the label shown for this entry.
     *
     * @return the label shown for this entry.
     */
    public final String getLabel()
    {
        return Strings.get(437);
    }

    public TitledEntry(Unit record)
    {
        this(record.id, record.name);

        flags = record.flags;
        value = record.value;
    }

    public TitledEntry(int id, String name)
    {
        super(id, name);
    }
}
