/*
 * Keeps a table of user entries and colours each row from the entry's flags and fields.
 * updateEntry is the way in: while holding the table's lock it drops entries the host may not see,
 * adds or replaces the row, then calls applyColors. removeEntry takes a row out. host must be
 * non-null before updateEntry runs, since its flags and id are read there.
 */
package chat;

import java.awt.Color;
import java.awt.Panel;

public abstract class EntryPanel extends Panel {
    private static Color lightBlue;
    protected ColumnTable userTable = new ColumnTable();
    protected ChatContext host;

    static {
        // This colour is shared by every panel and is used as the second colour for entries that
        // have their own colour.
        lightBlue = new Color(10079487);
    }

    public final boolean removeEntry(UserEntry entry) {
        return this.userTable.removeItem(entry);
    }

    public void show() {
        super.show();
        this.userTable.requestFocus();
    }

    protected final void applyColors(UserEntry entry) {
        byte level;
        // The first matching test wins. Both flags 25 and 18 give level 2, else both 24 and 23
        // give 1, else 0, so an entry with all four flags gets 2.
        if (entry.hasFlag(25) && entry.hasFlag(18)) {
            level = 2;
        } else if (entry.hasFlag(24) && entry.hasFlag(23)) {
            level = 1;
        } else {
            level = 0;
        }

        // alert overrides a custom colour. A background of 0 counts as unset and falls back to the
        // same default colour that alert rows use.
        if (entry.alert) {
            this.userTable.setColors(entry, Color.red, Color.pink, new Color(15658734), level);
        } else if (entry.color != 0) {
            this.userTable.setColors(entry, new Color(entry.color), lightBlue, new Color(entry.background == 0 ? 15658734 : entry.background), level);
        } else {
            this.userTable.setColors(entry, Color.black, Color.white, new Color(entry.background == 0 ? 15658734 : entry.background), level);
        }

        if (entry.flagged) {
            this.userTable.setFlagged(entry, true);
        } else {
            this.userTable.setFlagged(entry, false);
        }

    }

    public final void updateEntry(UserEntry entry, boolean addIfMissing) {
        synchronized(this.userTable) {
            // The entry is skipped without any colouring in two cases: it has flag 23 and the host
            // lacks flag 24, or it has flag 18 and the host lacks flag 52. The second case does
            // not apply when the entry's id equals the host's id.
            if (!this.host.hasFlag(24) && entry.hasFlag(23) || !this.host.hasFlag(52) && entry.hasFlag(18) && entry.id != this.host.id) {
                return;
            }

            int index;
            // An index of -1 means the entry is absent. It is added only when addIfMissing is
            // true, and colours are applied after either branch.
            if ((index = this.userTable.indexOf(entry)) == -1) {
                if (addIfMissing) {
                    this.userTable.addItem(entry);
                }
            } else {
                this.userTable.setItem(entry, index);
            }

            this.applyColors(entry);
        }
    }

    public EntryPanel() {
        this.userTable.setSize(175, 2);
    }
}
