/*
 * Edits address records in a form dialog and sends the changed rows to the session as one packet.
 * onItemChanged copies a record into the three text fields, and isAllowed validates them and
 * writes them back. build later packs the items whose status is non-zero. refresh reloads the list
 * from the session's slides while holding that list's lock.
 */
package chat;

import java.awt.Event;
import java.awt.TextField;

public final class 		ContactPanel
extends					ItemPanel
{
	/**
	 * UI Widgets
	 */
	private				TextField			nameField8 			= new TextField(20);
	private				TextField 			addressField 		= new TextField(20);
	private				TextField 			noteField 			= new TextField(20);
	
	/**
	 * New items start from an AddressRecord with id -999 and an empty name.
	 */
	public final Record pickReplacement() 
	{
		return new AddressRecord(-999, "");
	}
	
	public final boolean handleDialogEvent(FormDialog dialog, Event event) 
	{
		return false;
	}
	
	/**
	 * A null url or title shows as an empty field, so text left over from the previously shown
	 * item does not remain.
	 */
	public final void onItemChanged(Record item) 
	{
		AddressRecord entry = (AddressRecord) item;
		
		this.nameField8.setText(entry.name);
		
		if (entry.url != null) 
		{
			this.addressField.setText(entry.url);
		}
		else
		{
			this.addressField.setText("");
		}
		
		if (entry.title != null) 
		{
			this.noteField.setText(entry.title);
		}
		else
		{
			this.noteField.setText("");
		}
	}
	
	/**
	 * The checks run in field order, name then address, and the first empty field gets focus and a
	 * message; the note is optional. The record is written only after both checks pass, so a
	 * rejected edit leaves it unchanged.
	 */
	public final boolean isAllowed(Record item) 
	{
		String userName;
		String address;
		String note; 
		
		userName 	= this.nameField8.getText();
		address 	= this.addressField.getText();
		note 		= this.noteField.getText();

		AddressRecord entry = (AddressRecord) item;

		if (userName.length() == 0)
		{
			this.nameField8.requestFocus();

			new MessageDialog(this.getFrame(), Strings.get(1), Strings.get(163) + Strings.get(10), this.session).setVisible(true);

			return false;
		}

		if (address.length() == 0)
		{
			this.addressField.requestFocus();

			new MessageDialog(this.getFrame(), Strings.get(1), new String[] { Strings.get(164) + Strings.get(10), Strings.get(165) }, this.session).setVisible(true);

			return false;
		}
		
		// An empty note is stored as null, which onItemChanged shows again as an empty field.
		if (note.length() == 0) 
		{
			note = null;
		}

		entry.url = address;
		entry.name = userName;
		entry.title = note;

		return true;
	}
	
	public final void addFields(FormDialog dialog) 
	{
		dialog.addLabeledField(Strings.get(160), this.nameField8, 0);
		dialog.addLabeledField(Strings.get(161), this.noteField, 0);
		dialog.addLabeledField(Strings.get(162), this.addressField, 0);
	}
	
	public final void build() 
	{
		// Sends only when items changed. Rows cover active items only, and entries with flag 63
		// send only flags and id.
		if (this.modified)
		{
			BannerSlide entry;
			
			int rowIndex = 0;

			Packet packet = new Packet(67329, countChanged());

			packet.target = -1;
			
			packet.source = -1;

			// rowIndex advances only for items with non-zero status, so items with statuses 1, 0,
			// 2 land in rows 0 and 1 with no gap.
			for (int itemIndex = 0; itemIndex < this.getItemCount(); itemIndex++)
			{
				if ((entry = (BannerSlide) this.getItem(itemIndex)).status != 0)
				{
					packet.setFlags(rowIndex, entry.flags);
					packet.put(rowIndex, 0, entry.id);
					
					if (!entry.hasFlag(63))
					{
						packet.put(rowIndex, 1, entry.title);
						packet.put(rowIndex, 2, entry.url);
						packet.put(rowIndex, 0, entry.name);
						packet.put(rowIndex, 1, entry.width);
						packet.put(rowIndex, 2, entry.height);
						packet.put(rowIndex, 3, entry.speed);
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
		super.refresh();

		// Holds the slides list's lock while each slide is copied into an AddressRecord and
		// inserted.
		synchronized (this.session.slides)
		{
			for (int index = 0; index < this.session.slides.size(); index++)
			{
				BannerSlide bannerSlide = (BannerSlide) this.session.slides.get(index);
				this.insertItem(new AddressRecord(bannerSlide));
			}
		}
	}	
	
	public ContactPanel(ChatContext chatSession)
	{
		super(chatSession, Strings.get(101), Strings.get(102));
	}
}
