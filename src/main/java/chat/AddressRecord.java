/*
 * Holds an editable copy of a BannerSlide; as an ItemData it can sit in list rows, and the copying
 * constructor takes each field in turn.
 */
package chat;

/**
 * The copy of a banner slide that ContactPanel edits.
 */
public final class AddressRecord extends BannerSlide implements ItemData
{
    public AddressRecord(int id, String name)
    {
        super(id, name);
    }

    /**
     * The image is shared by reference, not duplicated.
     */
    public AddressRecord(BannerSlide other)
    {
        super(other.id, other.name);

        flags = other.flags;
        image = other.image;
        title = other.title;
        url = other.url;
        width = other.width;
        height = other.height;
        speed = other.speed;
    }
}
