/*
 * Edits the session's groups as list rows. The constructor sets up a colour column, four sortable
 * boolean columns and the dialog widgets. refresh fills the list with RestrictedGroup copies of
 * session.groups. onItemChanged copies a Group into the name, RGB, colour-button and flag widgets,
 * and isAllowed checks those widgets and writes them back. build sends every group with a non-zero
 * status in one Packet, but only while modified is set.
 */
package chat;

import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Event;
import java.awt.TextField;

public final class ColorEntryEditor
        extends ItemPanel {
    private TextField nameField5 = new TextField(25);
    private TextField rgbField;
    /**
     * Built around rgbField, and addFields places the two side by side in one labelled row.
     */
    private ColorButton colorPicker;
    private Checkbox flag1Box;
    private Checkbox flag2Box;
    private Checkbox flag3Box;
    private Checkbox flag4Box;

    public ColorEntryEditor(ChatContext context) {
        super(context, Strings.get(221), Strings.get(221));

        // row height
        super.list.setRowHeight(22);

        ListColumn nameColumn;
        (nameColumn = new ListColumn(ChatContext.imageTitle, "Color")).setWidth(22);
        sortByColumn(defaultColumn, 0);
        defaultColumn.setMinWidth(0);
        // The colour column is registered with sort argument 2, while the default column and the
        // four boolean columns below use 0.
        this.sortByColumn(nameColumn, (byte) 2);
        nameColumn.setMinWidth(0);

        // Each boolean column follows one pattern: a BoolProperty built with a key string, an
        // optional fixed colour, sortable, registered with argument 0 and with highlighting turned
        // off.
        BoolProperty groupColumn;
        (groupColumn = new BoolProperty(null, "restricted")).color = new Color(39168);
        groupColumn.setSortable(true);
        sortByColumn(groupColumn, (byte) 0);
        ((ListColumn)groupColumn).highlighted = false;

        BoolProperty lAveraged;
        (lAveraged = new BoolProperty(null, "rr")).setSortable(true);
        sortByColumn((ListColumn) lAveraged, (byte) 0);
        ((ListColumn)lAveraged).highlighted = false;

        BoolProperty uneditedColumn;
        (uneditedColumn = new BoolProperty(null, "rr2")).color = new Color(51711);
        uneditedColumn.setSortable(true);
        sortByColumn(uneditedColumn, (byte) 0);
        ((ListColumn)uneditedColumn).highlighted = false;

        BoolProperty visitColumn;
        (visitColumn = new BoolProperty(null, "rr3")).color = new Color(16763908);
        visitColumn.setSortable(true);
        sortByColumn(visitColumn, (byte) 0);
        ((ListColumn)visitColumn).highlighted = false;
        this.rgbField = new TextField(8);
        this.colorPicker = new ColorButton(context, this.rgbField);
        this.flag1Box = new Checkbox(Strings.get(616));
        this.flag2Box = new Checkbox(Strings.get(617));
        this.flag3Box = new Checkbox(Strings.get(618));
        this.flag4Box = new Checkbox(Strings.get(619));
    }

    /**
     * The new record has id -999, an empty name and hex FF0000. Once loaded by onItemChanged, the
     * empty name reaches nameField5, so isAllowed refuses the record until a name is typed.
     */
    public final Record pickReplacement() {
        RestrictedGroup group;
        (group = new RestrictedGroup(-999, "")).colorHex = "FF0000";
        return group;
    }

    /**
     * Always false, so no dialog event is reported as handled here.
     */
    public final boolean handleDialogEvent(FormDialog dialog, Event event) {
        return false;
    }

    /**
     * Copies the record into the dialog fields. ColorUtil.parseColor may throw
     * NumberFormatException (isValidColor relies on that), so editedGroup.colorHex is expected to
     * parse.
     */
    public final void onItemChanged(Record record) {
        Group editedGroup;
        editedGroup = (Group)record;
        this.nameField5.setText(editedGroup.name);
        this.rgbField.setText(editedGroup.colorHex);
        this.colorPicker.setColor(ColorUtil.parseColor(editedGroup.colorHex));
        // Checkbox n mirrors flag n for n from 1 to 4, and isAllowed writes the same indices back.
        this.flag1Box.setState(editedGroup.hasFlag(1));
        this.flag2Box.setState(editedGroup.hasFlag(2));
        this.flag3Box.setState(editedGroup.hasFlag(3));
        this.flag4Box.setState(editedGroup.hasFlag(4));
    }

    /**
     * Checks run in the order name, empty RGB, parsable RGB. The first failure focuses its field,
     * shows an error dialog and returns false before anything is written, so a rejected edit
     * leaves the Group as it was.
     */
    public final boolean isAllowed(Record record) {
        Group editedGroup;
        editedGroup = (Group)record;
        // Only the name is trimmed: a name of spaces counts as empty, while the RGB text reaches
        // isValidColor unchanged.
        String newName = this.nameField5.getText().trim();
        String newRgb = this.rgbField.getText();

        if (newName.length() == 0) {
            this.nameField5.requestFocus();
            new MessageDialog(this.getFrame(), Strings.get(1), Strings.get(620) + Strings.get(10), this.session).setVisible(true);
            return false;
        }

        if (newRgb.length() == 0) {
            this.rgbField.requestFocus();
            new MessageDialog(this.getFrame(), Strings.get(1), Strings.get(621) + Strings.get(10), this.session).setVisible(true);
            return false;
        }

        if (!isValidColor(newRgb)) {
            this.rgbField.requestFocus();
            new MessageDialog(this.getFrame(), Strings.get(1), Strings.get(622) + Strings.get(10), this.session).setVisible(true);
            return false;
        }
        // Reached only after all three checks pass.
        editedGroup.colorHex = newRgb;
        editedGroup.name = newName;

        editedGroup.setFlag(1, this.flag1Box.getState());
        editedGroup.setFlag(2, this.flag2Box.getState());
        editedGroup.setFlag(3, this.flag3Box.getState());
        editedGroup.setFlag(4, this.flag4Box.getState());

        return true;
    }

    public final void addFields(FormDialog dialog) {
        dialog.addLabeledField(Strings.get(74), this.nameField5, 0);
        dialog.addLabeledPair(Strings.get(157) + " (rgb)", this.rgbField, this.colorPicker, 0);
        dialog.addLabeledField("", this.flag1Box, 0);
        dialog.addLabeledField("", this.flag2Box, 0);
        dialog.addLabeledField("", this.flag3Box, 0);
        dialog.addLabeledField("", this.flag4Box, 0);
    }

    /**
     * Does nothing unless modified. The packet is sized by countChanged and filled row by row:
     * with item statuses 0, 2, 0, 1, the second and fourth groups land in rows 0 and 1.
     */
    public final void build() {
        if (this.modified) {
            int row = 0;
            Packet configMessage;
            (configMessage = new Packet(65812, this.countChanged())).target = -1;
            configMessage.source = -1;
            // row advances only for changed groups, so the others leave no gaps in the message
            // rows.
            for (int index = 0; index < this.getItemCount(); ++index) {
                Group group;
                if ((group = (Group)this.getItem(index)).status != 0) {
                    configMessage.put(row, 0, group.id);
                    configMessage.put(row, 0, group.colorHex);
                    configMessage.put(row, 1, group.name);
                    configMessage.setFlags(row++, group.flags);
                }
            }

            this.session.send(configMessage);
            // Cleared only after the send, so a repeated build with no new edits sends nothing.
            this.modified = false;
        }
    }

    /**
     * Runs super.refresh first, then inserts a RestrictedGroup copy of each session group.
     */
    public final void refresh() {
        super.refresh();

        try {
            for (int i = 0; i < this.session.groups.size(); ++i) {
                Group group;
                // Ids of 1000 and above are locked, not removable, on both the session row and its
                // list copy.
                int groupId = (group = (Group)this.session.groups.get(i)).id;
                group.removable = groupId < 1000;
                RestrictedGroup restrictedCopy;
                (restrictedCopy = new RestrictedGroup(group)).removable = groupId < 1000;
                // Id 0 is never inserted, so the marking below finds no row for it.
                if (group.id != 0) {
                    this.insertItem(restrictedCopy);
                }

                // A row is marked when its id is above 1, or when session flag 52 is set and the
                // id is above 0. Id 1 is therefore marked only with that flag.
                super.list.setMarked(restrictedCopy, groupId > 1 || this.session.hasFlag(52) && groupId > 0);
            }
        } finally {
        }

    }

    /**
     * Validity means parseColor returns without a NumberFormatException. Any other exception from
     * it is not caught and reaches isAllowed's caller.
     */
    private static boolean isValidColor(String colorString) {
        try {
            ColorUtil.parseColor(colorString);
            return true;
        } catch (NumberFormatException ex) { return false; }

    }
}
