package chat;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;

/**
 * Frames a field with a one-pixel line. The wrapped component fills the frame, and the wrapper,
 * not the component, becomes the child of the caller's container.
 */
public class FieldWrapper extends Panel
{
    public FieldWrapper(Component inner)
    {
        setLayout(new BorderLayout());
        add("Center", inner);
    }

    public Insets insets()
    {
        return new Insets(1, 1, 1, 1);
    }

    public void paint(Graphics g)
    {
        Dimension d = size();
        g.setColor(Color.gray);
        g.drawRect(0, 0, d.width - 1, d.height - 1);
    }
}
