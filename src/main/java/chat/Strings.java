package chat;

/**
 * The program's string table. Its texts are not part of the source, so a numeric id answers
 * itself as "#id", and a key answers the key.
 */
public final class Strings
{
    public static String get(int id)
    {
        return "#" + id;
    }

    public static String get(String key)
    {
        return key;
    }
}
