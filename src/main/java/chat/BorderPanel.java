/*
 * A BorderLayout panel that paints a one-pixel frame in its foreground colour and reports its own
 * insets, so children are laid out inside the frame.
 */
package chat;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;

/**
 * A panel framed by a one-pixel line, with its own insets. A height above 0 fixes the panel's
 * preferred height.
 */
public class BorderPanel extends Panel
{
    private Insets insets;
    private int    height;

    public BorderPanel()
    {
        this(2, 2, 2, 2, 0);
    }

    public BorderPanel(int top, int left, int bottom, int right, int height)
    {
        super(new BorderLayout());
        insets = new Insets(top, left, bottom, right);
        this.height = height;
    }

    /**
     * AWT's getInsets calls this; the default 2 per side keeps children clear of the line.
     */
    public Insets insets()
    {
        return insets;
    }

    public Dimension preferredSize()
    {
        Dimension size = super.preferredSize();
        // Only the height is fixed; the width still comes from the layout.
        if (height > 0)
        {
            size.height = height;
        }
        return size;
    }

    public void paint(Graphics g)
    {
        Dimension d = size();
        g.setColor(getForeground());
        // The minus one keeps the right and bottom edges inside the panel.
        g.drawRect(0, 0, d.width - 1, d.height - 1);
    }
}
