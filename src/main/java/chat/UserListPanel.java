/*
 * Edits star image entries, where each row pairs a single-word name with an image loaded from the
 * stars path. isAllowed trims and checks the name, then loads the image. build sends the changed
 * rows once the panel, or the first column of its list, reports a change. refresh rebuilds the
 * rows from session.starImages and marks them by star count. The constructor adds an image column
 * and two sortable Boolean columns, and viewTab is left referring to the second of these.
 */
package chat;

import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Event;
import java.awt.TextField;

public final class UserListPanel extends ItemPanel {
    private TextField inputField = new TextField(20);

 private BoolProperty viewTab;

private Checkbox guestBox;
private Checkbox superBox = new Checkbox();


    public final Record pickReplacement() {
        return new ImageItem(-999, "");
    }
    public final boolean handleDialogEvent(FormDialog dialog, Event event) {return false;}
    public final void onItemChanged(Record record) {
        ImageItem item = (ImageItem)record;
        inputField.setText(item.name);
    }
    public final boolean isAllowed(Record record) {
        ImageItem item = (ImageItem)record;
        // The input is trimmed, so spaces at either end are dropped. Any inner space rejects the
        // name with its own message.
        String s = inputField.getText().trim();

        if (s.length() == 0) {
            inputField.requestFocus();
            new MessageDialog(getFrame(), Strings.get(1), Strings.get(351), session).setVisible(true);
            return false;
        }

        if (s.indexOf(' ') != -1) {
            inputField.requestFocus();
            new MessageDialog(getFrame(), Strings.get(1), Strings.get(352), session).setVisible(true);
            return false;
        }

        item.name = s;
        // The image path is built from the accepted name; for example, gold loads stars/gold.
        item.image = session.loadImage("stars/" + s, true, 13);
        return true;
    }
    public final void addFields(FormDialog dialog){
        dialog.addLabeledField(Strings.get(162), inputField, 0);
        dialog.addCheckboxRow(this.superBox, new TextLabel(Strings.get("Super"), (byte) 0));
        dialog.addCheckboxRow(this.guestBox, new TextLabel(Strings.get("Guest"), (byte) 0));
        dialog.addField(new LinkLabel(Strings.get(561)), 2, 1.0F, 0.0F);
    }

    public final void build() {
        // the first column of the list tracks its own pending change
        if(this.modified || ((BoolProperty) list.getColumn(0)).changed) {
            int ix = 0;
            // The packet is sized by countChanged() but filled only with rows whose status is
            // non-zero, at consecutive indexes.
            Packet m = new Packet(67343,countChanged());
            m.target = -1;
            m.source = -1;

            for(int i = 0; i < this.getItemCount(); ++i) {
                ImageItem uii = (ImageItem)this.getItem(i);

                if (uii.status != 0) {
                    // The field order here is id, name, then flags, unlike the other panels.
                    m.put(ix,0,uii.id);
                    m.put(ix,0,uii.name);
                    m.setFlags(ix,uii.flags);
                    ++ix;
                }
            }

            this.session.send(m);
            // Only modified is reset here; refresh is what clears viewTab.changed.
            this.modified = false;
        }
    }

    public final void refresh(){
        super.refresh();
        for (int i = 0; i < this.session.starImages.size(); ++i) {
            ImageItem entry = (ImageItem)this.session.starImages.get(i);
            int stars = entry.id;
            // The shared entry is updated in place before it is copied: 1000 stars or more makes
            // it premium, and a premium entry cannot be removed.
            entry.removable = stars < 1000;
            ImageItem item = new ImageItem(entry);
            // Rows with id 0 are not inserted, yet setMarked still runs for them.
            if(item.id != 0)
                this.insertItem(item);
            // Two or more stars always marks a row. Exactly one star marks it only when session
            // flag 62 is set, and zero stars never does.
            list.setMarked(item, stars > 1 || (session.hasFlag(62) && stars > 0));
        }
        // Clearing the tracked change after a reload means only later edits count as changes.
        this.viewTab.changed = false;
    }

    public UserListPanel(ChatContext session) {
        super(session, Strings.get(563), Strings.get(563));
        
        this.guestBox = new Checkbox();
        
        // Rows are 22 pixels high, matching the 22-pixel image column.
        list.setRowHeight(22);
       
        ListColumn ui = new ListColumn(ChatContext.imageTitle, "image");
        ui.setWidth(22);
        sortByColumn(ui, 1);
        // This lowers only the minimum width, below the 15-pixel floor that setWidth applies.
        ui.setMinWidth(0);

        this.viewTab = new BoolProperty(Strings.get("G"), "view2");
        // This colour is used for the check mark in marked rows.
        this.viewTab.color = new Color(39168);
        this.viewTab.setSortable(true);
        sortByColumn(this.viewTab, 0);
        this.viewTab.setWidth(20);
        this.viewTab.highlighted = false;

        // viewTab is reassigned here, so the reset in refresh reaches only this view column.
        this.viewTab = new BoolProperty(Strings.get(420), "view");
        this.viewTab.setSortable(true);
        sortByColumn(this.viewTab, 0);
        this.viewTab.setWidth(70);
        this.viewTab.highlighted = false;
    }
}
