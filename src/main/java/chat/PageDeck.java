package chat;

import java.awt.Dimension;
import java.awt.Event;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * Named pages shown one at a time under a row of tabs; a click on a tab shows its page. The pages
 * are the panel's children in the order they were added, and the tabs wrap onto more rows when
 * the width runs out.
 */
public class PageDeck extends Panel
{
    private static final int TAB_HEIGHT = 20;

    private Vector names   = new Vector();
    private int    current = 0;

    public PageDeck(ChatContext session)
    {
        setLayout(null);
        setFont(Fonts.regular);
        setBackground(session.theme.panelColor);
        setForeground(session.theme.textColor);
    }

    public void addCard(String name, Panel page)
    {
        names.addElement(name);
        add(page);
        page.show(names.size() - 1 == current);
    }

    public void showCard(int index)
    {
        current = index;
        for (int i = 0; i < getComponentCount(); i++)
        {
            getComponent(i).show(i == index);
        }
        layout();
        repaint();
    }

    /**
     * Each tab is as wide as its name plus 12, placed left to right and wrapped at the width.
     */
    private Rectangle[] tabs(int width)
    {
        FontMetrics metrics = getFontMetrics(getFont());
        Rectangle[] tabs = new Rectangle[names.size()];
        int x = 0;
        int y = 0;
        for (int i = 0; i < tabs.length; i++)
        {
            int w = metrics.stringWidth((String) names.elementAt(i)) + 12;
            if (x > 0 && x + w > width)
            {
                x = 0;
                y += TAB_HEIGHT;
            }
            tabs[i] = new Rectangle(x, y, w, TAB_HEIGHT);
            x += w;
        }
        return tabs;
    }

    private Insets insets(int width)
    {
        Rectangle[] tabs = tabs(width);
        return new Insets(tabs.length == 0 ? 2 : tabs[tabs.length - 1].y + TAB_HEIGHT + 2, 2, 2, 2);
    }

    public Insets insets()
    {
        return insets(size().width);
    }

    public void layout()
    {
        Insets in = insets();
        Dimension d = size();
        for (int i = 0; i < getComponentCount(); i++)
        {
            getComponent(i).reshape(in.left, in.top, d.width - in.left - in.right, d.height - in.top - in.bottom);
            getComponent(i).validate();
        }
    }

    /**
     * The widest and tallest page, under the tabs laid out at that width.
     */
    public Dimension preferredSize()
    {
        Dimension size = new Dimension(0, 0);
        for (int i = 0; i < getComponentCount(); i++)
        {
            Dimension page = getComponent(i).preferredSize();
            size.width = Math.max(size.width, page.width);
            size.height = Math.max(size.height, page.height);
        }
        Insets in = insets(size.width + 4);
        return new Dimension(size.width + in.left + in.right, size.height + in.top + in.bottom);
    }

    public void paint(Graphics g)
    {
        Rectangle[] tabs = tabs(size().width);
        FontMetrics metrics = g.getFontMetrics();
        for (int i = 0; i < tabs.length; i++)
        {
            Rectangle tab = tabs[i];
            g.setColor(i == current ? getBackground().brighter() : getBackground());
            g.fillRect(tab.x, tab.y, tab.width, tab.height);
            g.setColor(getForeground());
            g.drawRect(tab.x, tab.y, tab.width - 1, tab.height - 1);
            g.drawString((String) names.elementAt(i), tab.x + 6, tab.y + (tab.height + metrics.getAscent() - metrics.getDescent()) / 2);
        }
    }

    public boolean mouseDown(Event event, int x, int y)
    {
        Rectangle[] tabs = tabs(size().width);
        for (int i = 0; i < tabs.length; i++)
        {
            if (tabs[i].inside(x, y))
            {
                showCard(i);
                return true;
            }
        }
        return false;
    }
}
