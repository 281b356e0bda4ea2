/*
 * Edits a list of room entries, each with a name, colour, picture, room and country. refresh
 * copies every entry of session.bots into a RoomEntry row and resolves its picture and room name.
 * onItemChanged loads the selected entry into the editor fields, and isAllowed checks the name and
 * writes the fields back. build then sends every changed entry in one packet. Selecting or
 * deselecting a row enables or disables the four action buttons, and each button sends its own
 * one-row request.
 */
package chat;

import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.FontMetrics;
import java.awt.TextField;

// Panel listing entries with a name, colour, image, room and country.  The
// panel allows editing of an entry and has buttons that send add and remove
// requests for the selected entry or for all entries (-999).

public final class RoomEditPanel extends ItemPanel {
    private TextField nameField12 = new TextField(30);
    private PagedPanel imagePicker = new PagedPanel();
    private ActionButton addRoomButton;
    private ActionButton addUserButton;
    private ActionButton removeRoomButton;
    private ActionButton removeUserButton;
    private Choice roomChoice;
    private Choice countryChoice;
    private ItemQueue roomList;
    private ColorButton colorPicker;

    /**
     * Returns a blank RoomEntry and sets its country and room name to empty strings, so the
     * country and room name that build sends start empty.
     */
    public final Record pickReplacement() {
        ListEntry item = new RoomEntry("");
        item.country = "";
        item.roomName = "";
        return item;
    }

    /**
     * Loads the entry into the editor. If the entry's picture id is not among the picker's items,
     * the first image is selected instead. A room id of -1 selects the first room. A room id
     * missing from roomList leaves the room choice as it was.
     */
    public final void onItemChanged(Record r) {
        ListEntry item = (ListEntry)r;
        nameField12.setText(item.name);
        imagePicker.selectItem(item.pictureId);
        if (imagePicker.getSelectedIndex() < 0)
            imagePicker.setSelectedIndex(0);
        colorPicker.setColor(new Color(item.color));
        if (item.roomId == -1)
            roomChoice.select(0);
        else {
            Record room;
            if ((room = (Record)roomList.findById(item.roomId)) != null) {
                roomChoice.select(room.name);
            }
        }
        countryChoice.select(item.country);
    }

    public final boolean handleDialogEvent(FormDialog ev, Event evt) {
        return false;
    }

    /**
     * Nothing is written to the entry unless the name is non-empty. An empty name moves focus to
     * the name field, shows a message and returns false.
     */
    public final boolean isAllowed(Record item) {
        ListEntry alias = (ListEntry)item;
        String name;
        int roomId;
        if ((name = nameField12.getText()).length() == 0) {
            nameField12.requestFocus();
            new MessageDialog(getFrame(), Strings.get(1),
                              Strings.get(223)+Strings.get(10),
                              this.session).setVisible(true);
            return false;
        }
        alias.name = name;
        alias.pictureId = ((Record)imagePicker.getSelectedItem()).id;
        alias.color = colorPicker.colorRgb;
        // Choice positions match roomList positions because the choice was filled from roomList in
        // order. With no rooms (index -1) the entry's room id and tooltip stay unchanged.
        if ((roomId = roomChoice.getSelectedIndex()) >= 0) {
            Record room = (Record)roomList.get(roomId);
            alias.roomId = room.id;
            alias.roomName = room.name;
        }
        alias.country = countryChoice.getSelectedItem();
        // Looks up the picture object in the session's ignoreEntries by the chosen picture id.
        alias.picture = (IgnoreEntry)this.session.ignoreEntries.findById(alias.pictureId);
        return true;
    }

    /**
     * The name field and colour button share one labelled row. The image picker is sized 200x82
     * before it is added, and PagedPanel.resize takes both arrow button widths from that width for
     * the grid.
     */
    public final void addFields(FormDialog ev) {
        ev.addLabeledPair(Strings.get(74), nameField12, colorPicker, 0);
        ev.addLabeledField(Strings.get(84), roomChoice, 0);
        ev.addLabeledField(Strings.get(377), countryChoice, 0);
        imagePicker.resize(200, 82);
        ev.addField(imagePicker, 1, 1.0F, 1.0F);
    }

    // Send the modified entries to the server.

    public final void build() {
        // Returns at once if nothing was modified, so an unchanged list sends no packet.
        if (!this.modified)
            return;
        // The packet's row count comes from countChanged(). The loop below fills rows 0, 1, 2 and
        // so on, one row for each entry whose status is non-zero.
        Packet msg = new Packet(67360,
                                              countChanged());
        msg.target = -1;
        msg.source = -1;
        int row = 0;
        for (int i = 0;i < this.getItemCount();i++) {
            ListEntry item = (ListEntry)this.getItem(i);
            if (item.status != 0) {
                msg.setFlags(row, item.flags);
                msg.put(row, 0, item.id);
                // An entry with flag 63 sends only its flags and id. Other entries also send room
                // id, picture id and colour through the int put, and name, country and room name
                // through the String put, using the same indices 0 to 2.
                if (!item.hasFlag(63)) {
                    msg.put(row, 1, item.roomId);
                    msg.put(row, 2, item.pictureId);
                    msg.put(row, 3, item.color);
                    msg.put(row, 0, item.name);
                    msg.put(row, 1, item.country);
                    msg.put(row, 2, item.roomName);
                }
                row++;
            }
        }
        this.session.send(msg);
        // Clearing the flag means a second build does nothing until an entry changes again.
        this.modified = false;
    }

    /**
     * Action events have no break. After any request is sent, control falls through to default, so
     * super.handleEvent also gets the event.
     */
    public final boolean handleEvent(Event event) {
        switch(event.id) {
        case Event.ACTION_EVENT:
            Record item;
            item = (Record)super.list.getSelected();
            if (event.target == addRoomButton) {
                // Request 67346 has one row. Column 0 is the selected entry's id, or -999 for the
                // remove buttons, and column 1 is 1 for the room buttons and 2 for the user
                // buttons.
                Packet msg = new Packet(67346, 1);
                msg.source = -1;
                msg.target = -1;
                msg.put(0, 0, item.id);
                msg.put(0, 1, 1);
                this.session.send(msg);
            }
            if (event.target == removeRoomButton) {
                Packet msg = new Packet(67346, 1);
                msg.source = -1;
                msg.target = -1;
                msg.put(0, 0, -999);
                msg.put(0, 1, 1);
                this.session.send(msg);
            }
            if (event.target == addUserButton) {
                Packet msg = new Packet(67346, 1);
                msg.source = -1;
                msg.target = -1;
                msg.put(0, 0, item.id);
                msg.put(0, 1, 2);
                this.session.send(msg);
            }
            if (event.target == removeUserButton) {
                Packet msg = new Packet(67346, 1);
                msg.source = -1;
                msg.target = -1;
                msg.put(0, 0, -999);
                msg.put(0, 1, 2);
                this.session.send(msg);
            }
        default:
            return super.handleEvent(event);
        case Event.LIST_SELECT:
            updateButtons2((Record)event.arg);
            return true;
        case Event.LIST_DESELECT:
            updateButtons2(null);
            return true;
        }
    }

    // With a selected item all action buttons are enabled, except that
    // flag 1 of the item decides which of the two add buttons is usable.

    public final void updateButtons2(Record item) {
        if (item == null) {
            addUserButton.disable();
            addRoomButton.disable();
            removeRoomButton.disable();
            removeUserButton.disable();
        } else {
            this.addUserButton.enable();
            this.addRoomButton.enable();
            this.removeRoomButton.enable();
            this.removeUserButton.enable();
            if (item.hasFlag(1)) {
                addRoomButton.disable();
                addUserButton.enable();
            } else {
                addRoomButton.enable();
                addUserButton.disable();
            }
        }
        // The item is then passed to the base class, so its own buttons follow the same selection.
        super.updateButtons(item);
    }

    public final void insertItem(Record item) {
        super.insertItem(item);
        // Each row is coloured with the entry's own RGB colour, together with white and light grey
        // (0xEEEEEE).
        super.list.setColors(item, new Color(((ListEntry)item).color),
                                   Color.white, new Color(0xEEEEEE));
    }

    public final void refresh() {
        // The base refresh runs first. The rows added here are RoomEntry copies, so edits change
        // only the copies until build sends them.
        super.refresh();
        int i = 0;
        for (;i < this.session.bots.size();i++) {
            ListEntry src = (ListEntry)this.session.bots.get(i);
            ListEntry alias = new RoomEntry(src);
            alias.picture = (IgnoreEntry)this.session.ignoreEntries.findById(alias.pictureId);
            Record room;
            // If the room id is not found in roomList, the room name stays as it was copied from
            // the source entry.
            if ((room = (Record)roomList.findById(src.roomId)) != null)
                alias.roomName = room.name;
            this.insertItem(alias);
        }
    }

    // Create this panel for display within the given application context.

    public RoomEditPanel(ChatContext app) {
        super(app, Strings.get(644), Strings.get(644));
        colorPicker = new ColorButton(app);
        roomChoice = new Choice();
        countryChoice = new Choice();
        addRoomButton = new ActionButton(80, 20);
        addUserButton = new ActionButton(80, 20);
        removeUserButton = new ActionButton(80, 20);
        removeRoomButton = new ActionButton(80, 20);
        Component[] fields = new Component[4];
        // roomChoice is filled from this clone in order, so choice index i is roomList item i, as
        // isAllowed requires.
        roomList = (ItemQueue)app.rooms.clone();
        int i = 0;
        for (;i < roomList.size();i++) {
            Record room = (Record)roomList.get(i);
            roomChoice.addItem(room.name);
        }
        roomChoice.select(0);
        i = 0;
        for (;i < HostList.hosts.length;i++)
            this.countryChoice.addItem(HostList.hosts[i]);
        super.list.setRowHeight(26);
        ListColumn column;
        (column = new ListColumn(ChatContext.imageTitle, "image")).setWidth(26);
        this.sortByColumn(column, 1);
        column.setMinWidth(0);
        column = new ListColumn(Strings.get(84), "room");
        this.addColumn(column);
        column.highlighted = true;
        column.setWidth(100);
        column = new ListColumn(Strings.get(377), "country");
        this.addColumn(column);
        column.highlighted = true;
        nameColumn.setWidth(160);
        colorPicker.highlighted = true;
        colorPicker.loadColors(0);
        addRoomButton.setLabel(Strings.get(26));
        addUserButton.setLabel(Strings.get(12));
        removeRoomButton.setLabel(Strings.get(26) + " " +
                                Strings.get(419));
        removeUserButton.setLabel(Strings.get(12) + " " +
                                Strings.get(419));
        // All four buttons get the same width: the widest label plus 20 pixels. For example,
        // labels 40, 55, 70 and 85 pixels wide give buttons 105 pixels wide.
        FontMetrics fm = addRoomButton.getFontMetrics(addRoomButton.getFont());
        int proposedWidth = fm.stringWidth(addRoomButton.label);
        int w = 0;
        if ((w = fm.stringWidth(addUserButton.label)) > proposedWidth)
            proposedWidth = w;
        if ((w = fm.stringWidth(removeUserButton.label)) > proposedWidth)
            proposedWidth = w;
        if ((w = fm.stringWidth(removeRoomButton.label)) > proposedWidth)
            proposedWidth = w;
        proposedWidth += 20;
        addUserButton.resize(proposedWidth, 20);
        addRoomButton.resize(proposedWidth, 20);
        removeRoomButton.resize(proposedWidth, 20);
        removeUserButton.resize(proposedWidth, 20);
        fields[0] = addRoomButton;
        fields[1] = addUserButton;
        fields[2] = removeRoomButton;
        fields[3] = removeUserButton;
        this.addLabeledRow("", fields);
        this.hideArrows();
        // The buttons stay disabled until a LIST_SELECT event enables them through updateButtons2.
        addUserButton.disable();
        addRoomButton.disable();
        removeRoomButton.disable();
        removeUserButton.disable();
        // The picker is filled in the order of app.ignoreEntries. onItemChanged finds a picture by
        // its id through selectItem, not by its position.
        imagePicker.items.clear();
        i = 0;
        for (;i < app.ignoreEntries.size();i++) {
            IgnoreEntry attachment = (IgnoreEntry)app.ignoreEntries.get(i);
            imagePicker.addItem(attachment);
        }
    }
}
