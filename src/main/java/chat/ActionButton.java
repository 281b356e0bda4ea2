package chat;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

/**
 * A push button drawn by hand. A press, or click(), posts an ACTION_EVENT whose target is the
 * button. A locked or disabled button posts nothing. Its caption is its help text.
 */
public class ActionButton extends Canvas implements Stringifier
{
    public  String  label = "";

    private Image   icon;
    private String  caption;

    private int     minWidth;
    private int     minHeight;
    private boolean pressed;
    private boolean isDefault;

    public ActionButton(int width, int height)
    {
        minWidth = width;
        minHeight = height;
        setFont(Fonts.regular);
        resize(width, height);
    }

    public void setLabel(String label)
    {
        this.label = label;
        repaint();
    }

    /**
     * Sizes the button to its label, never below the size it was made with.
     */
    public void updateSize()
    {
        Dimension size = preferredSize();
        resize(size.width, size.height);
    }

    /**
     * Draws the image in the middle of the face.
     */
    public void setIcon(Image icon)
    {
        this.icon = icon;
        repaint();
    }

    /**
     * The help text of the button, shown in the help strip; a second part, where given, follows
     * the first.
     */
    public void setCaption(String caption, String more)
    {
        this.caption = more == null ? caption : caption + more;
    }

    public String asText(Object value)
    {
        return value == this ? caption : null;
    }

    /**
     * The default button is drawn with a second frame.
     */
    public void markDefault()
    {
        isDefault = true;
    }

    /**
     * Acts as a press of the button.
     */
    public void click()
    {
        if (isEnabled())
        {
            postEvent(new Event(this, Event.ACTION_EVENT, label));
        }
    }

    /**
     * Shows the button pressed and takes no more presses until reset().
     */
    public void lock()
    {
        pressed = true;
        disable();
        repaint();
    }

    public void reset()
    {
        pressed = false;
        enable();
        repaint();
    }

    public boolean mouseDown(Event event, int x, int y)
    {
        if (isEnabled())
        {
            pressed = true;
            repaint();
        }
        return true;
    }

    public boolean mouseUp(Event event, int x, int y)
    {
        if (pressed && isEnabled())
        {
            pressed = false;
            repaint();
            if (inside(x, y))
            {
                click();
            }
        }
        return true;
    }

    public Dimension preferredSize()
    {
        if (getFont() == null)
        {
            return new Dimension(minWidth, minHeight);
        }
        FontMetrics metrics = getFontMetrics(getFont());
        return new Dimension(Math.max(minWidth, metrics.stringWidth(label) + 16), Math.max(minHeight, metrics.getHeight() + 6));
    }

    public Dimension minimumSize()
    {
        return preferredSize();
    }

    public void paint(Graphics g)
    {
        Dimension d = size();
        g.setColor(Color.lightGray);
        g.fill3DRect(0, 0, d.width, d.height, !pressed);
        if (isDefault)
        {
            g.setColor(Color.black);
            g.drawRect(0, 0, d.width - 1, d.height - 1);
        }
        if (icon != null)
        {
            g.drawImage(icon, (d.width - icon.getWidth(this)) / 2, (d.height - icon.getHeight(this)) / 2, this);
        }
        FontMetrics metrics = g.getFontMetrics();
        g.setColor(isEnabled() ? getForeground() : Color.gray);
        g.drawString(label, (d.width - metrics.stringWidth(label)) / 2, (d.height + metrics.getAscent() - metrics.getDescent()) / 2);
    }
}
