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

    public String toString()
    {
        return text;
    }
}
