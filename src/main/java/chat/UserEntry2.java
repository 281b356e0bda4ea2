package chat;

/**
 * A user as the server reports it: the room the user is in, and how the user's row is drawn.
 */
public class UserEntry2 extends Record
{
    /** The user's room; -999 is none. */
    public int    group = -999;
    public String email;
    /** The sort position, used under flag 41. */
    public int    index;
    public int    fontStyle;
    public int    alignment;
    public int    padding;
    /** Row colours: an alert, a text colour (0 is none) and a background (0 is the default). */
    public boolean alert;
    public int     color;
    public int     background;
    public boolean flagged;

    public UserEntry2(int id, String name)
    {
        super(id, name);
    }
}
