/*
 * Dialog that checks the entered fields in a fixed order and sends the new and current values in
 * one packet. Its fields and buttons come from ChatDialog. Enter and Escape click OK and cancel.
 * OK either shows the first error found and keeps the dialog open, or sends the packet and
 * disposes the dialog.
 */
package chat;

import java.awt.Event;
import java.awt.Frame;
import java.awt.event.KeyEvent;

/**
 * A dialog that checks its entered fields and sends them to the server.
 */
public final class NewChatDialog extends ChatDialog
{
    /**
     * Event handler.
     *
     * @param event an event.
     */
    public final boolean handleEvent(Event event)
    {
        switch (event.id)
        {
            case Event.KEY_PRESS:

                if ((event.key == KeyEvent.VK_ENTER) || (event.key == Constants.enterKey))
                {
                    okButton.click();

                    return true;
                }
                else if (event.key == KeyEvent.VK_ESCAPE)
                {
                    cancelButton.click();

                    return true;
                }

                // Other keys fall through to the superclass handler.
                break;

            case Event.ACTION_EVENT:

                if (event.target == okButton)
                {
                    // All three fields are trimmed before checking, so spaces alone count as
                    // empty.
                    String name = newField.getText().trim();
                    String confirmation = confirmField.getText().trim();

                    // The first failing check wins: current empty, then new empty, then new too
                    // short, then new and confirmation differing. For example, new "ab" stops at
                    // the too-short check even if the confirmation differs.
                    if (currentField.getText().trim().length() == 0)
                    {
                        currentField.requestFocus();
                        showMissingCurrentError();
                    }
                    else if (name.length() == 0)
                    {
                        newField.requestFocus();
                        showMissingNewError();
                    }
                    else if (name.length() < 3)
                    {
                        newField.requestFocus();
                        showTooShortError();
                    }
                    else if (name.equals(confirmation))
                    {
                        Avatar avatar = new Avatar(currentField.getText().trim());
                        Packet packet;

                        // Slot (0,0) holds the new value and slot (0,1) the current one.
                        packet = new Packet(67345, 1);
                        packet.put(0, 0, new Avatar(name));
                        packet.put(0, 1, avatar);
                        context.send(packet);

                        dispose();
                    }
                    else
                    {
                        // On a mismatch, focus stays where it was and the dialog stays open.
                        showMismatchError();
                    }
                }
                else if (event.target == cancelButton)
                {
                    dispose();
                }

                // Every action event is consumed, whatever its target.
                return true;
        }

        return super.handleEvent(event);
    }

    /**
     * Set the dialog visibility.
     *
     * @param visibility TRUE if visible; FALSE if invisible
     */
    public final void setVisible(boolean visibility)
    {
        if (visibility)
        {
            // The layout is packed and prepared each time before showing, and not when hiding.
            pack();
            prepareLayout();
        }

        super.setVisible(visibility);
    }

    public NewChatDialog(Frame parent, ChatContext c)
    {
        super(parent, c, Strings.get(574));
    }
}
