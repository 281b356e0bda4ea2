/*
 * A dialog for changing a name, built on ChatDialog's current, new and confirmation fields. On OK
 * it checks, in order, that the current name is filled in, that the new name is filled in and at
 * least three characters long, and that it matches the confirmation. It shows the error for the
 * first check that fails and puts focus on the field concerned. When all checks pass, it sends a
 * packet with the new and current names and closes.
 */
package chat;

import java.awt.Event;
import java.awt.Frame;

public final class NameEntryDialog extends ChatDialog {
    public final boolean handleEvent(Event event) {
        switch (event.id) {
            // key press: Enter confirms, Escape cancels
            case Event.KEY_PRESS:
                if (event.key == Event.ENTER || event.key == Constants.enterKey) {
                    this.okButton.click();
                    return true;
                }
                if (event.key == Event.ESCAPE) {
                    this.cancelButton.click();
                    return true;
                }
                break;
            // button action
            case Event.ACTION_EVENT:
                if (event.target == this.okButton) {
                    // Both entries are trimmed, so "  ab " counts as two characters and fails the
                    // length check.
                    String enteredName = this.newField.getText().trim();
                    String confirmedName = this.confirmField.getText().trim();

                    if (this.currentField.getText().trim().length() == 0) {
                        this.currentField.requestFocus();
                        this.showMissingCurrentError();
                    } else if (enteredName.length() == 0) {
                        this.newField.requestFocus();
                        this.showMissingNewError();
                    } else if (enteredName.length() < 3) {
                        this.newField.requestFocus();
                        this.showTooShortError();
                    } else if (enteredName.equals(confirmedName)) {
                        Packet infoMsg;
                        // The new name is put at String slot (0,0) and the current one at (0,1).
                        // -999 is then put at int slots (0,0) and (0,1), which are kept apart.
                        Avatar oldAvatar = new Avatar(this.currentField.getText().trim());
                        (infoMsg = new Packet(68096, 1)).put(0, 0, new Avatar(enteredName));
                        infoMsg.put(0, 1, oldAvatar);
                        infoMsg.put(0, 0, -999);
                        infoMsg.put(0, 1, -999);
                        this.context.send(infoMsg);
                        // The dialog closes only on success or Cancel; after any validation error
                        // it stays open so the fields can be corrected.
                        this.dispose();
                    } else {
                        this.showMismatchError();
                    }
                } else if (event.target == this.cancelButton) {
                    this.dispose();
                }

                // Every action event is consumed, including ones from components other than the
                // two buttons.
                return true;
        }

        return super.handleEvent(event);
    }
    public NameEntryDialog(Frame parentFrame, ChatContext appContext,
                           boolean flag) {
        super(parentFrame, appContext, flag);
    }
}
