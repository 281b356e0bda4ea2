/*
 * Edits a list of address entries and sends them to the session as one packet. An entry is keyed
 * either by a typed address or, when flag 2 is set, by a host picked from HostList, and it carries
 * a duration index from a choice list. onItemChanged loads a record into the dialog controls, and
 * isAllowed validates those controls and writes them back. build sends every row with non-zero
 * status once modified is set. refresh reloads rows from session.bans and resets the mark-all
 * button, which handleEvent uses to flag or unflag every row so it is sent without text.
 */
package chat;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Event;
import java.awt.TextField;

public final class ConnectionPanel extends ItemPanel {
    private TextField addressField = new TextField(30);
    private ActionButton actionButton = new ActionButton(80 , 20);

    /**
     * True after the button has marked every row. It decides whether the next press unmarks, and
     * refresh resets it to false.
     */
    private boolean allFlagged;

    private Choice hostChoice;
    private Checkbox ipOption;
    private Checkbox nameOption;
    private Choice dateFormat;

    private ListColumn column;


    public final Record pickReplacement() {
        return new MessageEntry("");
    }
    /**
     * The two checkboxes share one group, so picking one enables its own input and disables the
     * other's. Any other event returns false, reporting it as not handled here.
     */
    public final boolean handleDialogEvent(FormDialog dialog, Event event) {
        switch(event.id) {
        case Event.ACTION_EVENT:
            if(event.target == ipOption) {
                addressField.setEnabled(true);
                hostChoice.setEnabled(false);
                return true;
            } else if(event.target == nameOption) {
                hostChoice.setEnabled(true);
                addressField.setEnabled(false);
                return true;
            }
            break;
        }
        return false;
    }
    public final void onItemChanged(Record record) {
        Item item = (Item)record;
        boolean named;

        // Flag 2 selects the host form: the host choice jumps to the name's index in HostList, and
        // the address field keeps its text. Otherwise the name goes into the address field and the
        // host choice resets to its first entry.
        if(named = item.hasFlag(2)) {
            hostChoice.select(HostList.indexOf(item.name));
            nameOption.setState(true);
        } else {
            addressField.setText(item.name);
            hostChoice.select(0);
            ipOption.setState(true);
        }

        // Exactly one of the two inputs ends enabled, matching the radio selection made above.
        addressField.setEnabled(!named);
        hostChoice.setEnabled(named);
        // duration is stored as an index into dateFormat's eight entries, so only values 0 to 7
        // map to an entry.
        dateFormat.select(item.duration);
    }
    public final boolean isAllowed(Record record) {
        Item item = (Item)record;
        String s;

        // The value comes from the address field when the IP option is on, otherwise from
        // HostList.hosts at the selected index. The choice itself is filled from hostNames, so the
        // two arrays must line up index for index.
        if(ipOption.getState())
            s = addressField.getText();
        else
            s = HostList.hosts[hostChoice.getSelectedIndex()];

        // An empty value rejects the edit with a message and leaves the record untouched. Focus
        // goes to the address field in either mode.
        if(s.length() == 0) {
            addressField.requestFocus();
            new MessageDialog(getFrame(), Strings.get(1), Strings.get(409), session).setVisible(true);
            return false;
        }

        // Writes back in the form onItemChanged reads: flag 2 is set exactly when the name option
        // is on.
        item.name = s;
        item.duration = dateFormat.getSelectedIndex();
        item.setFlag(2,nameOption.getState());
        return true;
    }

    /**
     * The button marks or unmarks every row in one pass. Marking sets flag 63 and status, so build
     * sends those rows without text; unmarking clears both. The toggle flips once after the loop,
     * even when the list is empty.
     */
    public final boolean handleEvent(Event ev) {
        switch (ev.id) {
        case Event.ACTION_EVENT:
            if(ev.target == actionButton) {
                int i = list.itemCount();

                for(int j = 0; j < i; ++j) {
                    Record rec =  (Record)list.getItem(j);

                    if(allFlagged) {
                        modified = true;
                        rec.setFlag(63, false);
                        rec.status = 0;
                        list.setFlagged(rec,false);
                        actionButton.setLabel(Strings.get(411));
                    } else {
                        modified = true;
                        rec.setFlag(63, true);
                        rec.status = 1;
                        list.setFlagged(rec,true);
                        actionButton.setLabel(Strings.get(412));
                    }
                }
                allFlagged = !allFlagged;
            }
            break;
        }
        return super.handleEvent(ev);
    }
    public final void addFields(FormDialog dialog){
        dialog.addLabelAndField(ipOption, addressField, 0);
        if(session.hasFlag(69))
            dialog.addLabelAndField(nameOption, hostChoice, 0);
        dialog.addLabeledField(Strings.get(631), dateFormat, 0);
        dialog.addField(new LinkLabel(Strings.get(410)), 2, 1.0F, 0.0F);

    }

    public final void build() {
        if(this.modified) {
            int ix = 0;
            Packet m = new Packet(67339, countChanged());
            m.target = -1;
            m.source = -1;

            for(int i = 0; i < getItemCount(); ++i) {
                Item item = (Item)getItem(i);

                if (item.status != 0) {
                    // Each changed row writes its flags, then its id and name into slot 0 and its
                    // duration into slot 1, at consecutive entries ix whatever its list position.
                    m.setFlags(ix,item.flags);
                    m.put(ix,0, item.id);
                    m.put(ix,1, item.duration);
                    if(!item.hasFlag(63))
                        m.put(ix,0, item.name);
                    ++ix;
                }
            }

            this.session.send(m);
            // Clearing modified after sending means a later build with no edits sends nothing.
            this.modified = false;
        }
    }

    public final void refresh(){
        super.refresh();
        // Each ban from the session is wrapped in a new MessageEntry before it is inserted.
        for (int i = 0; i < this.session.bans.size(); ++i)
            insertItem(new MessageEntry((Item)this.session.bans.get(i)));
        // Refresh always restores the unmarked state. The button is enabled only when the list has
        // rows.
        allFlagged = false;
        actionButton.setLabel(Strings.get(411));
        if(list.itemCount() > 0)
            actionButton.enable();
        else
            actionButton.disable();
    }

    public ConnectionPanel(ChatContext session) {
        super(session, Strings.get(109), Strings.get(110));
        actionButton.setLabel(Strings.get(411));


        // The host choice lists display names; isAllowed maps the selected index back through
        // HostList.hosts.
        hostChoice = new Choice();
        for (int i = 0; i < HostList.hostNames.length; ++i)
            hostChoice.addItem(HostList.hostNames[i]);

        CheckboxGroup group = new CheckboxGroup();
        ipOption = new Checkbox(Strings.get("IP/Host:"), group, true);
        nameOption = new Checkbox(Strings.get(377), group, false);

        // Entry order matters, because a record's duration is an index into this list.
        dateFormat = new Choice();
        dateFormat.setBackground(Color.white);
        dateFormat.setForeground(Color.black);
        dateFormat.addItem(Strings.get(632));
        dateFormat.addItem(Strings.get(609));
        dateFormat.addItem(Strings.get(610));
        dateFormat.addItem(Strings.get(611));
        dateFormat.addItem(Strings.get(612));
        dateFormat.addItem(Strings.get(613));
        dateFormat.addItem(Strings.get(614));
        dateFormat.addItem(Strings.get(615));

        column = new ListColumn(Strings.get(645),"date");
        column.setWidth(150);
        column.sortable = true;
        column.highlighted = true;
        addColumn(column);

        column = new ListColumn(Strings.get(631),"time");
        column.setWidth(60);
        column.sortable = true;
        addColumn(column);

        column = new ListColumn("User","user");
        column.setWidth(150);
        column.sortable = true;
        column.highlighted = true;
        addColumn(column);

        // column still refers to the user column here, so that column ends 120 wide instead of the
        // 150 set above; the name column is set to 110.
        nameColumn.setWidth(110);
        column.setWidth(120);

        addLabeled("",actionButton);
        hideArrows();

    }
}
