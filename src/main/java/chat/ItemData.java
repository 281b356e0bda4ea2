package chat;

/**
 * A row of a ColumnTable: it answers a value for each column key, compares with another row on a
 * key, and names itself for the hover text.
 */
public interface ItemData
{
    Object getProperty(String key);

    boolean setProperty(String key, Object value);

    int compareBy(ItemData other, String key);

    String getName();
}
