/*
 * Edits the entries of session.rooms in an item list and sends the changed ones back in one
 * packet. refresh wraps each GroupEntry in a UserRecord and records the id of the entry with flag
 * 62. onItemChanged copies a record into the name, title, password, limit, color and checkbox
 * controls, and isAllowed validates those controls and writes them back. build sends every entry
 * whose status is non-zero. A count limit taken from session.limit is checked in isAllowed and
 * clearSelection, and entries with flag 63 do not count toward it.
 */
package chat;

import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.Frame;
import java.awt.TextField;
import java.text.MessageFormat;

public final class UserEntryPanel extends ItemPanel
{
    private TextField           nameField;
    private TextField           infoField;
    private TextField           passwordField;
    private TextField           confirmPasswordField;
    /**
     * Id of the entry that carried flag 62 at the last refresh; build compares against it.
     */
    private int                 defaultRoomId;
    private Choice              limitChoice;
    private Checkbox            lockedBox;
    private Checkbox            hiddenBox;
    /**
     * Null unless the constructor's server-name and flag 52 checks pass, so every use tests for
     * null first.
     */
    private Checkbox            topRoomBox;
    private ColorPreview        namePreview;
    private ColorPreview        infoPreview;
    private ColorButton         foregroundPicker;
    private ColorButton         backgroundPicker;
    private ColorButton         nickColorPicker;
    private ColorButton         extraColorPicker;

    public final void addFields(FormDialog dialog)
    {
        // With flag 3, the name and title fields get the foreground and background pickers beside
        // them, and an extra row holds the other two pickers. Without it no picker is shown,
        // though isAllowed still reads all four colors.
        if (session.hasFlag(3))
        {
            dialog.addLabeledPair(Strings.get(74), nameField, foregroundPicker, 0);
            dialog.addLabeledPair(Strings.get(75), infoField, backgroundPicker, 0);
        }
        else
        {
            dialog.addLabeledField(Strings.get(74), nameField, 0);
            dialog.addLabeledField(Strings.get(75), infoField, 0);
        }

        dialog.addLabeledField(Strings.get(76), passwordField, 0);
        dialog.addLabeledField(Strings.get(77), confirmPasswordField, 0);
        dialog.addLabeledField(Strings.get(78), limitChoice, 0);

        if (session.hasFlag(3))
        {
            Component[] components =
            {
                nickColorPicker, new TextLabel(Strings.get(79), (byte) 0), extraColorPicker
            };

            dialog.addRow(Strings.get(573), components);
        }

        Container container;
        (container = new BorderPanel(2, 2, 2, 2, (byte) 0)).add("North", namePreview);
        container.add("Center", infoPreview);

        dialog.addFull(container);

        if (topRoomBox != null)
        {
            dialog.addField(topRoomBox, 0, 0.0F, 0.0F);
        }

        Stats template = (Stats) session.templates.get(session.templateId);

        // The lock checkbox is added only for an admin who is also a moderator and whose template
        // has flag 61. onItemChanged and isAllowed use lockedBox either way, so an unshown box
        // still writes its state to flag 61.
        if (session.admin && session.moderator && template.hasFlag(61))
        {
            dialog.addField(lockedBox, 0, 0.0F, 0.0F);
        }

        dialog.addField(hiddenBox, 0, 0.0F, 0.0F);
        // Both password fields echo '*' instead of the typed text.
        passwordField.setEchoCharacter('*');
        confirmPasswordField.setEchoCharacter('*');
    }

    public final boolean handleDialogEvent(FormDialog dialog, Event event)
    {
        switch (event.id)
        {
            case Event.KEY_RELEASE:
            {
                // Each key release in the name or title field copies its text to the matching
                // preview; the method returns false in every case.
                if (event.target == nameField)
                {
                    namePreview.setText(nameField.getText());
                }

                if (event.target == infoField)
                {
                    infoPreview.setText(infoField.getText());
                }

                break;
            }

            default:
            {
                break;
            }
        }

        return false;
    }

    public final void onItemChanged(Record item)
    {
        UserRecord user;

        // The name is passed through session.applyFilters before display; title and password fall
        // back to empty text when null.
        nameField.setText(session.applyFilters((user = (UserRecord) item).name));

        if (user.title != null)
        {
            infoField.setText(user.title);
        }
        else
        {
            infoField.setText("");
        }

        if (user.password != null)
        {
            passwordField.setText(user.password.toString());
            confirmPasswordField.setText(user.password.toString());
        }
        else
        {
            passwordField.setText("");
            confirmPasswordField.setText("");
        }

        // Id -999 marks the blank record from pickReplacement, which takes the default for all
        // four colors. For other records a stored nick or extra color of 0 also means the default.
        if (user.id == -999)
        {
            foregroundPicker.setColor(session.theme.defaultColor);
            backgroundPicker.setColor(session.theme.defaultColor);
            nickColorPicker.setColor(session.theme.nickColor);
            extraColorPicker.setColor(ColorPicker.defaultColor);
        }
        else
        {
            foregroundPicker.setColor(new Color(user.foreground));
            backgroundPicker.setColor(new Color(user.background));

            if (user.nickColor == 0)
            {
                nickColorPicker.setColor(session.theme.nickColor);
            }
            else
            {
                nickColorPicker.setColor(new Color(user.nickColor));
            }

            if (user.extraColor == 0)
            {
                extraColorPicker.setColor(ColorPicker.defaultColor);
            }
            else
            {
                extraColorPicker.setColor(new Color(user.extraColor));
            }
        }

        namePreview.setText(nameField.getText());
        infoPreview.setText(infoField.getText());
        lockedBox.setState(user.hasFlag(61));

        if (topRoomBox != null)
        {
            topRoomBox.setState(user.hasFlag(50));
        }

        // A limit of 0 or below selects index 0, the first label; a positive limit selects the
        // item with the same text.
        if (user.userLimit > 0)
        {
            limitChoice.select(String.valueOf(user.userLimit));
        }
        else
        {
            limitChoice.select(0);
        }

        hiddenBox.setState(user.hasFlag(57));
    }

    public final boolean isAllowed(Record item)
    {
        String name = nameField.getText().trim();
        String info = infoField.getText();
        String password;
        String confirmPassword;
        UserRecord user;

        password = passwordField.getText();
        confirmPassword = confirmPasswordField.getText();
        user = (UserRecord) item;

        // i is 1 when the item is already in the list, so it is left out of the count. With limit
        // 5 and 5 visible entries, a new item gives 5 >= 5 and is refused, while an edited
        // existing one gives 4 >= 5 and passes.
        int index = list.indexOf(item);
        int i = 0;

        if (index != -1)
        {
            i = 1;
        }

        if (name.length() == 0)
        {
            nameField.requestFocus();
            (new MessageDialog(getFrame(), Strings.get(1), Strings.get(80) + Strings.get(10), session)).setVisible(true);

            return false;
        }

        int count = countVisible();
        int limit;

        // 1023 means no limit
        if ((limit = session.limit) != 1023 && (count - i) >= limit)
        {
            (new MessageDialog(findFrame(this), Strings.get(55), new String[]
            {
                MessageFormat.format(Strings.get(81), new String[]
                {
                    String.valueOf(limit)
                })
            }, session)).setVisible(true);

            return false;
        }

        // The confirmation is compared only when a password was typed; an empty password needs
        // none and clears user.password. Every failing check returns before any field is written,
        // so a rejected record stays unchanged.
        if (password.length() > 0)
        {
            if (!password.equals(confirmPassword))
            {
                confirmPasswordField.requestFocus();
                (new MessageDialog(getFrame(), Strings.get(1), new String[]
                {
                    Strings.get(82) + Strings.get(10), Strings.get(83)
                }, session)).setVisible(true);

                return false;
            }
        }

        if (info.length() == 0)
        {
            info = null;
        }

        user.title = info;
        user.name = name;

        if (password.length() > 0)
        {
            user.password = new Avatar(password);
        }
        else
        {
            user.password = null;
        }

        user.setFlag(61, lockedBox.getState());

        // Index 0 stores 0; any other index parses the item text, which works because every item
        // after the first is a number.
        if (limitChoice.getSelectedIndex() == 0)
        {
            user.userLimit = 0;
        }
        else
        {
            user.userLimit = Integer.parseInt(limitChoice.getSelectedItem());
        }

        user.setFlag(57, hiddenBox.getState());

        if (topRoomBox != null)
        {
            user.setFlag(50, topRoomBox.getState());
        }

        // The foreground comes from the picker's colorRgb, the other three from each picker's
        // background color.
        user.foreground = foregroundPicker.colorRgb;
        user.background = backgroundPicker.getBackground().getRGB();
        user.nickColor = nickColorPicker.getBackground().getRGB();
        user.extraColor = extraColorPicker.getBackground().getRGB();

        return true;
    }

    public final Record pickReplacement()
    {
        return new UserRecord(-999, "");
    }

    public final void build()
    {
        // When nothing is dirty, a send still happens if the flag 62 entry's id differs from the
        // defaultRoomId recorded in refresh. It also happens when no entry has flag 62, since changed
        // starts true.
        if (!modified)
        {
            // nothing to send unless the entry flagged 62 changed
            boolean changed = true;

            for (int i = 0; i < getItemCount(); i++)
            {
                GroupEntry entry = (GroupEntry) getItem(i);

                if (!entry.hasFlag(62))
                {
                    continue;
                }

                changed = entry.id != defaultRoomId;

                break;
            }

            if (!changed)
            {
                return;
            }
        }

        // The packet is sized by countChanged(), and count numbers only the rows written, so
        // skipped status-0 entries leave no gaps.
        Packet message = new Packet(67330, countChanged());
        message.target = -1;
        message.source = session.id;

        int count = 0;

        int i = 0;

        for (; i < getItemCount(); i++)
        {
            GroupEntry entry;

            if ((entry = (GroupEntry) getItem(i)).status == 0)
            {
                continue;
            }

            GroupEntry thisParent;

            // A visible parent with flag 63 passes it to the child before the child is written.
            // parentId -999 means there is no parent. An entry with flag 63 sends only its flags
            // and id.
            if (entry.parentId != -999)
            {
                if ((thisParent = (GroupEntry) getVisibleItem(entry.parentId)) != null)
                {
                    if (thisParent.hasFlag(63))
                    {
                        entry.setFlag(63, true);
                    }
                }
            }

            // Flags are written after the parent check, so a flag 63 copied from the parent is
            // part of the row.
            message.setFlags(count, entry.flags);
            message.put(count, 0, entry.id);

            if (!entry.hasFlag(63))
            {
                message.put(count, 1, entry.parentId);
                message.put(count, 2, entry.childCount);
                message.put(count, 3, entry.userLimit);
                message.put(count, 5, entry.foreground);
                message.put(count, 6, entry.background);
                message.put(count, 7, entry.nickColor);
                message.put(count, 8, entry.extraColor);
                message.put(count, 0, entry.name);
                message.put(count, 1, entry.title);
                message.put(count, 2, entry.description);
                // String slot 0 holds the name, so the password goes to slot 3.
                message.put(count, 3, entry.password);
                message.setFlags(count, entry.flags);
            }

            count++;
        }

        session.send(message);
        modified = false;
    }

    public final void insertItem(Record item)
    {
        super.insertItem(item);
        // List colors come from the record's foreground, white, and its extra color, or 0xeeeeee
        // when extraColor is 0.
        list.setColors(item, new Color(((UserRecord) item).foreground), Color.white, new Color(((UserRecord) item).extraColor == 0 ? 0xeeeeee : ((UserRecord) item).extraColor));
    }

    /**
     * Rebuilds the list from session.rooms. If several entries carry flag 62, the last one sets
     * defaultRoomId.
     */
    public final void refresh()
    {
        super.refresh();

        for (int i = 0; i < session.rooms.size(); i++)
        {
            GroupEntry entry = (GroupEntry) session.rooms.get(i);

            if (entry.hasFlag(62))
            {
                defaultRoomId = entry.id;
            }

            // Each entry is wrapped in a new UserRecord, and insertItem also sets its list colors.
            insertItem(new UserRecord(entry));
        }
    }

    /**
     * Counts items without flag 63; isAllowed and clearSelection compare this count against
     * session.limit.
     */
    private final int countVisible()
    {
        int i = 0;

        for (int j = 0; j < getItemCount(); j++)
        {
            if (!getItem(j).hasFlag(63))
            {
                i++;
            }
        }

        return i;
    }

    /**
     * Uses a strict test: with limit 5, five visible entries pass and six show the limit message
     * and send an action event for toggleButton through handleEvent.
     */
    public final void clearSelection()
    {
        int count = countVisible();
        int limit;

        if ((limit = session.limit) != 1023 && count > limit)
        {
            (new MessageDialog(findFrame(this), Strings.get(55), new String[]
            {
                MessageFormat.format(Strings.get(81), new String[]
                {
                    String.valueOf(limit)
                })
            }, session)).setVisible(true);
            handleEvent(new Event(toggleButton, Event.ACTION_EVENT, null));
        }
    }

    /**
     * Walks up through getParent until it reaches a Frame, so the component must have a Frame
     * among its ancestors.
     */
    private static final Frame findFrame(Component component)
    {
        while (!(component instanceof Frame))
        {
            component = component.getParent();
        }

        return (Frame) component;
    }

    public UserEntryPanel(ChatContext context)
    {
        super(context, Strings.get(18), Strings.get(84));

        nameField = new TextField(20);
        infoField = new TextField(30);
        passwordField = new TextField(15);
        confirmPasswordField = new TextField(15);
        limitChoice = new Choice();
        lockedBox = new Checkbox(Strings.get(85));
        hiddenBox = new Checkbox(Strings.get(86));

        // The top-room checkbox is created only for a server name longer than three characters
        // that starts with a fixed prefix, compared in lower case, and only when flag 52 is set.
        if (context.getServerName().length() > 3)
        {
            if (context.getServerName().toLowerCase().startsWith("roro"))
            {
                if (context.hasFlag(52))
                {
                    topRoomBox = new Checkbox(Strings.get("Top Rooms"));
                }
            }
        }

        namePreview = new ColorPreview();
        infoPreview = new ColorPreview();
        foregroundPicker = new ColorButton(context, namePreview);
        backgroundPicker = new ColorButton(context, infoPreview);
        nickColorPicker = new ColorButton(context, namePreview, infoPreview);
        extraColorPicker = new ColorButton(context);
        foregroundPicker.setSize(25, 25);

        // With flag 3 all four pickers are highlighted and load their colors with argument 0.
        if (context.hasFlag(3))
        {
            foregroundPicker.highlighted = true;
            foregroundPicker.loadColors(0);
            backgroundPicker.highlighted = true;
            backgroundPicker.loadColors(0);
            nickColorPicker.highlighted = true;
            nickColorPicker.loadColors(0);
            extraColorPicker.highlighted = true;
            extraColorPicker.loadColors(0);
        }

        ListColumn lockColumn;

        (lockColumn = new ListColumn(null, "lock")).setLayoutWidth(10);
        sortByColumn(defaultColumn, 0);
        lockColumn.setMinWidth(0);

        ListColumn temporaryColumn;

        (temporaryColumn = new ListColumn(null, "temporary")).setLayoutWidth(10);
        temporaryColumn.setMinWidth(-1);
        sortByColumn(temporaryColumn, 2);
        sortByColumn(lockColumn, 3);

        // The first item is a label, stored as 0 by isAllowed; the rest must stay numeric text for
        // Integer.parseInt.
        limitChoice.addItem(Strings.get(87));
        limitChoice.addItem("2");
        limitChoice.addItem("3");
        limitChoice.addItem("4");
        limitChoice.addItem("5");
        limitChoice.addItem("10");
        limitChoice.addItem("15");
        limitChoice.addItem("20");
        limitChoice.addItem("25");
        limitChoice.addItem("30");
        limitChoice.addItem("35");
        limitChoice.addItem("40");
        limitChoice.addItem("45");
        limitChoice.addItem("50");
        limitChoice.addItem("75");
        limitChoice.addItem("100");
        hideArrows();

        // Without flag 56 the add button is hidden.
        if (!context.hasFlag(56))
        {
            addButton.hide();
        }
    }
}
