package chat;

/**
 * A credential as the user typed it: a password, or a fixed icon path. toString gives the text
 * back unchanged.
 */
public class Avatar
{
    private String text;

    public Avatar(String text)
    {
        this.text = text;
    }

    /**
     * An empty credential locks nothing: a room whose password is empty is open.
     */
    public boolean isOpen()
    {
        return text == null || text.length() == 0;
    }

    public String toString()
    {
        return text;
    }
}
