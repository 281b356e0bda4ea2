package chat;

import java.awt.Image;

/**
 * A slide of the banner: its picture, a title, and the address a click on it leads to.
 */
public class BannerSlide extends Record
{
    public Image  image;
    public String title;
    public String url;
    /** The picture's size and the slide's speed, as the server keeps them. */
    public int    width;
    public int    height;
    public int    speed;

    public BannerSlide(int id, String name)
    {
        super(id, name);
    }
}
