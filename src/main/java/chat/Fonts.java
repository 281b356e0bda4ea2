/*
 * Holds the fonts as shared static fields, all in the Dialog family at 10 to 14 points.
 */
package chat;

import java.awt.Font;

/**
 * The fonts the program draws with.
 */
public final class Fonts
{
    /**
     * The fields are not final, so assigning one changes the font for every later reader.
     */
    public static Font regular   = new Font("Dialog", Font.PLAIN, 12);
    public static Font labelFont = new Font("Dialog", Font.BOLD, 12);
    public static Font field     = new Font("Dialog", Font.PLAIN, 12);
    public static Font small     = new Font("Dialog", Font.PLAIN, 10);
    public static Font captionFont = new Font("Dialog", Font.PLAIN, 12);
    public static Font statusFont  = new Font("Dialog", Font.PLAIN, 11);
    public static Font titleFont   = new Font("Dialog", Font.BOLD, 14);
}
