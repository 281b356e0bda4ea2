package chat;

import java.awt.Canvas;
import java.awt.Color;

/**
 * A colour field, and the program's standard colours.
 */
public class ColorPicker extends Canvas
{
    public static Color background = new Color(0xE0E0E0);
    /** Text of list rows. */
    public static Color defaultText = Color.black;
    /** Face of list header cells. */
    public static Color defaultFace = Color.lightGray;
    /** Background of unselected list rows. */
    public static Color highlightColor = Color.white;
    /** Background of a user's row when the user chose none. */
    public static Color defaultColor = new Color(0xEEEEEE);
    /** Background of the colour previews in the room dialog. */
    public static Color previewBackground = Color.white;
}
