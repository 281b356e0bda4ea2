/*
 * Edits a list of styled text items, each with period, font, style, size and colour settings, plus
 * a mode and an order that apply to the whole panel, and sends them as one packet. onItemChanged
 * loads an item into the dialog widgets, handleDialogEvent enables or disables the font widgets
 * with the checkbox, and isAllowed writes the widgets back into the item. refresh reloads items,
 * mode and order from the session and records the order. build compares against that order to
 * decide whether anything needs sending.
 */
package chat;

import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.GridBagConstraints;
import java.awt.TextArea;

public final 
class 			SmsSettingsPanel 
extends			ItemPanel
{
	private 		Choice					orderChoice;

	private 		Choice					modeChoice;
	
	private 		TextArea				messageArea 		= new TextArea("", 5, 30, TextArea.SCROLLBARS_VERTICAL_ONLY);

	/**
	 * The order index that refresh last loaded from the session; build sends when the current
	 * selection differs from it.
	 */
	private 		int						lastOrder;

	private 		Checkbox				restrictCheck;	

	private 		ColorButton				foregroundPicker;
	private 		ColorButton				backgroundPicker;	

	private 		Choice					periodChoice;

	private 		FontChoice				fontChoice		= new FontChoice();
	
	private 		Choice					styleChoice;
	private 		Choice					sizeChoice;

	private 		BoolProperty			viewTab;

	public final Record pickReplacement()
	{
		return new SmsRecord("");
	}

	/**
	 * Checking restrictCheck disables the font, size and style choices. isAllowed then
	 * stores no label and zeros in their place.
	 */
	public final boolean handleDialogEvent(FormDialog dialog, Event event)
	{
		if (event.target == this.restrictCheck)
		{
			if (this.restrictCheck.getState())
			{
				this.fontChoice.disable();

				this.sizeChoice.disable();
				
				this.styleChoice.disable();
			}
			else
			{
				this.fontChoice.enable();
				
				this.sizeChoice.enable();
				
				this.styleChoice.enable();
			}

			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Only the message is checked, for being non-empty. The size selection is always one of the
	 * numbers listed in the constructor, so its parseInt gets a number.
	 */
	public final boolean isAllowed(Record item)
	{
		String messageText;

		if ((messageText = this.messageArea.getText()).length() == 0)
		{
			this.list.requestFocus();

			new MessageDialog(this.getFrame(), Strings.get(1), Strings.get(648) + Strings.get(10), this.session).setVisible(true);

			return false;
		}

		StyledItem entry = (StyledItem) item;

		entry.name = messageText;

		// The period index maps to two flags: 0 sets both, 1 sets only flag 2, and 2 sets only
		// flag 3. onItemChanged reverses this, so each index round-trips.
		entry.setFlag(2, this.periodChoice.getSelectedIndex() != 2);
		entry.setFlag(3, this.periodChoice.getSelectedIndex() != 1);
		entry.setFlag(4, this.foregroundPicker.nullColorShown);
		entry.setFlag(5, this.backgroundPicker.nullColorShown);		
		
		if (this.restrictCheck.getState())
		{
			entry.label 		= null;
			entry.index 		= 0;
			entry.position 		= 0;
		}
		else
		{
			entry.label = new String(this.fontChoice.getSelectedItem());
			
			entry.index = this.styleChoice.getSelectedIndex();
			
			entry.position = Integer.parseInt(this.sizeChoice.getSelectedItem());
		}
		
		// A picker showing no colour stores null here, together with flag 4 or 5; otherwise the
		// picker's background is the chosen colour.
		entry.foreground = this.foregroundPicker.nullColorShown ? null : this.foregroundPicker.getBackground();
		entry.background = this.backgroundPicker.nullColorShown ? null : this.backgroundPicker.getBackground();

		return true;
	}

	public final void onItemChanged(Record item)
	{
		StyledItem entry = (StyledItem) item;

		this.messageArea.setText(entry.name);

		// Id -999 gets flags 60 (flags 2 to 5) and shows both colour pickers empty.
		if (entry.id == -999)
		{
			entry.flags 		= 60;
		}

		// This reverses the period mapping in isAllowed: flag 2 with flag 3 selects 0, flag 2
		// alone selects 1, and no flag 2 selects 2.
		this.periodChoice.select(entry.hasFlag(2) ? (entry.hasFlag(3) ? 0 : 1) : 2);		

		// A null label shows the session's default font, size and style but locks them. This is
		// the same state isAllowed writes when restrictCheck is ticked.
		if (entry.label == null)
		{
			this.fontChoice.select(this.session.defaults.label);
			this.sizeChoice.select(String.valueOf(this.session.defaults.position));
			this.styleChoice.select(this.session.defaults.index);			
			this.fontChoice.disable();
			this.sizeChoice.disable();
			this.styleChoice.disable();			
			this.restrictCheck.setState(true);			
		}
		else
		{
			this.fontChoice.select(entry.label);
			this.sizeChoice.select(String.valueOf(entry.position));
			this.styleChoice.select(entry.index);			
			this.fontChoice.enable();
			this.sizeChoice.enable();			
			this.styleChoice.enable();			
			this.restrictCheck.setState(false);
		}
		
		if (entry.id == -999 || entry.hasFlag(4))
		{
			this.foregroundPicker.setColor(null);
		}
		else
		{
			this.foregroundPicker.setColor(entry.foreground);
		}

		if (entry.id == -999 || entry.hasFlag(5))
		{
			this.backgroundPicker.setColor(null);
		}
		else
		{
			this.backgroundPicker.setColor(entry.background);
		}
	}

	public final void addFields(FormDialog dialog)
	{
		dialog.addLabeledField(Strings.get(649), this.messageArea, 0);	
		dialog.addLabeledField(Strings.get(556), this.periodChoice, 0);
		dialog.addRow(Strings.get(204), new Component[] { this.fontChoice, this.restrictCheck, new TextLabel(Strings.get(647), (byte) 0) });		
		dialog.addLabeledField(Strings.get(205), this.styleChoice, 0);
		dialog.addLabeledField(Strings.get(206), this.sizeChoice, 0);
		dialog.addLabeledField(Strings.get(602), this.foregroundPicker, 0);
		dialog.addLabeledField(Strings.get(572), this.backgroundPicker, 0);		
	}
	
	public final void build() 
	{
		int orderCode;
		
		Packet packet;
	
		StyledItem entry;

		int rowIndex = 0;

		orderCode = this.orderChoice.getSelectedIndex();

		// Any of four changes triggers a send: edited items, a toggled view column, an order
		// different from the one refresh loaded, or a mode different from the session's.
		if (this.modified ||
			((BoolProperty) this.list.getColumn(0)).changed ||
			this.lastOrder != orderCode ||
			this.modeChoice.getSelectedIndex() != this.session.smsMode
		)
		{
			packet = new Packet(67351, countChanged());

			for (int itemIndex = 0; itemIndex < this.getItemCount(); itemIndex++)
			{
				if ((entry = (StyledItem) this.getItem(itemIndex)).status != 0)
				{
					packet.setFlags(rowIndex, entry.flags);
					packet.put(rowIndex, 0, entry.id);

					if (!entry.hasFlag(63))
					{
						packet.put(rowIndex, 1, entry.index);
						packet.put(rowIndex, 2, entry.position);											
						// Colours go out as 24-bit RGB with the alpha masked off, so opaque red
						// 0xFFFF0000 becomes 0x00FF0000; a null colour sends 0.
						packet.put(rowIndex, 3, entry.foreground != null ? entry.foreground.getRGB() & 0x00FFFFFF : 0);
						packet.put(rowIndex, 4, entry.background != null ? entry.background.getRGB() & 0x00FFFFFF : 0);						
						packet.put(rowIndex, 0, entry.name);
						packet.put(rowIndex, 1, entry.label);						
					}

					rowIndex++;
				}
			}
			
			// Row -1 carries the settings for the whole panel: the order index as its flag value,
			// and flag 4 when the second mode entry is selected.
			packet.setFlags(-1, (long) orderCode);			
			
			packet.setFlag(-1, 4, this.modeChoice.getSelectedIndex() == 1);
			
			packet.target = -1;
			
			packet.source = -1;

			this.session.send(packet);

			this.modified = false;
		}
	}

	/**
	 * Copies the session's items while holding that list's lock, then selects the stored mode and
	 * order and remembers the order for build's comparison.
	 */
	public final void refresh()
	{
		super.refresh();

		synchronized (this.session.sms)
		{
			for (int index = 0; index < this.session.sms.size(); index++)
			{
				this.insertItem(new SmsRecord((StyledItem) this.session.sms.get(index)));
			}
		}

		this.modeChoice.select(this.session.smsMode);			
		
		this.orderChoice.select(this.session.smsOrder);	

		this.lastOrder = this.session.smsOrder;				
	}	

	public SmsSettingsPanel(ChatContext chatSession)
	{
		super(chatSession, Strings.get(650), "SMS");

		this.periodChoice = new Choice();

		this.periodChoice.addItem(Strings.get(419));
		this.periodChoice.addItem(Strings.get(420));
		this.periodChoice.addItem(Strings.get(421));	

		this.styleChoice = new Choice();

		this.styleChoice.addItem(Strings.get(217));
		this.styleChoice.addItem(Strings.get(218));
		this.styleChoice.addItem(Strings.get(219));
		this.styleChoice.addItem(Strings.get(220));

		this.sizeChoice = new Choice();

		// The size entries are plain numbers, so isAllowed can parse the selection and
		// onItemChanged can select by String.valueOf of the stored size.
		this.sizeChoice.addItem("9");
		this.sizeChoice.addItem("10");
		this.sizeChoice.addItem("12");
		this.sizeChoice.addItem("14");
		this.sizeChoice.addItem("16");
		this.sizeChoice.addItem("18");
		this.sizeChoice.addItem("20");
		this.sizeChoice.addItem("22");
		this.sizeChoice.addItem("24");

		this.foregroundPicker = new ColorButton(chatSession, null);
		this.backgroundPicker = new ColorButton(chatSession, null);

		// Both pickers may show no colour, which isAllowed reads through nullColorShown.
		this.foregroundPicker.allowNull = true;
		this.backgroundPicker.allowNull = true;	

		this.restrictCheck = new Checkbox();

		this.viewTab				= new BoolProperty(Strings.get(651), "view");
		this.viewTab.setWidth(40);
		this.viewTab.highlighted	= false;
		this.viewTab.setToggleable(true);
		this.sortByColumn(this.viewTab, 0);

		this.addField(new Spacer(), GridBagConstraints.HORIZONTAL, 1.0f, 0.0f);

		// The order and mode choices sit on the panel itself, not in the item dialog, and build
		// sends their selected indexes.
		this.orderChoice = new Choice();

		this.orderChoice.setBackground(Color.white);
		this.orderChoice.setForeground(Color.black);

		this.orderChoice.addItem(Strings.get(403));
		this.orderChoice.addItem(Strings.get(404));
		this.orderChoice.addItem(Strings.get(405));
		this.orderChoice.addItem(Strings.get(406));	
		this.orderChoice.addItem(Strings.get(407));	

		this.modeChoice = new Choice();

		this.modeChoice.setBackground(Color.white);
		this.modeChoice.setForeground(Color.black);

		this.modeChoice.addItem(Strings.get(608));
		this.modeChoice.addItem(Strings.get(607));
				
		this.addLabeled(Strings.get(605), this.modeChoice);		
		this.addLabeled(Strings.get(606), this.orderChoice);
	}
}
