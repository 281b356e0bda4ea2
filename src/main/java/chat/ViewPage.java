/*
 * An ItemPanel page for editing word filters. Each filter has match text, replacement text and a
 * colour, and the page also holds a mode choice. refresh reloads the rows from the user's own or
 * the server's filters and sets the choice from flag bits. build sends every changed row together
 * with mode flags, and sends nothing when neither the rows, the mode nor the view column changed.
 * onItemChanged copies a filter into the fields, and isAllowed copies the fields back after
 * checking that the match text is not empty. personalMode, fixed at construction, picks the source
 * list, the choice entries and the flags.
 */
package chat;

import java.awt.Choice;
import java.awt.Color;
import java.awt.Event;
import java.awt.TextField;

public final class ViewPage extends ItemPanel {
    private TextField nameField6 = new TextField(20);
    private TextField valueField = new TextField(30);
    private ListColumn replaceField;
    private Choice modeChoice = new Choice();
    private boolean personalMode;
    /**
     * Mode choice index at the last refresh. build compares against it to detect a mode change.
     */
    private int lastMode;
    
    private BoolProperty viewTab;
    private ColorButton colorChooser;
    
	public final Record pickReplacement() {
        ChatItem replacement;
        // A new row starts blank, with id -999 and an empty name.
        replacement = new ChatItem(-999, "");
    	replacement.name = "";
        return replacement;
	}
	
	public final void onItemChanged(Record item) {
		WordFilter wfItem = (WordFilter)item;
		nameField6.setText(wfItem.name);
		valueField.setText(wfItem.replacement);
		// new Color(int) uses only the low 24 bits and makes the colour opaque.
		colorChooser.setColor(new Color(wfItem.color));
	}
	
	public final boolean isAllowed(Record item) {
		WordFilter wfItem = (WordFilter) item;
		String match = nameField6.getText();
		String replacement = valueField.getText();
		// An empty match is rejected and focus moves to its field; the replacement may be empty.
		// On rejection the item is left unchanged.
		if(match.length() == 0) {
			nameField6.requestFocus();
			new MessageDialog(getFrame(), 
				Strings.get(1), Strings.get(434), session).setVisible(true);
			return false;
		} 
		wfItem.replacement = replacement;
		wfItem.name = match;
		wfItem.color = colorChooser.colorRgb;
		return true;
	}
	
	public final void addFields(FormDialog dialog) {
		dialog.addLabeledField(Strings.get(433), nameField6, 0);
		dialog.addLabeledField(Strings.get(436), valueField, 0);
		dialog.addLabeledField(Strings.get(157), colorChooser, 0);
		dialog.addFull(new TextLabel(Strings.get(435), (byte) 0)); 
	}
	
	public final boolean handleDialogEvent(FormDialog dialog, Event evt) { return false; }

	public final void build() {
		
		int index = modeChoice.getSelectedIndex();
		if(!modified && index == lastMode 
			&& !((BoolProperty)super.list.getColumn(0)).changed) return;
		
		Packet request;
		// The packet is sized by countChanged(). column advances only for rows with a nonzero
		// status, one column per such row.
		int count = countChanged();
		request = new Packet(67333, count);
		request.target = -1;
		request.source = -1;
		int column = 0;
		WordFilter wfItem;
		for(int row = 0; row < getItemCount(); row++) {
			wfItem = (WordFilter)getItem(row);
			if(wfItem.status != 0) {
				request.setFlags(column, wfItem.flags);
				request.put(column, 0, wfItem.id);
				// Rows carrying flag 63 send only their flags and id, without name, replacement or
				// colour.
				if(!wfItem.hasFlag(63)) {
					request.put(column, 0, wfItem.name);
					request.put(column, 1, wfItem.replacement);
					request.put(column, 1, wfItem.color);
				}
				column++;
			}
		}
		// Mode flags go in column -1. In server mode, index 0 sets flag 61, index 1 sets flag 60
		// and index 2 sets none. In personal mode, flag 59 is always set, and index 0 adds 62.
		request.setFlag(-1, 60, index == 1 && !personalMode);
		request.setFlag(-1, 61, index == 0 && !personalMode);
		request.setFlag(-1, 62, index == 0 && personalMode);
		request.setFlag(-1, 59, personalMode);
		session.send(request);
		// Only modified is cleared here. viewTab.changed is reset in refresh.
		modified = false;
	}
	
	public final void insertItem(Record item) { 
		super.insertItem(item);
		// Each row's text takes the filter's colour, on a white background with 0xeeeeee as the
		// second colour.
		super.list.setColors(item, new Color(((WordFilter)item).color), 
			Color.white, new Color(0xeeeeee));
	}
	
	public final void refresh() { 
		int i;
		WordFilter wfItem;
		super.refresh();
		
		// Personal mode shows the user's own filters, the other mode the server's.
		ItemQueue filters = personalMode ? session.ownFilters : session.serverFilters;
		for(i = 0; i < filters.size(); i++) {
			wfItem = (WordFilter)filters.get(i);
			insertItem(new ChatItem(wfItem));
		}
		
		long flags;
		if(personalMode) {
			modeChoice.enable();
			// In personal mode, bit 62 selects the first entry; otherwise the second entry is
			// selected.
			if(Packet.isBitSet(session.filterFlags, 62)) 
				modeChoice.select(0);
			else
				modeChoice.select(1);
		}
		else {
			// Server mode reads the union of both flag words. Bit 62 locks the choice to entry 0.
			// Otherwise bit 61 selects 0, bit 60 selects 1, and neither selects 2, mirroring what
			// build sends.
			flags = session.filterFlags | session.serverFilterFlags;
			if(Packet.isBitSet(flags, 62)) {
				modeChoice.select(0);
				modeChoice.disable();
			}
			else {
				modeChoice.enable();
				if(Packet.isBitSet(flags, 61))
					modeChoice.select(0);
				else if(Packet.isBitSet(flags, 60))
					modeChoice.select(1);
				else
					modeChoice.select(2);
			}
		}
		
		lastMode = modeChoice.getSelectedIndex();
		// Clearing the change mark means only later edits to the view column trigger a send in
		// build.
		viewTab.changed = false;
	}
	
    public ViewPage(ChatContext session, boolean personalMode) {
        super(session, Strings.get(98), Strings.get(98));
        colorChooser = new ColorButton(session);
        
        viewTab = new BoolProperty("View", "view");
		viewTab.setToggleable(true);
		sortByColumn(viewTab, 0); 
		viewTab.setWidth(50);
		viewTab.highlighted = false;
        
        this.personalMode = personalMode;
        if(personalMode) {
	        modeChoice.addItem(Strings.get(427));
	        modeChoice.addItem(Strings.get(428));
        }
        else {
	        modeChoice.addItem(Strings.get(429));
	        modeChoice.addItem(Strings.get(430));
	        modeChoice.addItem(Strings.get(431));
        }
	    addLabeled(Strings.get(432), modeChoice);
	    
	    colorChooser.highlighted = true;
		colorChooser.loadColors(0);
	    
	    String filterName = Strings.get(433);
	    // The filter label minus its last character becomes the column title, so Strings 433 must
	    // be at least one character long or substring throws.
	    filterName = filterName.substring(0, filterName.length() - 1);
		replaceField = new ListColumn(filterName, "replace");
		addColumn(replaceField);
		replaceField.highlighted = false;
		
        nameColumn.setWidth(135);
    }
}
