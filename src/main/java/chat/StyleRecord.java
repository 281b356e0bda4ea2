package chat;

import java.awt.Color;

/**
 * A chat style: its colours, fonts, alignment, size and line spacing. Bold, italic, underline,
 * blink and reverse are flags 60 to 56, in the order the edit form shows them, just above the two
 * flags the form sets itself (55 and 54). A new style starts black on white.
 */
public class StyleRecord extends Record
{
    public Color foreground      = Color.black;
    public Color background      = Color.white;
    public Color selected        = Color.black;
    public Color tagHover        = Color.black;
    public Color linkHover       = Color.black;
    public Color menuColor       = Color.black;
    public Color menuHover       = Color.black;
    public Color textColor       = Color.black;
    public Color backgroundColor = Color.white;
    public Color highlight       = Color.black;
    public Color tagColor        = Color.black;
    public Color linkColor       = Color.black;
    public Color visitedColor    = Color.black;
    public Color borderColor     = Color.black;
    public Color hoverColor      = Color.black;
    public Color shadowColor     = Color.black;
    public Color accentColor     = Color.black;
    public String fontFamily;
    public int    alignment;
    public int    fontSize;
    /** 0 is none. */
    public int    lineSpacing;
    private String fontName;

    public StyleRecord(int id, String name)
    {
        super(id, name);
    }

    public String getFontName()
    {
        return fontName;
    }

    public void setFontName(String fontName)
    {
        this.fontName = fontName;
    }

    public boolean isBold()
    {
        return hasFlag(60);
    }

    public void setBold(boolean on)
    {
        setFlag(60, on);
    }

    public boolean isItalic()
    {
        return hasFlag(59);
    }

    public void setItalic(boolean on)
    {
        setFlag(59, on);
    }

    public boolean isUnderline()
    {
        return hasFlag(58);
    }

    public void setUnderline(boolean on)
    {
        setFlag(58, on);
    }

    public boolean isBlink()
    {
        return hasFlag(57);
    }

    public void setBlink(boolean on)
    {
        setFlag(57, on);
    }

    public boolean isReverse()
    {
        return hasFlag(56);
    }

    public void setReverse(boolean on)
    {
        setFlag(56, on);
    }
}
