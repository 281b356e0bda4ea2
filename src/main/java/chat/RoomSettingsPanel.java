/*
 * Shows and edits room limits and options. refresh copies the session's values, the room flag bits
 * and the room color into the fields. build parses the nine number fields in a fixed order and
 * stops at the first one that is not an integer, focusing and selecting it. It then sends one
 * packet row with the eleven values and the updated flag word. The flag word starts from the
 * session's current roomFlags, so bits this panel does not edit are sent unchanged.
 */
package chat;

import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.TextField;

public final class RoomSettingsPanel extends FormPanel
{
	private TextField slotsField;
	private TextField levelField;
	private TextField rateField;
	private TextField delayField;
	private TextField sizeField;
	private Checkbox bit30Checkbox;
	private Checkbox bit31Checkbox;
	private Checkbox bit32Checkbox;
	private Checkbox bit33Checkbox;
	private Choice sizeChoice;
	private Choice modeChoice;
	private ActionButton headerLabel;
	private ChatContext session;
	private ColorButton colorPicker;
	private TextField minSlotsField;
	private TextField minLevelField;
	private TextField minRateField;
	private TextField minDelayField;


	/**
	 * Values are trimmed before parsing. A field that fails to parse throws ValidationException
	 * before anything is sent, so no partial update goes out.
	 */
	public final void build()
	{
		String s = slotsField.getText().trim();
		String s1 = levelField.getText().trim();
		String s2 = rateField.getText().trim();
		String s3 = delayField.getText().trim();
		String s4 = sizeField.getText().trim();
	
		int parseInt;
		try
		{
			parseInt = Integer.parseInt(s);
		}
		catch(NumberFormatException e)
		{
			this.slotsField.requestFocus();
			this.slotsField.selectAll();
			throw new ValidationException(new StringBuffer().append(Strings.get(523)).append(Strings.get(10)).toString());
		}
		
		int parseInt1;
		try
		{
			parseInt1 = Integer.parseInt(s1);
		}
		catch(NumberFormatException e)
		{
			levelField.requestFocus();
			levelField.selectAll();
			throw new ValidationException(new StringBuffer().append(Strings.get(524)).append(Strings.get(10)).toString());
		}
		
		int parseInt2;
		try
		{
			parseInt2 = Integer.parseInt(s2);
		}
		catch(NumberFormatException e)
		{
			rateField.requestFocus();
			rateField.selectAll();
			throw new ValidationException(new StringBuffer().append(Strings.get(525)).append(Strings.get(10)).toString());
		}
		
		int parseInt3;
		try
		{
			parseInt3 = Integer.parseInt(s3);
		}
		catch(NumberFormatException e)
		{
			delayField.requestFocus();
			delayField.selectAll();
			throw new ValidationException(new StringBuffer().append(Strings.get(526)).append(Strings.get(10)).toString());
		}
		
		int parseInt4;
		try
		{
			parseInt4 = Integer.parseInt(s4);
		}
		catch(NumberFormatException e)
		{
			sizeField.requestFocus();
			sizeField.selectAll();
			throw new ValidationException(new StringBuffer().append(Strings.get(527)).append(Strings.get(10)).toString());
		}
		
		// The minimum fields reuse the message strings of the main fields.
		int parseInt5;
		try
		{
			parseInt5 = Integer.parseInt(minSlotsField.getText().trim());
		}
		catch(NumberFormatException e)
		{
			minSlotsField.requestFocus();
			minSlotsField.selectAll();
			throw new ValidationException(new StringBuffer().append(Strings.get(523)).append(Strings.get(10)).toString());
		}
		
		int parseInt6;
		try
		{
			parseInt6 = Integer.parseInt(minLevelField.getText().trim());
		}
		catch(NumberFormatException e)
		{
			minLevelField.requestFocus();
			minLevelField.selectAll();
			throw new ValidationException(new StringBuffer().append(Strings.get(524)).append(Strings.get(10)).toString());
		}
		
		int parseInt7;
		try
		{
			parseInt7 = Integer.parseInt(minRateField.getText().trim());
		}
		catch(NumberFormatException e)
		{
			minRateField.requestFocus();
			minRateField.selectAll();
			throw new ValidationException(new StringBuffer().append(Strings.get(526)).append(Strings.get(10)).toString());
		}
		
		int parseInt8;
		try
		{
			parseInt8 = Integer.parseInt(minDelayField.getText().trim());
		}
		catch(NumberFormatException e)
		{
			minDelayField.requestFocus();
			minDelayField.selectAll();
			throw new ValidationException(new StringBuffer().append(Strings.get(527)).append(Strings.get(10)).toString());
		}
		
		// Checkbox states go to bits 30-33, the mode choice to bit 5
		long flags = Packet.setBit(Packet.setBit(Packet.setBit(Packet.setBit(Packet.setBit(session.roomFlags, 30, bit30Checkbox.getState()), 31, bit31Checkbox.getState()), 32, bit32Checkbox.getState()), 33, bit33Checkbox.getState()), 5, modeChoice.getSelectedIndex() == 1);
		Packet packet;
		(packet = new Packet(67844, 1)).put(0, 0, parseInt);
		packet.put(0, 1, parseInt1);
		packet.put(0, 2, parseInt2);
		packet.put(0, 3, parseInt3);
		packet.put(0, 4, parseInt4);
		// Every sizeChoice item is a numeric string, so this parse cannot fail.
		packet.put(0, 5, Integer.parseInt(sizeChoice.getSelectedItem()));
		packet.put(0, 6, colorPicker.colorRgb);
		packet.put(0, 7, parseInt5);
		packet.put(0, 8, parseInt6);
		packet.put(0, 9, parseInt7);
		packet.put(0, 10, parseInt8);
		packet.setFlags(0, flags);
		packet.target = -1;
		packet.source = -1;
		session.send(packet);
	}


	/**
	 * Only fills the widgets; nothing is sent until build runs.
	 */
	public final void refresh()
	{
		this.slotsField.setText(new Integer(session.slots).toString());
		this.levelField.setText(new Integer(this.session.level).toString());
		this.rateField.setText(new Integer(this.session.rate).toString());
		this.delayField.setText(new Integer(this.session.delay).toString());
		this.minSlotsField.setText(new Integer(session.minSlots).toString());
		this.minLevelField.setText(new Integer(this.session.minLevel).toString());
		this.minRateField.setText(new Integer(this.session.minRate).toString());
		this.sizeField.setText(new Integer(this.session.size).toString());
		this.minDelayField.setText(new Integer(this.session.minDelay).toString());
		// If sizePercent is not one of 35, 50, 75 or 100, AWT's Choice.select(String) finds no
		// match and leaves the selection as it was.
		this.sizeChoice.select(String.valueOf(this.session.sizePercent));
		this.bit30Checkbox.setState(Packet.isBitSet(session.roomFlags, 30));
		this.bit31Checkbox.setState(Packet.isBitSet(session.roomFlags, 31));
		this.bit32Checkbox.setState(Packet.isBitSet(session.roomFlags, 32));
		this.bit33Checkbox.setState(Packet.isBitSet(session.roomFlags, 33));
		
		// Bit 5 set selects mode index 1, which is the test build uses when writing bit 5.
		if(Packet.isBitSet(session.roomFlags, 5))
			this.modeChoice.select(1);
		else
			this.modeChoice.select(0);
			
		this.colorPicker.setColor(new Color(this.session.roomColor));
	}


	/**
	 * Supplies no text for any object.
	 */
	public final String asText(Object o)
	{
		return null;
	}


	/**
	 * The panel title is string 105 with "2" appended. The first row holds only two header labels,
	 * and the following rows pair a main field with a minimum field.
	 */
	public RoomSettingsPanel(ChatContext s)
	{
		super(new StringBuffer().append(Strings.get(105)).append("2").toString(), s);
		this.session = s;
		this.slotsField = new TextField(5);
		this.levelField = new TextField(5);
		this.rateField = new TextField(5);
		this.delayField = new TextField(5);
		this.sizeField = new TextField(5);
		this.minSlotsField = new TextField(5);
		this.minLevelField = new TextField(5);
		new TextField(5);
		this.minRateField = new TextField(5);
		this.minDelayField = new TextField(5);
		(this.sizeChoice = new Choice()).add("35");
		this.sizeChoice.add("50");
		this.sizeChoice.add("75");
		this.sizeChoice.add("100");
		this.bit30Checkbox = new Checkbox(Strings.get(514));
		this.bit31Checkbox = new Checkbox(Strings.get(515));
		this.bit32Checkbox = new Checkbox(Strings.get(516));
		this.bit33Checkbox = new Checkbox(Strings.get(562));
		this.colorPicker = new ColorButton(this.session);
		(this.headerLabel = new ActionButton(120, 20)).setLabel(Strings.get(647));
		(this.modeChoice = new Choice()).add(Strings.get(628));
		this.modeChoice.add(Strings.get(627));
		this.addLabeledPair("", new TextLabel(Strings.get(424), (byte) 0), new TextLabel(Strings.get(420), (byte) 0));
		this.addLabeledPair(Strings.get(517), this.slotsField, this.minSlotsField);
		this.addLabeledPair(Strings.get(518), this.levelField, this.minLevelField);
		this.addLabeledPair(Strings.get(520), this.delayField, this.minRateField);
		this.addLabeledPair(Strings.get(521), this.sizeField, this.minDelayField);
		this.addLabeled(Strings.get(519), this.rateField);
		this.addLabeled(Strings.get(522), this.sizeChoice);
		this.addLabeled(Strings.get(626), this.modeChoice);
		this.addLabeled(Strings.get(560), this.colorPicker);
		// The four flag checkboxes sit two per row, in bit order 30-33.
		this.addPair(this.bit30Checkbox, this.bit31Checkbox);
		this.addPair(this.bit32Checkbox, this.bit33Checkbox);
	}
}
