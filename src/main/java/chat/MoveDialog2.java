/*
 * Modal dialog that asks for a password and sends it together with a move target. It lays out a
 * prompt, a masked field and cancel and OK buttons. Enter and Escape click OK and cancel. OK sends
 * one packet built from the owner's id and a "move=target=password" string, then disposes the
 * dialog. Cancel disposes it and may disconnect the owner. The submitted flag decides whether
 * closing the window is allowed. The owner is cast to Record and to UserEntry2, so it must be an
 * instance of both.
 */
package chat;

import java.awt.Component;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.TextField;
import java.awt.event.KeyEvent;

/**
 * A dialog that asks for a password and sends it with a move request.
 */
public final class MoveDialog2 extends BaseDialog2
{
    private ChatContext owner;
    /**
     * Sent as the packet source, not as part of the request text.
     */
    private int       moveType;
    private int       moveTarget;
    private ActionButton okButton;
    private ActionButton cancelButton;
    /**
     * Set by either button. Until then, window-close events are refused.
     */
    private boolean      submitted;
    private TextField    passwordField;

    /**
     * Event handler.
     *
     * @param event an event.
     */
    public final boolean handleEvent(Event event)
    {
        switch (event.id)
        {
            case Event.WINDOW_DESTROY:

                // Closing the window is only passed on after OK or cancel has run. Otherwise the
                // close is swallowed.
                if (submitted)
                {
                    return super.handleEvent(event);
                }

                return false;

            case Event.KEY_PRESS:

                // Both the standard Enter code and the app-defined Constants.enterKey count as
                // Enter.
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
                    Packet packet;

                    packet = new Packet(66305, 1);
                    // -1 is the packet target, and the move target goes only in the text.
                    packet.target = -1;
                    packet.source = moveType;
                    packet.put(0, 0, ((Record) owner).id);
                    // For target 12 and password "abc" the text is "move=12=abc". The password is
                    // sent as typed, without trimming.
                    packet.put(0, 0, new StringBuffer().append("move=").append(String.valueOf(moveTarget)).append("=").append(passwordField.getText()).toString
                               ());
                    owner.send(packet);
                    submitted = true;

                    dispose();
                }
                else if (event.target == cancelButton)
                {
                    submitted = true;

                    dispose();

                    // Cancelling disconnects the owner when it has not yet been placed in a group
                    // (-999) or is no longer connected, since no move will follow.
                    if ((((UserEntry2) owner).group == -999)
                        || !owner.connected)
                    {
                        owner.disconnect();
                    }
                }

                // Every action event is consumed, including ones from components other than the
                // two buttons.
                return true;
        }

        return super.handleEvent(event);
    }

    /**
     * Constructor.
     *
     * @param parent the parent frame.
     * @param c      the application context.
     * @param target the move target.
     * @param type   the value sent with the move request.
     */
    public MoveDialog2(Frame parent, ChatContext c, int target, int type)
    {
        // The final true makes the dialog modal.
        super(parent, Strings.get(541), true);

        moveType      = type;
        moveTarget    = target;
        okButton      = new ActionButton(80, 20);
        cancelButton  = new ActionButton(80, 20);
        passwordField = new TextField(15);
        submitted     = false;

        setBackground(c.theme.background);
        setForeground(c.theme.foreground);
        setResizable(false);

        owner = c;

        Spacer             s  = new Spacer();
        GridBagLayout      gb = new GridBagLayout();
        GridBagConstraints gc = new GridBagConstraints();

        Component label   = new LinkLabel(Strings.get(544));

        okButton.setLabel(Strings.get(2));
        okButton.updateSize();

        // Layout the components
        setLayout(gb);

        gc.insets  = new Insets(1, 5, 1, 5);
        // REMAINDER gives the label a full row of its own.
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill    = GridBagConstraints.HORIZONTAL;
        label.setFont(Fonts.regular);
        gb.setConstraints(label, gc);
        add(label);

        gc.weightx = 1.0;
        gb.setConstraints(s, gc);
        add(s);

        gc.insets = new Insets(6, 6, 6, 6);
        gc.anchor = GridBagConstraints.CENTER;
        gc.fill   = GridBagConstraints.NONE;
        // The echo character masks the password as it is typed.
        passwordField.setEchoCharacter('*');

        FieldWrapper f = new FieldWrapper(passwordField);

        gb.setConstraints(f, gc);
        add(f);

        gc.insets  = new Insets(2, 5, 4, 5);
        gc.anchor  = GridBagConstraints.EAST;
        // RELATIVE puts cancel second to last on its row, so the OK button bar with REMAINDER ends
        // that same row.
        gc.gridwidth = GridBagConstraints.RELATIVE;
        gc.fill    = GridBagConstraints.NONE;
        gc.weightx = 1;
        gc.weighty = 0;
        cancelButton.setLabel(Strings.get(3));
        cancelButton.updateSize();
        gb.setConstraints(cancelButton, gc);
        add(cancelButton);

        gc.weightx   = 0;
        gc.gridwidth = GridBagConstraints.REMAINDER;

        ButtonBar buttons = new ButtonBar(okButton);

        gb.setConstraints(buttons, gc);
        add(buttons);

        // The dialog must be packed before focus is requested so the field has a size.
        pack();

        // Set the focus
        passwordField.requestFocus();
    }
}
