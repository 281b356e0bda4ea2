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

                if ((event.key == KeyEvent.VK_ENTER) || (event.key == Constants.confirmKey))
                {
                    okButton.click();

                    return true;
                }
                else if (event.key == KeyEvent.VK_ESCAPE)
                {
                    cancelButton.click();

                    return true;
                }

                break;

            case Event.ACTION_EVENT:

                if (event.target == okButton)
                {
                    String name = nameField.getText().trim();
                    String confirmation = confirmField.getText().trim();

                    if (avatarField.getText().trim().length() == 0)
                    {
                        avatarField.requestFocus();
                        showAvatarMissing();
                    }
                    else if (name.length() == 0)
                    {
                        nameField.requestFocus();
                        showNameMissing();
                    }
                    else if (name.length() < 3)
                    {
                        nameField.requestFocus();
                        showNameTooShort();
                    }
                    else if (name.equals(confirmation))
                    {
                        Avatar avatar = new Avatar(avatarField.getText().trim());
                        Packet packet;

                        packet = new Packet(67345, 1);
                        packet.put(0, 0, new Avatar(name));
                        packet.put(0, 1, avatar);
                        session.send(packet);

                        dispose();
                    }
                    else
                    {
                        showMismatch();
                    }
                }
                else if (event.target == cancelButton)
                {
                    dispose();
                }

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
            pack();
            prepareLayout();
        }

        super.setVisible(visibility);
    }

    public NewChatDialog(Frame parent, AppContext c)
    {
        super(parent, c, Strings.get(574));
    }
}
