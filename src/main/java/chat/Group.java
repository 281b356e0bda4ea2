package chat;

/**
 * A named colour of the palette that every ColorButton offers.
 */
public class Group extends Record
{
    /** The colour as hex RRGGBB. */
    public String colorHex;

    public Group(int id, String name)
    {
        super(id, name);
    }
}
