package chat;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * A line of sample text in chosen colours on its background: the text colour, with an outline
 * colour one pixel behind it.
 */
public class ColorPreview extends Canvas
{
    private String text = "";
    private Color  color = Color.black;
    private Color  outline;
    private Font   outlineFont;

    public void setText(String text)
    {
        this.text = text;
        repaint();
    }

    /**
     * The text's font, and the font of its outline.
     */
    public void setFonts(Font font, Font outlineFont)
    {
        setFont(font);
        this.outlineFont = outlineFont;
        repaint();
    }

    public void setColors(Color color, Color outline)
    {
        this.color = color;
        this.outline = outline;
        repaint();
    }

    public Dimension preferredSize()
    {
        if (getFont() == null)
        {
            return new Dimension(60, 18);
        }
        FontMetrics metrics = getFontMetrics(getFont());
        return new Dimension(metrics.stringWidth(text) + 8, metrics.getHeight() + 4);
    }

    public void paint(Graphics g)
    {
        FontMetrics metrics = g.getFontMetrics();
        int y = (size().height + metrics.getAscent() - metrics.getDescent()) / 2;
        if (outline != null)
        {
            if (outlineFont != null)
            {
                g.setFont(outlineFont);
            }
            g.setColor(outline);
            g.drawString(text, 5, y + 1);
        }
        g.setFont(getFont());
        g.setColor(color);
        g.drawString(text, 4, y);
    }
}
