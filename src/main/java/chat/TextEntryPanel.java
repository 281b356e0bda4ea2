/*
 * Edits a list of named text entries for the session. onItemChanged copies a record's name into
 * the single input, and isAllowed rejects an empty name and writes it back. build sends all
 * changed rows in one packet when modified is set, and refresh reloads the rows from
 * session.texts.
 */
package chat;

import java.awt.Event;
import java.awt.TextField;

public final class TextEntryPanel extends ItemPanel {
    private TextField inputField = new TextField(30);


    public final Record pickReplacement() {
        // New rows start with id -999 and an empty name.
        return new TitledEntry(-999, "");
    }
    public final boolean handleDialogEvent(FormDialog dialog, Event event) {return false;}
    public final void onItemChanged(Record item) {
        Unit unit = (Unit)item;
        inputField.setText(unit.name);
    }
    public final boolean isAllowed(Record item) {
        Unit ui = (Unit)item;
        String s = inputField.getText();

        // Only emptiness is checked, and the text is not trimmed, so a name made only of spaces is
        // accepted as typed.
        if (s.length() == 0) {
            inputField.requestFocus();
            new MessageDialog(getFrame(), Strings.get(1), Strings.get(391), session).setVisible(true);
            return false;
        }

        ui.name = s;
        return true;
    }
    public final void addFields(FormDialog dialog){
        dialog.addLabeledField(Strings.get(392), inputField, 0);
        dialog.addField(new LinkLabel(Strings.get(393)), 2, 1.0F, 0.0F);
    }

    public final void build() {
        if(modified) {
            int ix = 0;
            // Sized by countChanged(), but only rows with status != 0 are written, packed at
            // consecutive indexes ix whatever their position in the list.
            Packet m = new Packet(16844556, countChanged());
            m.target = -1;
            m.source = -1;

            for(int i = 0; i < getItemCount(); ++i) {
                Unit unit = (Unit)getItem(i);

                if (unit.status != 0) {
                    m.setFlags(ix,unit.flags);
                    m.put(ix,0, unit.id);
                    // Rows carrying flag 63 send their flags and id without their text.
                    if(!unit.hasFlag(63))
                        m.put(ix,0, unit.name);
                    ++ix;
                }
            }

            session.send(m);
            // modified is cleared only after sending, so a later build without edits sends
            // nothing.
            modified = false;
        }
    }

    public final void refresh(){
        super.refresh();

        // Each session text is wrapped in a new TitledEntry before it is inserted.
        for (int i = 0; i < session.texts.size(); ++i)
            insertItem(new TitledEntry((Unit)session.texts.get(i)));
    }

    public TextEntryPanel(ChatContext session) {
        super(session, Strings.get(111), Strings.get(7));
    }
}
