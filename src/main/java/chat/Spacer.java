package chat;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * A rule across the row under a title; it takes the spare width.
 */
public class Spacer extends Canvas
{
    public Dimension preferredSize()
    {
        return new Dimension(1, 3);
    }

    public void paint(Graphics g)
    {
        g.setColor(getForeground());
        g.drawLine(0, 1, size().width, 1);
    }
}
