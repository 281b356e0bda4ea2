package chat;

/**
 * A macro: a name, the text that replaces it, and its mode and options.
 */
public class Macro extends Record
{
    public String replacement;
    public int    mode;
    public int    options;

    public Macro(int id, String name)
    {
        super(id, name);
    }
}
