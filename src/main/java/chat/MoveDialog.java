/*
 * A modal dialog that asks the user to confirm a move involving the given target user, and asks
 * for a password unless the connection has flag 56. Flag 56 also picks the title and the label
 * text. On OK it sends a "moveme=" packet and closes. On Cancel it closes and may disconnect. The
 * close box is ignored until a button has set confirmed, so the dialog can only be left through OK
 * or Cancel.
 */
package chat;

import java.awt.Component;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.TextField;
import java.text.MessageFormat;

public final class MoveDialog extends BaseDialog2 {
    private ActionButton okButton;
    private ActionButton cancelButton;
    private TextField passwordField;
    private ChatUser targetUser;
    private ChatContext connection;
    /**
     * Set just before dispose; until then WINDOW_DESTROY is swallowed.
     */
    private boolean confirmed = false;

    public final boolean handleEvent(Event event) {
        switch (event.id) {
            // window closing
            case Event.WINDOW_DESTROY:
                if (confirmed) {
                    return super.handleEvent(event);
                } return false;
            // key press: Enter confirms, Escape cancels
            case Event.KEY_PRESS:
                if (event.key == Event.ENTER || event.key == Constants.enterKey) {
                    okButton.click();
                    return true;
                }
                if (event.key == Event.ESCAPE) {
                    cancelButton.click();
                    return true;
                }
                break;
            // button action
            case Event.ACTION_EVENT:
                if (event.target == okButton) {
                    // The packet is addressed to target -1 with the connection's id as source. The
                    // id also goes in int slot (0,0), and the move text goes in string slot (0,0),
                    // which is a separate slot.
                    Packet message;
                    (message = new Packet(66305, 1)).target = -1;
                    message.source = ((Record)connection).id;
                    message.put(0, 0, ((Record)connection).id);
                    if (!connection.hasFlag(56)) {
                        // Example: target id 42 and typed password abc give "moveme=42=abc". With
                        // flag 56 the text is "moveme=42=1" and the typed text is not used.
                        message.put(0, 0, new StringBuffer().append("moveme=").append(String.valueOf(((Record)targetUser).id)).append("=").append(passwordField.getText()).toString());
                    } else {
                        message.put(0, 0, new StringBuffer().append("moveme=").append(String.valueOf(((Record)targetUser).id)).append("=1").toString());
                    }
                    connection.send(message);
                    confirmed = true;
                    dispose();
                } else if (event.target == cancelButton) {
                    confirmed = true;
                    dispose();
                    // After cancelling, the connection is closed if its group is still -999 or it
                    // is no longer connected.
                    if (connection.group == -999 || !connection.connected) {
                        connection.disconnect();
                    }
                } return true;
        }
        return super.handleEvent(event);
    }

    public MoveDialog(Frame frame, ChatContext connection, ChatUser targetUser) {
        super(frame, connection.hasFlag(56) ? Strings.get(540) : Strings.get(541), true);
        this.okButton = new ActionButton(80, 20);
        this.cancelButton = new ActionButton(80, 20);
        this.passwordField = new TextField(15);
        this.confirmed = false;
        this.setBackground(connection.theme.background);
        this.setForeground(connection.theme.foreground);
        this.setResizable(false);
        this.connection = connection;
        Spacer spacer = new Spacer();
        GridBagConstraints constraints = new GridBagConstraints();
        GridBagLayout layout = new GridBagLayout();
        Component label;
        if (this.connection.hasFlag(56)) {
            label = new LinkLabel(MessageFormat.format(Strings.get(543), new String[] {((Record)targetUser).name}));
        } else {
            label = new LinkLabel(MessageFormat.format(Strings.get(542), new String[] {((Record)targetUser).name}));
        }

        this.targetUser = targetUser;
        this.okButton.setLabel(Strings.get(2));
        this.okButton.updateSize();
        this.setLayout(layout);
        constraints.insets = new Insets(1, 5, 1, 5);
        // gridwidth 0 is REMAINDER and fill 2 is HORIZONTAL, so the label and the spacer each take
        // a full row across the dialog.
        constraints.gridwidth = 0;
        constraints.fill = 2;
        label.setFont(Fonts.labelFont);
        layout.setConstraints(label, constraints);
        this.add(label);
        constraints.weightx = 1.0D;
        layout.setConstraints(spacer, constraints);
        this.add(spacer);
        // the password field is only shown when the move is not pre-authorized
        if (!this.connection.hasFlag(56)) {
            constraints.insets = new Insets(6, 6, 6, 6);
            // anchor 10 is CENTER with no fill, so the wrapped password field keeps its preferred
            // width in the middle of its own row.
            constraints.anchor = 10;
            constraints.fill = 0;
            this.passwordField.setEchoCharacter('*');
            FieldWrapper passwordWrapper = new FieldWrapper(this.passwordField);
            layout.setConstraints(passwordWrapper, constraints);
            this.add(passwordWrapper);
        } constraints.insets = new Insets(2, 5, 4, 5);
        // anchor 13 is EAST and gridwidth -1 is RELATIVE, so Cancel sits right-aligned just before
        // the OK button bar, which ends the row as REMAINDER.
        constraints.anchor = 13;
        constraints.gridwidth = -1;
        constraints.fill = 0;
        constraints.weightx = 1.0D;
        constraints.weighty = 0.0D;
        this.cancelButton.setLabel(Strings.get(3));
        this.cancelButton.updateSize();
        layout.setConstraints(this.cancelButton, constraints);
        this.add(this.cancelButton);
        constraints.weightx = 0.0D;
        constraints.gridwidth = 0;
        ButtonBar buttonBar = new ButtonBar(this.okButton);
        layout.setConstraints(buttonBar, constraints);
        this.add(buttonBar);
        this.pack();
        this.passwordField.requestFocus();
    }
}
