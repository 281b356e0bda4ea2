package chat;

import java.awt.Image;

/**
 * A picture entry: a channel category, an icon or an attachment, drawn in a PagedPanel cell.
 */
public class IgnoreEntry extends Record
{
    public Image image;
    public Image icon;
    /** The profile whose users may take this icon; null or empty is everyone's. */
    public String scope;

    public IgnoreEntry(int id, String name)
    {
        super(id, name);
    }
}
