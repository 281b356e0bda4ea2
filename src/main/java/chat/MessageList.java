package chat;

import java.awt.TextArea;
import java.util.Vector;

/**
 * A scrolling list of messages, each shown as its caption and its text.
 */
public class MessageList extends TextArea
{
    /** The messages shown, in order. */
    Vector messages = new Vector();

    public MessageList(ChatContext session, boolean editable)
    {
        super("", 15, 60, TextArea.SCROLLBARS_VERTICAL_ONLY);
        setEditable(editable);
        setBackground(session.theme.surface);
        setForeground(session.theme.foreground);
    }

    public void clear()
    {
        messages.removeAllElements();
        setText("");
    }

    public void add(Message message)
    {
        messages.addElement(message);
        append(message.caption + ": " + message.text + "\n");
    }
}
