/*
 * Edits a list of named entries, each with an optional icon choice and a loaded image, and sends
 * the changed ones to the session as one packet. The icon choice is filled once in the constructor
 * from the session's rows, with an empty first entry. onItemChanged and isAllowed move data
 * between that choice, the name field and the entry. refresh reloads from the session's ignore
 * entries and then clears the change marks of the two toggle columns, so a refresh alone does not
 * trigger a send in build.
 */
package chat;

import java.awt.Choice;
import java.awt.Color;
import java.awt.Event;
import java.awt.TextField;

public final class 	UserIconPanel
extends				ItemPanel
{
	/**
	 * UI Widgets
	 */
	private				TextField					nameField7 			= new TextField(30);
	private				Choice						iconChoice 			= new Choice();
	
	public final Record pickReplacement() 
	{
		return new FlagPropertyEntry("");
	}
	
	public final boolean handleDialogEvent(FormDialog dialog, Event event) 
	{
		return false;
	}
	
	/**
	 * A null scope selects the empty first entry of the choice.
	 */
	public final void onItemChanged(Record item) 
	{
		IgnoreEntry entry = (IgnoreEntry) item;

		this.nameField7.setText(entry.name);
		
		if (entry.scope != null) 
		{
			this.iconChoice.select(entry.scope);
		}
		else
		{
			this.iconChoice.select(0);
		}
	}
	
	public final boolean isAllowed(Record item) 
	{
		IgnoreEntry entry = (IgnoreEntry) item;
		
		String userName;
		
		if ((userName = this.nameField7.getText()).length() == 0) 
		{
			this.nameField7.requestFocus();
						
			new MessageDialog(this.getFrame(), Strings.get(1), Strings.get(354), this.session).setVisible(true);
			
			return false;
		}
		
		entry.name = userName;
		
		// The image is reloaded from the typed name on each accepted edit, so renaming an entry
		// also changes its picture.
		entry.image = this.session.loadImage("userIcons/" + userName, true, 40);
		
		entry.scope = this.iconChoice.getSelectedItem();
		
		// The first (empty) entry means no icon
		if (this.iconChoice.getSelectedIndex() == 0) 
		{
			entry.scope = null;
		}
		
		return true;
	}
	
	public final void addFields(FormDialog dialog) 
	{
		dialog.addLabeledField(Strings.get(162), this.nameField7, 0);

		dialog.addLabeledField(Strings.get(636), this.iconChoice, 0);
		
		dialog.addField(new LinkLabel(Strings.get(355)), 2, 1F, 0.0F);
	}
	
	public final void build() 
	{
		if (this.modified || ((BoolProperty)this.list.getColumn(0)).changed || ((BoolProperty)this.list.getColumn(1)).changed)
		{
			IgnoreEntry entry;
			
			int rowIndex = 0;

			Packet packet = new Packet(67331, countChanged());

			packet.target = -1;
			
			packet.source = -1;

			for (int itemIndex = 0; itemIndex < this.getItemCount(); itemIndex++)
			{
				if ((entry = (IgnoreEntry) this.getItem(itemIndex)).status != 0)
				{
					// Flag 36 is dropped from entries that also carry flag 62, and this changes
					// the stored entry as well as the packet.
					if (entry.hasFlag(62) &&
						entry.hasFlag(36))
					{
						entry.setFlag(36, false);
					}
					
					packet.setFlags(rowIndex, entry.flags);
					packet.put(rowIndex, 0, entry.id);
					
					// Entries with flag 63 send only flags and id. rowIndex counts active
					// entries only, so rows stay contiguous.
					if (!entry.hasFlag(63))
					{
						packet.put(rowIndex, 0, entry.name);
						packet.put(rowIndex, 1, entry.scope);
					}

					rowIndex++;
				}
			}

			this.session.send(packet);

			this.modified = false;
		}
	}

	public final void refresh()
	{
		IgnoreEntry item;
		
		super.refresh();
		
		synchronized (this.session.ignoreEntries)
		{
			int rank;
			
			for (int index = 0; index < this.session.ignoreEntries.size(); index++)
			{
				item = (IgnoreEntry) this.session.ignoreEntries.get(index);
				
				// The id decides two things: ids below 1000 are removable, and a row is marked
				// when its id is above 1, or above 0 when the session has flag 62. For example, id
				// 1 is marked only with flag 62, id 0 is never marked, and id 1500 is marked but
				// not removable. removable is set on the session's own entry before it is wrapped.
				rank = item.id;
				
				item.removable = (rank < 1000);

				FlagPropertyEntry replacement = new FlagPropertyEntry(item);
				
				this.insertItem(replacement);
				
				this.list.setMarked(replacement, (rank > 1) || (this.session.hasFlag(62) && rank > 0));
			}
		}

		((BoolProperty) this.list.getColumn(0)).changed = false;
		((BoolProperty) this.list.getColumn(1)).changed = false;
	}

	public UserIconPanel(ChatContext session)
	{
		super(session, Strings.get(99), Strings.get(100));

		ListColumn imageColumn;
		BoolProperty column2;

		this.iconChoice.setForeground(Color.black);

		this.iconChoice.addItem("");
		synchronized (this.session.rows)
		{
			for (int index = 0; index < this.session.rows.size(); index++)
			{
				this.iconChoice.addItem(((ScoredItem) this.session.rows.get(index)).name);
			}
		}

		// A row height of 26 matches the image column's width of 26.
		this.list.setRowHeight(26);

		(imageColumn = new ListColumn(ChatContext.imageTitle, "image")).setWidth(26);
		
		this.sortByColumn(defaultColumn, 0);
		this.sortByColumn(imageColumn, 2);

		imageColumn.setMinWidth(0);

		column2 = new BoolProperty("Restricted", "restricted");
		column2.setToggleable(true);

		this.sortByColumn(column2, 0);
		column2.setWidth(75);
		column2.highlighted = false;
	}
}
