package chat;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * One line of text in the label's font and colours, sized to its text. Every caller passes style
 * 0, the plain left-aligned one.
 */
public class TextLabel extends Canvas
{
    private String text;

    public TextLabel(String text, byte style)
    {
        this.text = text;
    }

    /**
     * An empty label, which still fills its cell.
     */
    public TextLabel()
    {
        this("", (byte) 0);
    }

    /**
     * Shows other text; the label keeps its laid-out size until the next layout.
     */
    public void setText(String text)
    {
        this.text = text;
        repaint();
    }

    public String getText()
    {
        return text;
    }

    public Dimension preferredSize()
    {
        if (getFont() == null)
        {
            return new Dimension(10, 16);
        }
        FontMetrics metrics = getFontMetrics(getFont());
        return new Dimension(metrics.stringWidth(text) + 4, metrics.getHeight() + 2);
    }

    public Dimension minimumSize()
    {
        return preferredSize();
    }

    public void paint(Graphics g)
    {
        FontMetrics metrics = g.getFontMetrics();
        g.setColor(getForeground());
        g.drawString(text, 2, (size().height + metrics.getAscent() - metrics.getDescent()) / 2);
    }
}
