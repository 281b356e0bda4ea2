/*
 * Edits the channel list and the channel settings. refresh loads copies of the session's channels
 * into the list, and loads the private flag, limit mode and limit from the settings word.
 * onItemChanged copies the selected entry into the form, and isAllowed checks the form and writes
 * it back into the entry. build checks the limit and sends one packet. The packet holds a row for
 * each entry whose status is nonzero, plus a header row for the settings. Nothing is sent if
 * nothing differs from what refresh loaded.
 */
package chat;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.TextArea;
import java.awt.TextField;
import java.text.MessageFormat;

public final class ChannelEditorPanel extends ItemPanel
{
	private TextField nameField10;
	private TextField limitField;
	private TextArea descriptionArea;
	/**
	 * Category choices, filled in the constructor from the session's ignoreEntries; isAllowed
	 * stores the selected item's id as the entry's categoryId.
	 */
	private PagedPanel itemList;
	private Checkbox publicRadio;
	private Checkbox privateRadio;
	private Choice limitModeChoice;
	/**
	 * loadedPrivate, loadedLimitMode and maxCount are the values refresh read; build compares the
	 * form against them to decide whether anything changed.
	 */
	private boolean loadedPrivate;
	private boolean loadedLimitMode;
	private long maxCount;
	private ColorButton nameColorPicker;
	private ColorButton textColorPicker;
	private ColorButton fillColorPicker;
	private Choice accessChoice;
	/**
	 * Its changed flag is cleared by refresh once loading is done.
	 */
	private BoolProperty restrictionSetting;


	/**
	 * A blank entry with an empty name and an empty description, used as a fresh item.
	 */
	public final Record pickReplacement()
	{
		EditableMenuEntry record;
		(record = new EditableMenuEntry("")).description = "";
		return record;
	}


	public final void onItemChanged(Record u)
	{
		MenuEntry entry = (MenuEntry) u;
		nameField10.setText(((Record) entry).name);
		itemList.selectItem(entry.categoryId);
		// A categoryId that matches no list item falls back to the first item.
		if(this.itemList.getSelectedIndex() < 0)
			this.itemList.setSelectedIndex(0);
		descriptionArea.setText(entry.description);
		this.nameColorPicker.setColor(new Color(entry.nameColor));
		this.textColorPicker.setColor(new Color(entry.textColor));
		// A fill color of 0 means no fill, so the picker is reset instead of showing black.
		if(entry.fillColor != 0)
			this.fillColorPicker.setColor(new Color(entry.fillColor));
		else
			this.fillColorPicker.reset();
			
		// Flags 6 and 7 map to the access choice: only 7 gives 1, only 6 gives 2, and neither or
		// both give 0. Both set therefore shows as 0, and saving then clears both flags.
		int index = 0;
		if(entry.hasFlag(6) && !entry.hasFlag(7))
			index = 2;
		else if(!entry.hasFlag(6) && entry.hasFlag(7))
			index = 1;
		this.accessChoice.select(index);
	}


	/**
	 * Consumes no dialog events.
	 */
	public final boolean handleDialogEvent(FormDialog FormDialog, Event event)
	{
		return false;
	}


	/**
	 * Checks the name first and then the description. On an empty field it focuses that field,
	 * shows a message and returns false, leaving the entry unchanged. The entry is written only
	 * when both fields are filled.
	 */
	public final boolean isAllowed(Record u)
	{
		MenuEntry entry = (MenuEntry) u;
		String s = nameField10.getText();
		String s1 = descriptionArea.getText();
		if(s.length() == 0)
		{
			nameField10.requestFocus();
			new MessageDialog(this.getFrame(), Strings.get(1), new StringBuffer().append(Strings.get(362)).append(Strings.get(10)).toString(), super.session).setVisible(true);
			return false;
		}
		else if(s1.length() == 0)
		{
			descriptionArea.requestFocus();
			new MessageDialog(this.getFrame(), Strings.get(1), new StringBuffer().append(Strings.get(363)).append(Strings.get(10)).toString(), super.session).setVisible(true);
			return false;
		}
		else
		{
			entry.description = s1;
			((Record) entry).name = s;
			// Takes the id of whatever list item is selected; onItemChanged falls back to index 0
			// when the category is not found.
			entry.categoryId = ((Record) itemList.getSelectedItem()).id;
			entry.nameColor = nameColorPicker.colorRgb;
			entry.textColor = textColorPicker.colorRgb;
			// A picker value of 0 is stored as is, and onItemChanged and insertItem read it as no
			// fill.
			entry.fillColor = fillColorPicker.colorRgb;
			int index;
			// This is the reverse of the mapping in onItemChanged: 0 clears both flags, 2 sets
			// only flag 6, and 1 sets only flag 7.
			if((index = this.accessChoice.getSelectedIndex()) == 0)
			{
				entry.setFlag(6, false);
				entry.setFlag(7, false);
			}
			else if(index == 2)
			{
				entry.setFlag(6, true);
				entry.setFlag(7, false);
			}
			else
			{
				entry.setFlag(6, false);
				entry.setFlag(7, true);
			}
			return true;
		}
	}


	/**
	 * The name pairs with the name color and the description with the text color. One row holds
	 * the access choice, a label and the fill color, and the category list is added last with
	 * weights 1.0.
	 */
	public final void addFields(FormDialog FormDialog)
	{
		FormDialog.addLabeledPair(Strings.get(74), this.nameField10, this.nameColorPicker, 0);
		FormDialog.addLabeledPair(Strings.get(364), this.descriptionArea, this.textColorPicker, 0);
		Component[] aComponent1 = {this.accessChoice, new TextLabel(Strings.get(572), (byte) 0), this.fillColorPicker};
		FormDialog.addRow(Strings.get(556), aComponent1);
		itemList.resize(200, 82);
		FormDialog.addField(itemList, 1, 1.0F, 1.0F);
	}


	public final void build()
	{
		boolean privateSelected = this.privateRadio.getState();
		boolean limitMode = this.limitModeChoice.getSelectedIndex() == 1;
		int limit;
		try
		{
			// The condition reads (limit < 10 && !limitMode) || limit < 1. For example, 5 is
			// rejected in mode 0 and accepted in mode 1, while 0 is rejected in both modes.
			if((limit = Integer.parseInt(this.limitField.getText().trim())) < 10 && !limitMode || limit < 1)
			{
				this.limitField.selectAll();
				this.limitField.requestFocus();
				throw new ValidationException(MessageFormat.format(Strings.get(365), new String[]
						{
							Strings.get(106)
						}));
			}
		}
		catch(NumberFormatException e)
		{
			this.limitField.selectAll();
			this.limitField.requestFocus();
			throw new ValidationException(MessageFormat.format(Strings.get(366), new String[]
					{
						Strings.get(106)
					}));
		}
		// When nothing is marked modified, the send is skipped only if the mode, privacy, limit
		// and column 0's changed flag all still match what refresh loaded.
		if(!modified)
		{
			if(!(loadedPrivate != privateSelected || loadedLimitMode != limitMode || maxCount != limit || ((BoolProperty) super.list.getColumn(0)).changed))
				return;
		}
		// The row count comes from countChanged(), and rows are filled only for entries with a
		// nonzero status. index counts those rows, not list positions.
		Packet packet = new Packet(67332, this.countChanged());
		packet.target = -1;
		packet.source = -1;
		int index = 0;
		for(int row = 0; row < this.getItemCount(); row++)
		{
			MenuEntry entry;
			if((entry = (MenuEntry) this.getItem(row)).status != 0)
			{
				packet.setFlags(index, ((Record) entry).flags);
				packet.put(index, 0, entry.id);
				// Entries with flag 63 send only their flags and id.
				if(!entry.hasFlag(63))
				{
					packet.put(index, 1, entry.position);
					packet.put(index, 2, entry.categoryId);
					// The String overload of put is used here, so this is a separate call from the
					// int slot 0 that holds the id.
					packet.put(index, 0, entry.name);
					packet.put(index, 1, entry.description);
					packet.put(index, 3, entry.nameColor);
					packet.put(index, 4, entry.textColor);
					packet.put(index, 5, entry.fillColor);
				}
				index++;
			}
		}
		// Header row: the limit in the low 32 bits, the options in bits 62 and 32
		packet.setFlags(-1, (long) limit);
		packet.setFlag(-1, 62, privateSelected);
		packet.setFlag(-1, 32, limitMode);
		super.session.send(packet);
		// Clearing modified means a second build with no further edits sends nothing.
		modified = false;
	}


	public final void insertItem(Record u)
	{
		super.insertItem(u);
		// A fill color of 0 is drawn as 15658734 (0xEEEEEE), matching the no-fill reading in
		// onItemChanged.
		super.list.setColors(u, new Color(((MenuEntry) u).nameColor), Color.white, new Color(((MenuEntry) u).fillColor == 0 ? 15658734 : ((MenuEntry) u).fillColor));
	}


	public final void refresh()
	{
		super.refresh();
		int index = 0;
		try
		{
			for(; index < super.session.channels.size(); index++)
			{
				MenuEntry entry = (MenuEntry) super.session.channels.get(index);
				// Each session channel is wrapped in a new EditableMenuEntry before it is
				// inserted.
				this.insertItem(new EditableMenuEntry(entry));
			}
		}
		catch(Throwable t)
		{
			throw t;
		}
		// Bit 32 selects the limit mode and bit 62 the private radio, the same bits build writes
		// into the header row.
		this.loadedLimitMode = Packet.isBitSet(super.session.channelSettings, 32);
		if(this.loadedLimitMode)
			this.limitModeChoice.select(1);
		else
			this.limitModeChoice.select(0);
		this.loadedPrivate = Packet.isBitSet(super.session.channelSettings, 62);
		if(this.loadedPrivate)
			this.privateRadio.setState(true);
		else
			this.publicRadio.setState(true);
		// Low 32 bits as an unsigned count. For example, settings 0x4000000100000032 give
		// loadedLimitMode true, loadedPrivate true and maxCount 50.
		this.maxCount = (long) super.session.channelSettings & 4294967295L;
		this.limitField.setText(String.valueOf(this.maxCount));
		this.restrictionSetting.changed = false;
	}


	/**
	 * The three color pickers are highlighted and load colors 0. Neither radio button starts
	 * checked; refresh checks one of them.
	 */
	public ChannelEditorPanel(ChatContext s)
	{
		super(s, Strings.get(106), Strings.get(106));
		this.nameField10 = new TextField(30);
		this.limitField = new TextField(5);
		this.descriptionArea = new TextArea("", 5, 30, 1);
		this.itemList = new PagedPanel();
		this.nameColorPicker = new ColorButton(s);
		this.textColorPicker = new ColorButton(s, this.descriptionArea);
		this.fillColorPicker = new ColorButton(s);
		this.nameColorPicker.highlighted = true;
		this.nameColorPicker.loadColors(0);
		this.textColorPicker.highlighted = true;
		this.textColorPicker.loadColors(0);
		this.fillColorPicker.highlighted = true;
		this.fillColorPicker.loadColors(0);
		this.limitModeChoice = new Choice();
		this.accessChoice = new Choice();
		this.restrictionSetting = new BoolProperty(null, "restricted");
		this.restrictionSetting.setToggleable(true);
		this.sortByColumn(this.restrictionSetting, 0);
		this.restrictionSetting.highlighted = false;
		ListColumn typeColumn = new ListColumn("Type", "type");
		this.addColumn(typeColumn);
		typeColumn.highlighted = false;
		this.nameColumn.setWidth(250);
		// The shared CheckboxGroup keeps public and private mutually exclusive.
		CheckboxGroup group = new CheckboxGroup();
		this.publicRadio = new Checkbox(Strings.get(356), group, false);
		this.privateRadio = new Checkbox(Strings.get(357), group, false);
		// Index 1 of limitModeChoice is the mode that allows limits below 10 and sets bit 32.
		this.limitModeChoice.addItem(Strings.get(358));
		this.limitModeChoice.addItem(Strings.get(359));
		// These three items must keep this order, since the indexes 0, 1 and 2 drive flags 6 and
		// 7.
		this.accessChoice.addItem(Strings.get(419));
		this.accessChoice.addItem(Strings.get(420));
		this.accessChoice.addItem(Strings.get(421));
		this.addLabeled(Strings.get(360), this.publicRadio);
		this.addLabeled("", this.privateRadio);
		this.addLabeledPair(Strings.get(361), this.limitField, this.limitModeChoice);
		// The list is cleared first so it holds only the session's ignore entries.
		this.itemList.items.clear();
		try
		{
			for(int index = 0; index < s.ignoreEntries.size(); index++)
			{
				IgnoreEntry entry = (IgnoreEntry) s.ignoreEntries.get(index);
				this.itemList.addItem(entry);
			}
		}
		catch(Throwable t)
		{
			throw t;
		}
	}
}
