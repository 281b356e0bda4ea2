/*
 * Builds a modal box with one text row per line above a centred row of 80 by 20 buttons, then
 * centres the box on the screen. The full constructor keeps the listener, while the two shorter
 * ones pass a single button labelled Strings.get(2) and no listener, so their boxes just close.
 * handleEvent closes the box on a window close without telling the listener; a button press closes
 * it and then gives the listener that button's label.
 */
package chat;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.Toolkit;

/**
 * A modal message box: a title, lines of text and a row of buttons. A chosen button closes the
 * box and tells the listener its label; closing the window tells nothing.
 */
public class MessageDialog extends Dialog
{
    private ValueListener listener;

    public MessageDialog(Frame owner, String title, String[] buttons, String[] lines, ValueListener listener, ChatContext session)
    {
        super(owner, title, true);
        this.listener = listener;
        Panel text = new Panel(new GridLayout(lines.length, 1));
        for (int i = 0; i < lines.length; i++)
        {
            text.add(new TextLabel(lines[i], (byte) 0));
        }
        Panel row = new Panel(new FlowLayout(FlowLayout.CENTER, 6, 6));
        for (int i = 0; i < buttons.length; i++)
        {
            ActionButton button = new ActionButton(80, 20);
            button.setLabel(buttons[i]);
            row.add(button);
        }
        setLayout(new BorderLayout(6, 6));
        add("Center", text);
        add("South", row);
        pack();
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        // pack must come first so that size() is the laid-out size; a 200-pixel-wide box on a
        // 1024-pixel screen lands at x = (1024 - 200) / 2 = 412.
        move((screen.width - size().width) / 2, (screen.height - size().height) / 2);
    }

    public MessageDialog(Frame owner, String title, String text, ChatContext session)
    {
        this(owner, title, new String[] { Strings.get(2) }, new String[] { text }, null, session);
    }

    /**
     * A box of several lines with the one button Strings.get(2).
     */
    public MessageDialog(Frame owner, String title, String[] lines, ChatContext session)
    {
        this(owner, title, new String[] { Strings.get(2) }, lines, null, session);
    }

    public boolean handleEvent(Event event)
    {
        if (event.id == Event.WINDOW_DESTROY)
        {
            dispose();
            return true;
        }
        if (event.id == Event.ACTION_EVENT && event.target instanceof ActionButton)
        {
            // The box is disposed before the listener runs, so the listener sees it already
            // closed.
            dispose();
            if (listener != null)
            {
                listener.accept(this, ((ActionButton) event.target).label);
            }
            return true;
        }
        return super.handleEvent(event);
    }
}
