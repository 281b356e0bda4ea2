/*
 * A form page for the user's own name, text colour, background colour and icon. refresh loads the
 * stored name and colours and fills the paged icon list from the context's ignoreEntries. build
 * checks the name, then sends one packet with id, icon, both colours and name when any of them
 * differs from what was loaded. The constructor uses context flags to decide which controls appear
 * and whether the name can be edited.
 */
package chat;

import java.awt.Color;
import java.awt.Component;
import java.awt.TextField;
import java.text.MessageFormat;

public final class RoomSettingsPanel2 extends FormPanel {
    private PagedPanel iconList;
    private TextField nameField;
    private ChatContext prefs;
    private int colorValue;
    private ColorButton textColorPicker;
    private ColorButton bgColorPicker;

    public final void refresh() {
        this.nameField.setText(((Record)this.prefs).name);
        this.textColorPicker.setColor(new Color(this.prefs.color));
        // A background value of 0 means no background colour is stored, so the picker's default colour
        // is shown. colorValue keeps what was shown, so build() can detect a change.
        if (this.prefs.background != 0) {
            this.colorValue = this.prefs.background;
        } else {
            this.colorValue = ColorPicker.defaultColor.getRGB();
        } this.bgColorPicker.setColor(new Color(this.colorValue));
        // The list is rebuilt from scratch on every refresh, and afterwards its selection is set
        // back to the stored iconId.
        this.iconList.items.clear();

        try {
            // Holding the shared list's lock keeps its size and elements steady while the entries
            // are copied.
            synchronized(this.prefs.ignoreEntries) {
                for (int i = 0;
                        i < this.prefs.ignoreEntries.size(); ++i) {
                    IgnoreEntry entry;
                    // scoped entries must match the current scope; others need flag 36 on both sides
                    if ((entry = (IgnoreEntry)this.prefs.ignoreEntries.get(i)).scope != null
                            && entry.scope.length() > 0
                            ? entry.scope.equalsIgnoreCase(this.prefs.scope)
                            : !entry.hasFlag(36) || this.prefs.hasFlag(36)) {

                        this.iconList.addItem(entry);
                    }
                }
            }
        } catch (Throwable e) {
            throw e;
        } this.iconList.selectItem(this.prefs.iconId);
    }
    public final void build() {
        String nameValue;
        if ((nameValue = this.nameField.getText().trim()).length() == 0) {
            this.nameField.setText(((Record)this.prefs).name);
            throw new ValidationException(new StringBuffer().append(Strings.get(22)).append(Strings.get(10)).toString());
        }
        // A stored maxNameLength of 0 is treated as 35.
        int maxNameLength = this.prefs.maxNameLength == 0 ? 35 : this.prefs.maxNameLength;
        // The length limit applies only without flag 31, and only to a name that differs from the
        // stored one. An over-long name is cut to the limit in the field before the error is
        // thrown, so the next build passes this check. Example: a limit of 35 and a 40-character
        // name leave the first 35 characters.
        if (!this.prefs.hasFlag(31) && !nameValue.equals(
                    ((Record)this.prefs).name)
                && nameValue.length() > maxNameLength) {

            this.nameField.setText(nameValue.substring(0, maxNameLength));
            throw new ValidationException(MessageFormat.format(Strings.get(554), new String[] {String.valueOf(maxNameLength)}));
        } String newNameValue = this.nameField.getText().trim();
        // With nothing selected in the icon list the stored iconId is used, so the icon alone
        // never triggers a send.
        int selectedId;
        // the stored text color has no alpha, the picker's value is opaque
        if ((selectedId = this.iconList.getSelectedIndex() < 0 ? this.prefs.iconId : ((Record) this.iconList.getSelectedItem()).id) != this.prefs.iconId
                || !newNameValue.equals(((Record)this.prefs).name)
                || this.textColorPicker.colorRgb != (-16777216
                    | this.prefs.color)
                || this.bgColorPicker.colorRgb != this.colorValue) {

            // Int slots (0,0), (0,1), (0,3) and (0,6) carry the id, icon, text colour and
            // background colour; the name goes in string slot (0,0).
            Packet msg;
            (msg = new Packet(67334, 1)).source = -1;
            msg.target = -1;
            msg.put(0, 0, ((Record)this.prefs).id);
            msg.put(0, 1, selectedId);
            msg.put(0, 3, this.textColorPicker.colorRgb);
            msg.put(0, 6, this.bgColorPicker.colorRgb);
            msg.put(0, 0, newNameValue);
            this.prefs.send(msg);
        }
    }

    public RoomSettingsPanel2(ChatContext appContext) {
        super(Strings.get(413), appContext);
        this.iconList = new PagedPanel();
        this.nameField = new TextField(25);
        this.prefs = appContext;
        this.textColorPicker = new ColorButton(appContext);
        this.bgColorPicker = new ColorButton(appContext);
        this.textColorPicker.highlighted = true;
        this.textColorPicker.interactive = appContext.hasFlag(4);
        this.textColorPicker.loadColors(3);
        this.bgColorPicker.highlighted = true;
        this.bgColorPicker.loadColors(3);
        this.bgColorPicker.interactive = appContext.hasFlag(4);
        // The name and colour row is added only when one of these flag, version and platform
        // checks passes. Each colour picker appears only with flag 20 or 32, and an empty label
        // holds its place otherwise.
        if (appContext.hasFlag(31) || !Constants.versionChecked || Constants.javaVersion >= 65800 || Constants.platform != 1) {
            Component[] row1 = new Component[] {
                this.nameField,
                appContext.hasFlag(20) ? this.textColorPicker
                        : new TextLabel("", (byte) 0),
                appContext.hasFlag(32) ? this.bgColorPicker
                        : new TextLabel("", (byte) 0)
            };
            this.addLabeledRow(Strings.get(5), row1);
        } this.nameField.enable(appContext.hasFlag(31));
        // The name field is enabled and editable only with flag 31.
        this.nameField.setEditable(appContext.hasFlag(31));
        // The icon list is added only with flag 30.
        if (appContext.hasFlag(30)) {
            this.addField(this.iconList, 1, 1.0F, 1.0F);
        }

    }
}
