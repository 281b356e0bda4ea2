/*
 * Edits a list of entries that each carry a name, password, nickname, two colors, a note, an
 * optional expiry date with a duration choice, an owner user and a table of settings. refresh
 * copies the session's rows into StarredEntry items, and selecting one calls onItemChanged, which
 * fills the form and makes accessRecord a working copy of the entry's id, name and key. isAllowed
 * validates the form and writes it back into the entry, ending with accessRecord's key, so
 * onItemChanged must have run for that entry first. build then sends every entry with a non-zero
 * status in one packet. The date controls share one Calendar and one dd/MM/yyyy formatter through
 * shiftDate, which produces both the preview text and the shifted field text.
 */
package chat;

import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Container;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.TextField;
import java.text.MessageFormat;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class ProfileEditor extends ItemPanel
{
    private TextField nameField;
    private TextField passwordField;  // Password field
    private TextField confirmPasswordField;
    private ColumnTable formPanel;
    private BoolProperty enabledProperty;
    /**
     * Made fresh in onItemChanged. The chooser button replaces its key, isAllowed sets flag 17 on
     * it, and isAllowed copies its key into the entry as the last step of saving.
     */
    protected ScoredItem accessRecord;
    private SettingItem permissionItemA;
    private SettingItem permissionItemB;
    private TextField noteField;
    private ColorButton foregroundPicker;
    private ColorButton backgroundPicker;
    private TextField nicknameField;
    private UserList userList;
    private TextField dateField;
    private Choice dateFormatChoice;
    private Checkbox dateEnabledBox;
    private TextLabel previewLabel;
    private TextLabel titleLabel;
    private DateFormat dateFormatter;
    /**
     * Every shiftDate call leaves its date here. The calendar button uses that to hand the field's
     * current date to the picker dialog.
     */
    private Calendar calendar;
    private Panel sourcePanel;
    /**
     * Holds the name of every session row except the second, which the constructor removes. The
     * choose handler adds one back to the index to find the row.
     */
    private Choice sourceChoice;
    private ActionButton chooseButton;
    private ActionButton calendarButton;
/**
 * Creates new instance with default data.
 */
public final Record pickReplacement()
{
    // The id -999 marks this unsaved entry. onItemChanged checks for it to paint the foreground
    // red and to leave every field enabled, the name included.
    StarredEntry replacement = new StarredEntry(-999, "");
    // The key starts from a fixed pair of longs, and flag 52 is then cleared on it.
    replacement.setKey(new long[] {
        2590695664122855424L, 0L });
    replacement.setFlag(52, false);
    return replacement;
}
/**
 * Fills the input fields from the given entry.
 * @param item the selected entry
 */
public final void onItemChanged(Record item)
{
    // The cast needs every entry passed in to be a StarredEntry, which is what pickReplacement and
    // refresh create.
    StarredEntry item2 = (StarredEntry) item;
    userList.select(item2.ownerName);
    // If the owner name is not in the list, the first listed user is selected instead.
    if (userList.getSelectedIndex() < 0)
        userList.setSelectedIndex(0);
    nameField.setText(item2.name);
    // A null password also blanks the nickname field, even when the entry holds a nickname.
    if (item2.password != null)
    {
        passwordField.setText(item2.password.toString());
        confirmPasswordField.setText(item2.password.toString());
        nicknameField.setText(item2.nickname);
    }
    else
    {
        passwordField.setText("");
        confirmPasswordField.setText("");
        nicknameField.setText("");
    }
    int kind = item.id;
    if (kind == -999)
        foregroundPicker.setColor(Color.red);
    else
        foregroundPicker.setColor(new Color(item2.foreground));
    if (item2.background != 0)
        backgroundPicker.setColor(new Color(item2.background));
    else
        backgroundPicker.reset();
    // Examples: id 5 locks only the name. Id 2 also locks the password, confirmation, nickname,
    // date, source and note fields. Id 1000 or -999 unlocks everything, the name included. The
    // calendar button is left to the date block below.
    if (kind < 1000 && kind != -999)
    {
        nameField.disable();
        passwordField.enable();
        confirmPasswordField.enable();
        nicknameField.enable();

        foregroundPicker.enable();
        dateField.enable();
        dateEnabledBox.enable();
        dateFormatChoice.enable();
        sourcePanel.enable();
        chooseButton.enable();
        noteField.enable();

        if (kind == 2)
        {
            passwordField.disable();
            confirmPasswordField.disable();
            nicknameField.disable();
            dateField.disable();
            dateEnabledBox.disable();
            dateFormatChoice.disable();
            sourcePanel.disable();
            chooseButton.disable();
            noteField.disable();
        }
    }
    else
    {
        passwordField.enable();
        confirmPasswordField.enable();
        nicknameField.enable();

        nameField.enable();
        foregroundPicker.enable();
        dateField.enable();
        dateEnabledBox.enable();
        dateFormatChoice.enable();
        sourcePanel.enable();
        chooseButton.enable();
        noteField.enable();
    }
    // Flag 17 decides whether the date controls are live. When it is off, the field is cleared and
    // the choice reset to index 0, so a later save stores a null date and duration 0.
    dateEnabledBox.setState(item2.hasFlag(17));
    if (dateEnabledBox.getState())
    {
        // This branch calls the preview only when the text is non-empty, because shiftDate cannot
        // parse an empty field.
        dateField.setText(item2.expiryDate);
        dateFormatChoice.select(item2.duration);
        dateField.enable();
        dateFormatChoice.enable();
        calendarButton.enable();
        // The preview maps the choice to months or days as a change of the choice does.
        if (dateField.getText().length() > 0)
            handleDialogEvent(null, new Event(dateFormatChoice, Event.ACTION_EVENT, null));
        else
            previewLabel.setText("                              ");
    }
    else
    {
        dateField.setText("");
        previewLabel.setText("                              ");
        dateFormatChoice.select(0);
        dateField.disable();
        dateFormatChoice.disable();
        calendarButton.disable();
    }
    noteField.setText(item2.note);
    // Kind 2 unmarks the two settings rows held in fields, and every other kind marks them.
    formPanel.setMarked(permissionItemB, kind != 2);
    formPanel.setMarked(permissionItemA, kind != 2);
    // The entry's own key is copied here, so later changes to accessRecord's key, such as the
    // chooser's, reach the entry only when isAllowed copies it back.
    accessRecord = new ScoredItem(item2.id, item2.name);
    accessRecord.setKey(item2.getKey());
    formPanel.repaintAll();
}
/**
 * Validates the input fields and stores them in the given entry.
 * @param item the entry being edited
 */
public final boolean isAllowed(Record item)
{
    // The checks run in a fixed order and stop at the first failure, which shows one message
    // dialog and returns false with the entry untouched. The order is: empty name, the name Admin
    // in any letter case, a name another entry already uses, a password under three characters,
    // then a confirmation that differs.
    StarredEntry item2 = (StarredEntry) item;
    String password1 = passwordField.getText();
    String userName = nameField.getText().trim();
    if (userName.length() == 0)
    {
        new MessageDialog(getFrame(), Strings.get(1), new StringBuffer()
                .append(Strings.get(223)).append(
                        Strings.get(10)).toString(), session).setVisible(true);
        return false;
    }
    if ("Admin".equalsIgnoreCase(userName))
    {
        new MessageDialog(getFrame(), Strings.get(1), Strings
                .get(224), session).setVisible(
                true);
        return false;
    }
    // Because the comparison ignores case, "bob" clashes with an existing "Bob".
    if (isNameTaken(userName, (StarredEntry)item))
    {
        new MessageDialog(getFrame(), Strings.get(1), MessageFormat
                .format(Strings.get(225),
                        new String[] { userName }), session).setVisible(true);
        return false;
    }
    // Example: "ab" is rejected for id 5 but accepted for id 2, whose password field onItemChanged
    // disables.
    if (password1.length() < 3 && item.id != 2)
    {
        passwordField.selectAll();
        new MessageDialog(getFrame(), Strings.get(1), new StringBuffer()
                .append(Strings.get(25)).append(
                        Strings.get(10)).toString(), session).setVisible(true);
        return false;
    }
    if (confirmPasswordField != null
            && !confirmPasswordField.getText().equals(password1))
    {
        confirmPasswordField.selectAll();
        new MessageDialog(getFrame(), Strings.get(1), new StringBuffer()
                .append(Strings.get(226))
                .append(Strings.get(10)).toString(), session).setVisible(true);
        return false;
    }
    // The entry is changed only past this point. The password is stored as a new Avatar on every
    // successful save, even when the text is unchanged.
    item2.name = userName;
    item2.password = new Avatar(password1);
    item2.foreground = foregroundPicker.colorRgb;  
    item2.background = backgroundPicker.colorRgb;

    String temp = noteField.getText().trim();
    if (temp.length() == 0)
        temp = null;
    // This flag reaches the entry only through the key copy at the end, so that copy must stay
    // after this line.
    accessRecord.setFlag(17, dateEnabledBox.getState());
    // Clearing the controls here makes an unchecked date save as a null expiry date and duration
    // 0, whatever the fields held.
    if (!dateEnabledBox.getState())
    {
        dateField.setText("");
        dateFormatChoice.select(0);
    }
    String label = dateField.getText();
    if (label.length() == 0)
        label = null;
    item2.expiryDate = label;
    item2.duration = dateFormatChoice.getSelectedIndex();
    // A blank nickname is saved as null. Any other text is kept untrimmed, unlike the note, which
    // is trimmed.
    String nickname = nicknameField.getText();
    if (nickname.trim().length() == 0)
        nickname = null;
    item2.nickname = nickname;
    item2.note = temp;
    item2.ownerName = userList.getSelected();
    // The owner object is looked up by the selected name in the session's records.
    item2.owner = (UserEntry)session.records.lookup(item2.ownerName);
    item2.setKey(accessRecord.getKey());
    return true;
}
/**
 * Lays out the input fields in the dialog.
 * @param dialog the dialog to fill
 */
public final void addFields(FormDialog dialog)
{
    // Rows are added top to bottom in this order: name, password, confirmation, nickname, color
    // row, note, date with its calendar button and checkbox, duration with its preview, access
    // source, then the owner list and the settings table.
    dialog.addLabeledField(Strings.get(74),
            nameField, 0);
    dialog.addLabeledField(Strings.get(156),
            passwordField, 0);
    dialog.addLabeledField(Strings.get(77),
            confirmPasswordField, 0);
    dialog.addLabeledField(Strings.get(449),
            nicknameField, 0);
    // FlowLayout alignment 1 is CENTER, and the gaps are zero, so the two color buttons and the
    // label sit tightly in the middle.
    Panel panel = new Panel();
    panel.setLayout(new FlowLayout(1, 0, 0));
    panel.add(foregroundPicker);
    panel.add(titleLabel);
    panel.add(backgroundPicker);
    dialog.addLabeledField(Strings.get(157),
            panel, 0);
    dialog.addLabeledField(Strings.get(635),
            noteField, 0);
    Container flow = new Panel();
    flow.add(calendarButton);
    flow.add(dateEnabledBox);
    dialog.addLabeledPair(Strings.get(578),
            dateField, flow, 0);
    dialog.addLabeledPair(Strings.get(579),
            dateFormatChoice, previewLabel, 0);
    dialog.addLabeledField(Strings.get(580),
            sourcePanel, 0);
    userList.resize(200, 35);
    dialog.addField(userList, 1, 1.0F, 0.0F);
    dialog.addField(new FieldWrapper(formPanel), 1, 1.0F, 1.0F);
}
/**
 * Checks whether another entry already uses the given name.
 * @param name the name to look for
 * @param item the entry to skip
 */
private boolean isNameTaken(String name, StarredEntry item)
{
    // The skip test compares references, so the edited entry never clashes with itself. An entry
    // not yet in the list is checked against all of them.
    for (int index = 0; index < getItemCount(); index++)
    {
        Record test = getItem(index);
        if (item != test && test.name.equalsIgnoreCase(name))
            return true;
    }
    return false;
}
/**
 * Sends the active entries to the server.
 */
public final void build()
{
    // Nothing is sent unless a change has set modified. The flag is cleared only after the
    // send.
    if (modified)
    {
        // itemNum advances only for sent entries, so they fill packet positions 0, 1, 2 without
        // gaps. Example: with statuses 0, 3 and 1, the second and third entries go to positions 0
        // and 1.
        int itemNum = 0;
        Packet packet = new Packet(
                67335, countChanged());
        packet.target = -1;
        packet.source = -1;
        for (int index = 0; index < getItemCount(); index++)
        {
            ScoredItem item = (ScoredItem)getItem(index);
            if (item.status != 0)
            {
                packet.setKey(itemNum, item.getKey());
                packet.put(itemNum, 0, item.id);
                // An entry with flag 63 sends only its key and id. All other entries add their
                // fields as well.
                if (!item.hasFlag(63))
                {
                    packet.put(itemNum,
                            0, item.name);
                    // String slot 0 holds the name, so the password goes to slot 4.
                    packet.put(itemNum,
                            4, item.password);
                    // The numeric values have their own slots apart from the string slots: id 0,
                    // foreground 1, duration 2 and background 4.
                    packet.put(itemNum,
                            1, item.foreground);
                    packet.put(itemNum,
                            1, item.nickname);
                    packet.put(itemNum, 2,
                            item.expiryDate);
                    packet.put(itemNum, 3,
                            item.note);
                    packet.put(itemNum, 2,
                            item.duration);
                    // String slot 3 holds the note, so the owner goes to slot 5.
                    packet.put(itemNum, 5,
                            item.ownerName);
                    packet.put(itemNum, 4,
                            item.background);
                }
                itemNum++;
            }
        }
        session.send(packet);
        modified = false;
    }
}
/**
 * Reloads the entries from the session's rows.
 */
public final void refresh()
{
    // The base refresh runs first. Then each row is copied into a new StarredEntry while holding
    // the rows lock, so other code that locks the list cannot change it mid-copy.
    super.refresh();
    StarredEntry scoredItem = null;
    synchronized (session.rows)
    {
        for (int index = 0; index < session.rows.size(); index++)
        {
            ScoredItem item = (ScoredItem)session.rows.get(index);
            scoredItem = new StarredEntry(item);
            int kind = scoredItem.id;
            scoredItem.owner = (UserEntry)session.records.lookup(scoredItem.ownerName);
            // Entries of kind 1000 and above are locked: they cannot be deleted.
            scoredItem.removable = kind < 1000;
            insertItem(scoredItem);
            // The && binds tighter than the ||. Kind 0 is never marked, kind 1 is marked only when
            // session flag 62 is set, and kind 2 or above is always marked.
            super.list.setMarked(scoredItem,
                    kind > 1 || session.hasFlag(62) && kind > 0);
        }
    }
}
/**
 * Adds the entry, then gives its list row the entry's foreground, white, and its background. A
 * stored background of 0 falls back to a fixed default color.
 */
public final void insertItem(Record item)
{
    super.insertItem(item);
    super.list.setColors(item,
            new Color(((StarredEntry)item).foreground),
            Color.white,
            new Color(((StarredEntry)item).background == 0
              ? 15658734
              : ((StarredEntry)item).background));
}
/**
 * Enables only the move buttons that fit the selected entry.
 * @param item the newly selected entry
 */
public final void updateButtons(Record item)
{
    // Runs after the base update and overrides its move buttons. Entries with an id below 3 cannot
    // move at all. A first entry can only move down, and only if another follows. A last entry can
    // only move up.
    super.updateButtons(item);
    if (item == null)
    {
        super.downButton.disable();
        super.upButton.disable();
    }
    else if (item.id < 3)
    {
        super.downButton.disable();
        super.upButton.disable();
    }
    else if (item == items.get(0))
    {
        if (items.size() > 1)
            super.downButton.enable();
        super.upButton.disable();
    }
    else if (item == items.get(items.size() - 1))
    {
        super.upButton.enable();
        super.downButton.disable();
    }
    else
    {
        super.downButton.enable();
        // A middle entry can always move down, but it can move up only from index 3 onward.
        // Example: in a list of five, index 2 gets down only, and index 3 gets both.
        if (items.indexOf(item) > 2)
            super.upButton.enable();
        else
            super.upButton.disable();
    }
}
/**
 * Parses a date in the form dd/MM/yyyy, shifts it and formats the result.
 * @param dateItem the date text
 * @param direction 0 none, 1 add days, 2 subtract days, 3 add months, 4 subtract months
 * @param count how far to shift
 */
private String shiftDate(String dateItem, int direction, int count)
{
    // The fixed offsets match the dd/MM/yyyy text that dateFormatter produces. Other text throws
    // from substring or parseInt; an empty string throws at substring(6). One is subtracted from
    // the month because Calendar months start at 0.
    int year = Integer.parseInt(dateItem.substring(6));
    int month = Integer.parseInt(dateItem.substring(3, 5)) - 1;
    int day = Integer.parseInt(dateItem.substring(0, 2));
    // The default lenient Calendar rolls out-of-range days and months over. Example: 30/01/2024
    // with direction 1 and count 3 sets day 33 of January, which is formatted as 02/02/2024.
    // Example: 31/01/2024 with direction 3 and count 1 sets 31 February, which becomes 02/03/2024.
    switch (direction)
    {
    case 0:
        calendar.set(year, month, day);
        break;
    case 1:
        calendar.set(year, month, day + count);
        break;
    case 2:
        calendar.set(year, month, day - count);
        break;
    case 3:
        calendar.set(year, month + count, day);
        break;
    case 4:
        calendar.set(year, month - count, day);
    }
    return dateFormatter.format(calendar.getTime());
}
/**
 * Handles the events of the date controls and the access chooser.
 * @param dialog the dialog holding the fields
 * @param event the event to handle
 */
public final boolean handleDialogEvent(FormDialog dialog, Event event)
{
    // Handled cases return true, except 7691, which updates the controls and still returns false.
    switch (event.id)
    {
    // Targets not handled here break out and return false.
    case Event.ACTION_EVENT:
        if (event.target == dateFormatChoice)
        {
            // Choice indices 0 to 4 preview 1 to 5 months later, so index 2 gives 3 months.
            // Indices 5 to 7 preview 1 to 3 days, so index 6 gives 2 days. Index 8 previews 7
            // days. Any other index leaves the preview as it was.
            if (dateFormatChoice.getSelectedIndex() < 5)
                previewLabel.setText(new StringBuffer().append(Strings
                        .get(684)).append(shiftDate(dateField
                        .getText(), 3, dateFormatChoice.getSelectedIndex() + 1))
                        .toString());
            else if (dateFormatChoice.getSelectedIndex() < 8)
                previewLabel.setText(new StringBuffer().append(Strings
                        .get(684)).append(shiftDate(dateField
                        .getText(), 1, dateFormatChoice.getSelectedIndex() - 4))
                        .toString());
            else if (dateFormatChoice.getSelectedIndex() == 8)
                previewLabel.setText(new StringBuffer().append(Strings
                        .get(684)).append(shiftDate(dateField
                        .getText(), 1, 7)).toString());
            return true;
        }
        if (event.target == chooseButton)
        {
            // the second row is left out of sourceChoice
            int index = sourceChoice.getSelectedIndex();
            // Examples: choice index 0 maps to row 0, index 1 to row 2, and index 4 to row 5.
            if (index > 0)
                index++;
            // The chosen row's key replaces the working copy's key, and a successful save then
            // writes it into the edited entry.
            accessRecord.setKey(((ScoredItem)session.rows.get(index)).getKey());
            formPanel.repaintAll();
            return true;
        }
        if (event.target == calendarButton)
        {
            // The formatted result is discarded. The call only loads the field's date into the
            // shared calendar that the dialog receives.
            shiftDate(dateField.getText(), 0, 0);
            DatePickerDialog dateDialog = new DatePickerDialog(getFrame(),
                    session, dateField, dialog, calendar);
            dateDialog.initialize();
            dateDialog.setVisible(true);
            return true;
        }
        if (event.target == dateEnabledBox)
        {
            if (dateEnabledBox.getState())
            {
                // Checking the box on an empty field fills in today's date, so the preview below
                // has text to parse.
                if (dateField.getText().length() == 0)
                    dateField.setText(dateFormatter.format(new Date()));
                dateField.enable();
                dateFormatChoice.enable();
                calendarButton.enable();
                if (dateFormatChoice.getSelectedIndex() < 5)
                    previewLabel.setText(new StringBuffer().append(
                            Strings.get(684)).append(
                            shiftDate(dateField.getText(), 3, dateFormatChoice
                                    .getSelectedIndex() + 1)).toString());
                else if (dateFormatChoice.getSelectedIndex() < 8)
                    previewLabel.setText(new StringBuffer().append(
                            Strings.get(684)).append(
                            shiftDate(dateField.getText(), 1, dateFormatChoice
                                    .getSelectedIndex() - 4)).toString());
                else if (dateFormatChoice.getSelectedIndex() == 8)
                    previewLabel.setText(new StringBuffer().append(
                            Strings.get(684)).append(
                            shiftDate(dateField.getText(), 1, 7)).toString());
            }
            else
            {
                dateField.disable();
                dateFormatChoice.disable();
                calendarButton.disable();
            }
            return true;
        }
        break;
    case Event.KEY_PRESS:
        // Codes up to 26 are control characters and pass through. Example: '5' (53) and backspace
        // (8) pass, while 'a' (97) and '/' (47) are zeroed on press, although the release of '/'
        // still shifts the date below.
        if (event.target == dateField)
        {
            // only digits and control keys reach the field
            if (event.key > 26 && (event.key < 48 || event.key > 57))
                event.key = 0;
            return true;
        }
        break;
    case Event.KEY_RELEASE:
        if (event.target != dateField)
            break;
        // '-' and '+' shift by a day, '/' and '*' by a month
        switch (event.key)
        {
        case 45:
            dateField
                    .setText(shiftDate(dateField.getText(), 2, 1));
            break;
        case 43:
            dateField.setText(shiftDate(dateField.getText(),
                    1, 1));
            break;
        case 47:
            dateField
                    .setText(shiftDate(dateField.getText(), 4, 1));
            break;
        case 42:
            dateField
                    .setText(shiftDate(dateField.getText(), 3, 1));
            break;
        }
        // The preview is recomputed after every key released in the field, whether or not the key
        // shifted the date.
        if (dateFormatChoice.getSelectedIndex() < 5)
            previewLabel.setText(new StringBuffer().append(Strings
                    .get(684)).append(shiftDate(dateField
                    .getText(), 3, dateFormatChoice.getSelectedIndex() + 1))
                    .toString());
        else if (dateFormatChoice.getSelectedIndex() < 8)
            previewLabel.setText(new StringBuffer().append(Strings
                    .get(684)).append(shiftDate(dateField
                    .getText(), 1, dateFormatChoice.getSelectedIndex() - 4))
                    .toString());
        else if (dateFormatChoice.getSelectedIndex() == 8)
            previewLabel.setText(new StringBuffer().append(Strings
                    .get(684)).append(shiftDate(dateField
                    .getText(), 1, 7)).toString());
        return true;
    case 7691:
        // A null argument is replaced by an empty string before the controls are brought back in
        // line with the checkbox.
        if (event.arg == null)
            event.arg = "";
        // Unlike the checkbox handler, this branch leaves the calendar button's state alone.
        if (dateEnabledBox.getState())
        {
            if (dateField.getText().length() == 0)
                dateField.setText(dateFormatter.format(new Date()));
            dateField.enable();
            dateFormatChoice.enable();
            if (dateFormatChoice.getSelectedIndex() < 5)
                previewLabel.setText(new StringBuffer().append(Strings
                        .get(684)).append(shiftDate(dateField
                        .getText(), 3, dateFormatChoice.getSelectedIndex() + 1))
                        .toString());
            else if (dateFormatChoice.getSelectedIndex() < 8)
                previewLabel.setText(new StringBuffer().append(Strings
                        .get(684)).append(shiftDate(dateField
                        .getText(), 1, dateFormatChoice.getSelectedIndex() - 4))
                        .toString());
            else if (dateFormatChoice.getSelectedIndex() == 8)
                previewLabel.setText(new StringBuffer().append(Strings
                        .get(684)).append(shiftDate(dateField
                        .getText(), 1, 7)).toString());
        }
        else
        {
            dateField.disable();
            dateFormatChoice.disable();
        }
        return false;
    }
    return false;
}
/**
 * Builds the input fields, the date controls and the permission list.
 */
public ProfileEditor(ChatContext session1)
{
    super(session1, Strings.get(96),
            Strings.get(97));
    hideArrows();
    nameField = new TextField(30);
    passwordField = new TextField(15);
    confirmPasswordField = new TextField(15);
    nicknameField = new TextField(30);
    dateField = new TextField(10);
    noteField = new TextField(15);
    // The field is not editable. Its text changes through setText calls here and through the
    // picker dialog that receives it.
    dateField.setEditable(false);
    previewLabel = new TextLabel(Strings.get(684), (byte) 0);
    titleLabel = new TextLabel(
            Strings.get(572), (byte) 0);
    titleLabel.setFont(Fonts.labelFont);
    dateFormatChoice = new Choice();
    formPanel = new ColumnTable();
    enabledProperty = new BoolProperty("enabled");
    showBanner = true;
    confirmPasswordField.setEchoCharacter('*');
    passwordField.setEchoCharacter('*');
    foregroundPicker = new ColorButton(session1);
    backgroundPicker = new ColorButton(session1);
    foregroundPicker.highlighted = true;
    foregroundPicker.loadColors(0);
    backgroundPicker.highlighted = true;
    backgroundPicker.loadColors(0);
    // Exactly nine entries, indices 0 to 8, which is the range the preview mapping in
    // handleDialogEvent covers.
    dateFormatChoice.add(Strings.get(582));
    dateFormatChoice.add(Strings.get(583));
    dateFormatChoice.add(Strings.get(584));
    dateFormatChoice.add(Strings.get(585));
    dateFormatChoice.add(Strings.get(586));
    dateFormatChoice.add(Strings.get(667));
    dateFormatChoice.add(Strings.get(668));
    dateFormatChoice.add(Strings.get(669));
    dateFormatChoice.add(Strings.get(670));
    dateEnabledBox = new Checkbox(Strings.get(
            581));
    // The pattern must keep the fixed positions that shiftDate parses. The US locale makes the
    // output independent of the default locale.
    dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
    calendar = Calendar.getInstance(Locale.US);
    userList = new UserList();
    userList.list.sort();
    synchronized (session1.records)
    {
        for (int index = 0; index < session1.records.size(); index++)
        {
            UserEntry item2 = (UserEntry)session1.records.get(index);
            // Records with id 1 are not offered as owners.
            if (item2.id != 1)
                userList.addItem(item2);
        }
    }
    chooseButton = new ActionButton(120, 20);
    chooseButton.setLabel(Strings.get(588));
    calendarButton = new ActionButton(20, 20);
    calendarButton.setLabel(Strings.get(645));
    calendarButton.updateSize();
    sourceChoice = new Choice();
    sourceChoice.setForeground(Color.black);
    synchronized (session.rows)
    {
        for (int index = 0; index < session.rows.size(); index++)
        {
            ScoredItem item = (ScoredItem)session.rows.get(index);
            sourceChoice.addItem(item.name);
        }
    }
    // The second row's name is removed only when there are at least two rows, so a single row
    // stays listed.
    if (sourceChoice.getItemCount() > 1)
        sourceChoice.remove(1);
    sourcePanel = new Panel();
    sourcePanel.setLayout(new FlowLayout());
    sourcePanel.add(sourceChoice);
    sourcePanel.add(chooseButton);
    ListColumn nameColumn = new ListColumn(Strings
            .get(114), "name");
    formPanel.addColumn(enabledProperty);
    enabledProperty.setToggleable(true);
    formPanel.addColumn(nameColumn);
    ListColumn starColumn = new ListColumn(
            ChatContext.imageTitle, "star");
    starColumn.setWidth(22);
    // The default column goes in first and the star column at index 2, and both can shrink to zero
    // width.
    sortByColumn(defaultColumn, 0);
    defaultColumn.setMinWidth(0);
    sortByColumn(starColumn, 2);
    starColumn.setMinWidth(0);
    // Each settings row takes a title, a description and a number. The order of the addItem calls
    // is the order of the rows in the table.
    SettingItem item = new SettingItem(this, Strings.get(26),
            MessageFormat.format(Strings
                    .get(227), new String[] { session.getLabel()}), 35);
    formPanel.addItem(item);
    item = new SettingItem(this, Strings.get(115),
            Strings.get(228), 31);
    formPanel.addItem(item);
    item = new SettingItem(this, Strings.get(116),
            Strings.get(229), 30);
    formPanel.addItem(item);
    item = new SettingItem(this, Strings.get(117),
            Strings.get(230), 37);
    formPanel.addItem(item);
    permissionItemA = new SettingItem(this, Strings.get(118),
            Strings.get(231), 45);
    formPanel.addItem(permissionItemA);
    permissionItemB = new SettingItem(this, Strings.get(119),
            Strings.get(232), 58);
    formPanel.addItem(permissionItemB);
    item = new SettingItem(this, Strings.get(120),
            Strings.get(233), 60);
    formPanel.addItem(item);
    item = new SettingItem(this, Strings.get(121),
            Strings.get(234), 59);
    formPanel.addItem(item);
    item = new SettingItem(this, Strings.get(122),
            Strings.get(235), 29);
    formPanel.addItem(item);
    item = new SettingItem(this, Strings.get(123),
            Strings.get(236), 38);
    formPanel.addItem(item);
    item = new SettingItem(this, Strings.get(124),
            Strings.get(237), 27);
    formPanel.addItem(item);
    item = new SettingItem(this, Strings
            .get(125), Strings.get(238), 28);
    formPanel.addItem(item);
    item = new SettingItem(this, Strings.get(126),
            Strings.get(239), 36);
    formPanel.addItem(item);
    item = new SettingItem(this, Strings.get(127),
            Strings.get(240), 52);
    formPanel.addItem(item);
    item = new SettingItem(this, Strings.get(128),
            Strings.get(241), 49);
    formPanel.addItem(item);
    item = new SettingItem(this, Strings.get(129),
            Strings.get(242), 50);
    formPanel.addItem(item);
    item = new SettingItem(this, Strings.get(130),
            Strings.get(243), 57);
    formPanel.addItem(item);
    item = new SettingItem(this, Strings.get(131),
            Strings.get(244), 53);
    formPanel.addItem(item);
    item = new SettingItem(this, Strings.get(132),
            Strings.get(245), 26);
    formPanel.addItem(item);
    item = new SettingItem(this, Strings.get(133),
            Strings.get(246), 54);
    formPanel.addItem(item);
    item = new SettingItem(this, Strings.get(134),
            Strings.get(247), 46);
    formPanel.addItem(item);
    item = new SettingItem(this, Strings.get(135),
            Strings.get(248), 55);
    formPanel.addItem(item);
    item = new SettingItem(this, Strings.get(136),
            Strings.get(249), 47);
    formPanel.addItem(item);
    item = new SettingItem(this, Strings.get(137),
            Strings.get(250), 56);
    formPanel.addItem(item);
    item = new SettingItem(this, Strings.get(589),
            Strings.get(590), 10);
    formPanel.addItem(item);
    item = new SettingItem(this, Strings.get(138),
            Strings.get(251), 44);
    formPanel.addItem(item);
    item = new SettingItem(this, Strings.get(139),
            Strings.get(252), 34);
    formPanel.addItem(item);
    item = new SettingItem(this, Strings.get(140),
            Strings.get(253), 42);
    formPanel.addItem(item);
    item = new SettingItem(this, Strings.get(141),
            Strings.get(254), 43);
    formPanel.addItem(item);
    item = new SettingItem(this, Strings.get(9),
            Strings.get(255), 24);
    formPanel.addItem(item);
    item = new SettingItem(this, Strings.get(591),
            Strings.get(592), 25);
    formPanel.addItem(item);
    item = new SettingItem(this, Strings.get(142),
            Strings.get(256), 22);
    formPanel.addItem(item);
    item = new SettingItem(this, Strings.get(143),
            Strings.get(257), 21);
    formPanel.addItem(item);
    item = new SettingItem(this, Strings.get(567),
            Strings.get(568), 20);
    formPanel.addItem(item);
    item = new SettingItem(this, Strings.get(145),
            Strings.get(259), 5);
    formPanel.addItem(item);
    item = new SettingItem(this, Strings.get(593),
            Strings.get(594), 32);
    formPanel.addItem(item);
    item = new SettingItem(this, Strings.get(595),
            Strings.get(596), 4);
    formPanel.addItem(item);
    item = new SettingItem(this, Strings.get(597),
            Strings.get(598), 3);
    formPanel.addItem(item);
    item = new SettingItem(this, Strings.get(146),
            Strings.get(260), 6);
    formPanel.addItem(item);
    item = new SettingItem(this, Strings.get(147),
            Strings.get(261), 7);
    formPanel.addItem(item);
    item = new SettingItem(this, Strings.get(148),
            Strings.get(262), 8);
    formPanel.addItem(item);
    item = new SettingItem(this, Strings.get(149),
            Strings.get(263), 9);
    formPanel.addItem(item);
    item = new SettingItem(this, Strings.get(150),
            Strings.get(264), 11);
    formPanel.addItem(item);
    item = new SettingItem(this, Strings.get(151),
            Strings.get(265), 12);
    formPanel.addItem(item);
    item = new SettingItem(this, Strings.get(152),
            Strings.get(266), 13);
    formPanel.addItem(item);
    item = new SettingItem(this, Strings.get(153),
            Strings.get(267), 16);
    formPanel.addItem(item);
    item = new SettingItem(this, Strings.get(154),
            Strings.get(268), 15);
    formPanel.addItem(item);
    item = new SettingItem(this, Strings.get(155),
            Strings.get(269), 14);
    formPanel.addItem(item);
    item = new SettingItem(this, Strings.get(666),
            Strings.get(""), 2);
    formPanel.addItem(item);
    item = new SettingItem(this, Strings.get(599),
            Strings.get(600), 19);
    formPanel.addItem(item);
    item = new SettingItem(this, Strings.get(624),
            Strings.get(625), 1);
    formPanel.addItem(item);
    item = new SettingItem(this, Strings.get(639),
            Strings.get(640), 39);
    formPanel.addItem(item);
    item = new SettingItem(this, Strings.get(629),
            Strings.get(630), 69);
    formPanel.addItem(item);
    item = new SettingItem(this, Strings.get(671), Strings.get(""), 65);
    formPanel.addItem(item);
    item = new SettingItem(this, Strings.get(672), Strings.get(""), 66);
    formPanel.addItem(item);
    item = new SettingItem(this, Strings.get(673), Strings.get(""), 67);
    formPanel.addItem(item);
    item = new SettingItem(this, Strings.get(674), Strings.get(""), 68);
    formPanel.addItem(item);
    item = new SettingItem(this, Strings.get(675), Strings.get(""), 70);
    formPanel.addItem(item);
    item = new SettingItem(this, Strings.get(650), Strings.get(""), 71);
    formPanel.addItem(item);
    item = new SettingItem(this, Strings.get(676), Strings.get(""), 72);
    formPanel.addItem(item);
    item = new SettingItem(this, Strings.get("Change User Icon"), Strings.get(""), 73);
    formPanel.addItem(item);
    // The table's preferred height is ten rows, whatever the number of items added.
    formPanel.resize(100, formPanel.getRowHeight() * 10);
    enabledProperty.setMinWidth(0);
}
}
