package chat;

import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Event;
import java.awt.TextField;

/**
 * Panel for editing the chat's style records: their colors, fonts and flags.
 */

public final class ChatSettingsPanel extends ItemPanel
{
	/**
	 * The index of the entry carrying flag 62 when the list was loaded.
	 */
	private int ownIndex;

	private TextField nameField2;

	private TextField sizeField;

	private TextField marginField;

	private TextField spacingField;

	private TextField indentField;

	private TextField padField;

	private TextField widthField;

	private TextField heightField;

	private ColorPicker underlineSetting;

	private ColorPicker italicSetting;

	private ColorPicker strikeSetting;

	private ColorPicker blinkSetting;

	private ColorPicker reverseSetting;

	private ColorPicker boldSetting;

	private ColorPicker flashSetting;

	private ColorPicker inverseSetting;

	private ColorButton nameEditor;

	private ColorButton sizeEditor;

	private ColorButton marginEditor;

	private ColorButton spacingEditor;

	private ColorButton indentEditor;

	private ColorButton widthEditor;

	private ColorButton heightEditor;

	private ColorButton textColorEditor;

	private ColorButton backgroundColorEditor;

	private TextField textColorField;

	private TextField backgroundColorField;

	private FontChoice fontFamilyChoice;

	private Choice fontSizeChoice;

	private Choice alignmentChoice;

	private Checkbox boldCheckbox;

	private Checkbox italicCheckbox;

	private Checkbox underlineCheckbox;

	private Checkbox blinkCheckbox;

	private Checkbox reverseCheckbox;

	private Checkbox flagCheckbox55;

	private Checkbox flagCheckbox54;

	private TextField fontNameField;

	private Choice lineSpacingChoice;

	/**
	 * Creates a new blank entry.
	 */

	public final Record pickReplacement()
	{
		return new DefaultFlagEntry (-999, "");
	}

	/**
	 * Adds this panel's fields to the dialog.
	 */

	public final void handleDialogClosed(FormDialog dialog)
	{
		// Each text field is paired with the ColorButton built on that same field in the
		// constructor, whatever the names suggest. The last argument groups fields as 0, 1 or 2;
		// tags holds three names.
		dialog.addLabeledField(Messages.get (74), nameField2, 0);

		dialog.addLabeledField(Messages.get (190), fontNameField, 0);

		dialog.addLabeledPair(Messages.get (191), sizeField, nameEditor, 0);
		dialog.addLabeledPair(Messages.get (192), marginField, sizeEditor, 0);
		dialog.addLabeledField(Messages.get (193), underlineSetting, 0);
		dialog.addLabeledPair(Messages.get (194), spacingField, marginEditor, 0);
		dialog.addLabeledField(Messages.get (195), italicSetting, 0);
		dialog.addLabeledPair(Messages.get (196), indentField, spacingEditor, 0);
		dialog.addLabeledField(Messages.get (197), strikeSetting, 0);
		dialog.addLabeledPair(Messages.get (198), padField, indentEditor, 0);
		dialog.addLabeledField(Messages.get (199), blinkSetting, 0);

		dialog.addLabeledField(Messages.get (200), reverseSetting, 0);
		dialog.addLabeledField(Messages.get (201), flashSetting, 0);
		dialog.addLabeledField(Messages.get (202), boldSetting, 0);
		dialog.addLabeledField(Messages.get (203), inverseSetting, 0);

		dialog.addLabeledField(Messages.get (204), fontFamilyChoice, 1);
		dialog.addLabeledField(Messages.get (205), alignmentChoice, 1);
		dialog.addLabeledField(Messages.get (206), fontSizeChoice, 1);
		dialog.addLabeledField(Messages.get (207), lineSpacingChoice, 1);
		dialog.addLabeledField(Messages.get (208), boldCheckbox, 1);
		dialog.addLabeledField(Messages.get (209), italicCheckbox, 1);
		dialog.addLabeledField(Messages.get (210), underlineCheckbox, 1);
		dialog.addLabeledField(Messages.get (211), blinkCheckbox, 1);
		dialog.addLabeledField(Messages.get (212), reverseCheckbox, 1);
		dialog.addLabeledField(Messages.get (213), flagCheckbox55, 1);
		dialog.addLabeledField(Messages.get (214), flagCheckbox54, 1);

		dialog.addLabeledPair(Messages.get (215), widthField, widthEditor, 1);
		dialog.addLabeledPair(Messages.get (216), heightField, heightEditor, 1);

		dialog.addLabeledPair(Messages.get ("Text Color (rgb):"), textColorField, textColorEditor, 2);
		dialog.addLabeledPair(Messages.get ("Background Color (rgb):"), backgroundColorField, backgroundColorEditor, 2);
	}

	/**
	 * Handles widget events from the dialog; this panel handles none.
	 */

	public final boolean handleDialogEvent(FormDialog dialog, Event evt)
	{
		// Returning false leaves every dialog event to the caller.
		return false;
	}

	/**
	 * Copies the dialog fields into the given record.
	 */

	public final boolean isAllowed(Record item )
	{
		// The record must be a DefaultFlagEntry. The method always accepts, so every edit is
		// written back.
		DefaultFlagEntry style = (DefaultFlagEntry) item;

		style.name = nameField2.getText();
		style.foreground = ColorUtil.parseColor(sizeField.getText());
		style.background = ColorUtil.parseColor(marginField.getText());
		style.selected = ColorUtil.parseColor(spacingField.getText());
		style.tagHover = ColorUtil.parseColor(indentField.getText());
		style.linkHover = ColorUtil.parseColor(padField.getText());
		style.menuColor = ColorUtil.parseColor(widthField.getText());
		style.menuHover = ColorUtil.parseColor(heightField.getText());
		style.textColor = ColorUtil.parseColor(textColorField.getText());
		style.backgroundColor = ColorUtil.parseColor(backgroundColorField.getText());

		style.highlight = underlineSetting.isChecked();
		style.tagColor = italicSetting.isChecked();
		style.linkColor = strikeSetting.isChecked();
		style.visitedColor = blinkSetting.isChecked();
		style.borderColor = reverseSetting.isChecked();
		style.hoverColor = boldSetting.isChecked();
		style.shadowColor = flashSetting.isChecked();
		style.accentColor = inverseSetting.isChecked();

		style.fontFamily = new String (fontFamilyChoice.getSelectedItem());
		style.alignment = alignmentChoice.getSelectedIndex();
		// The font size items are all digit strings, so the parse cannot fail on them.
		style.fontSize = Integer.parseInt (fontSizeChoice.getSelectedItem());

		style.setFontName (fontNameField.getText());
		style.setBold (boldCheckbox.getState ());
		style.setItalic (italicCheckbox.getState ());
		style.setUnderline (underlineCheckbox.getState ());
		style.setBlink (blinkCheckbox.getState ());
		style.setReverse (reverseCheckbox.getState ());
		style.setFlag (55, flagCheckbox55.getState ());
		style.setFlag (54, flagCheckbox54.getState ());

		String lineSpacingValue = lineSpacingChoice.getSelectedItem ();

		// "None" is the only non-numeric line spacing item and maps to 0; onItemChanged maps 0
		// back to it.
		if ("None".equals (lineSpacingValue))
			lineSpacingValue = "0";

		style.lineSpacing = Integer.parseInt (lineSpacingValue);
		return true;
	}

	/**
	 * Loads the given record into the dialog fields.
	 */

	public final void onItemChanged(Record itemTest )
	{
		DefaultFlagEntry style = (DefaultFlagEntry) itemTest;

		nameField2.setText (style.name);
		sizeField.setText (ColorUtil.clampColor(style.foreground));
		marginField.setText (ColorUtil.clampColor(style.background));
		spacingField.setText (ColorUtil.clampColor(style.selected));
		indentField.setText (ColorUtil.clampColor(style.tagHover));
		padField.setText (ColorUtil.clampColor(style.linkHover));
		widthField.setText (ColorUtil.clampColor(style.menuColor));
		heightField.setText (ColorUtil.clampColor(style.menuHover));

		underlineSetting.setChecked (style.highlight);
		italicSetting.setChecked (style.tagColor);
		strikeSetting.setChecked (style.linkColor);
		blinkSetting.setChecked (style.visitedColor);
		reverseSetting.setChecked (style.borderColor);
		boldSetting.setChecked (style.hoverColor);
		flashSetting.setChecked (style.shadowColor);
		inverseSetting.setChecked (style.accentColor);

		fontFamilyChoice.select (style.fontFamily);
		// Choice.select with a string not in the list leaves the current selection unchanged, so
		// sizes outside the list are not shown.
		fontSizeChoice.select (String.valueOf (style.fontSize));
		alignmentChoice.select (style.alignment);

		fontNameField.setText (style.getFontName ());
		boldCheckbox.setState (style.isBold ());
		italicCheckbox.setState (style.isItalic ());
		underlineCheckbox.setState (style.isUnderline ());
		blinkCheckbox.setState (style.isBlink ());
		reverseCheckbox.setState (style.isReverse ());
		flagCheckbox55.setState (style.hasFlag (55));
		flagCheckbox54.setState (style.hasFlag (54));

		if (style.lineSpacing == 0)
			lineSpacingChoice.select ("None");
		else
			lineSpacingChoice.select (style.lineSpacing + "");

		nameEditor.loadColors (style.foreground);
		sizeEditor.loadColors (style.background);
		marginEditor.loadColors (style.selected);
		spacingEditor.loadColors (style.tagHover);
		indentEditor.loadColors (style.linkHover);
		widthEditor.loadColors (style.menuColor);
		heightEditor.loadColors (style.menuHover);
		textColorEditor.loadColors (style.textColor);
		backgroundColorEditor.loadColors (style.backgroundColor);
	}

	/**
	 * Reloads the entries from the session's style records and remembers the
	 * index of the one carrying flag 62.
	 */

	public final void refresh()
	{
		// The base list is rebuilt first. ownIndex keeps its previous value if no record carries
		// flag 62; if several do, the last one wins.
		super.refresh();

		int i = 0;

		try
		{	for (i = 0; i < ((ChatContext) session).records.size(); i++)
			{	DefaultFlagEntry item = new DefaultFlagEntry ((StyleRecord) ((ChatContext) session).records.get (i));

				if (item.hasFlag (62))
					ownIndex = item.index;

				insertItem (item);
			}
		}
		catch (Throwable t)
		{
			throw t;
		}
	}

	/**
	 * Sends the active style records through the session. Nothing is sent if
	 * the list is unmodified and the entry carrying flag 62 still has the
	 * index it had when loaded.
	 */

	public final void build()
	{
		// An unmodified list is still sent when the flag-62 entry has moved, or when no entry has
		// flag 62 at all.
		if (!modified)
		{	boolean recalculateStyles = true;

			search_loop:
			for (int i = 0; i < getItemCount(); i++)
			{	StyleRecord test = (StyleRecord) getItem (i);
				if (test.hasFlag (62))
				{	recalculateStyles = !(test.index == ownIndex);
					break search_loop;
				}
			}

			if (!recalculateStyles)
				return;
		}

		int column = 0;

		ConfigMessage out = new ConfigMessage (67341, countSelected ());

		out.startRow = -1;
		out.endRow = -1;

		for (int i = 0; i < getItemCount(); i++)
		{	StyleRecord style = (StyleRecord) getItem (i);

			if (style.active != 0)
			{	out.setRowKey (column, style.id);

				out.setCell (column, 0, style.index);

				// Records with flag 63 send only their key and index.
				if (!style.hasFlag (63))
				{	out.setCell (column, 1, style.foreground.getRGB ());
					out.setCell (column, 2, style.background.getRGB ());
					out.setCell (column, 3, style.highlight.getRGB ());
					out.setCell (column, 4, style.selected.getRGB ());
					out.setCell (column, 5, style.linkColor.getRGB ());
					out.setCell (column, 6, style.linkHover.getRGB ());
					out.setCell (column, 7, style.visitedColor.getRGB ());
					out.setCell (column, 8, style.borderColor.getRGB ());
					out.setCell (column, 9, style.shadowColor.getRGB ());
					out.setCell (column, 10, style.hoverColor.getRGB ());
					out.setCell (column, 11, style.accentColor.getRGB ());

					out.setCell (column, 12, style.alignment);
					out.setCell (column, 13, style.fontSize);
					out.setCell (column, 14, style.lineSpacing);

					out.setCell (column, 15, style.tagColor.getRGB ());
					out.setCell (column, 16, style.tagHover.getRGB ());
					out.setCell (column, 17, style.menuColor.getRGB ());
					out.setCell (column, 18, style.menuHover.getRGB ());
					out.setCell (column, 19, style.textColor.getRGB ());
					out.setCell (column, 20, style.backgroundColor.getRGB ());

					out.setCell (column, 0, style.name);
					out.setCell (column, 1, style.fontFamily);

					out.setCell (column, 2, style.getFontName());

					out.setRowKey (column, style.id);
				}
				column++;
			}
		}

		session.send (out);
		// Clearing modified lets the next unchanged build return early.
		modified = false;
	}

	ChatSettingsPanel(AppContext root )
	{
		super(root, Messages.get (112), Messages.get (113));

		nameField2 = new TextField(20);
		sizeField = new TextField(8);
		marginField = new TextField(8);
		spacingField = new TextField(8);
		indentField = new TextField(8);
		padField = new TextField(8);
		widthField = new TextField(8);
		heightField = new TextField(8);

		italicSetting = new ColorPicker();
		underlineSetting = new ColorPicker();
		strikeSetting = new ColorPicker();
		blinkSetting = new ColorPicker();
		reverseSetting = new ColorPicker();

		boldSetting = new ColorPicker();
		flashSetting = new ColorPicker();
		inverseSetting = new ColorPicker();

		fontFamilyChoice = new FontChoice();
		alignmentChoice = new Choice();
		fontSizeChoice = new Choice();

		boldCheckbox = new Checkbox();
		italicCheckbox = new Checkbox();
		underlineCheckbox = new Checkbox();
		blinkCheckbox = new Checkbox();
		reverseCheckbox = new Checkbox();
		fontNameField = new TextField(20);

		lineSpacingChoice = new Choice();

		sortByColumn(this.styles, 0);

		// These strings must stay numeric for the parse in isAllowed.
		fontSizeChoice.addItem ("9");
		fontSizeChoice.addItem ("10");
		fontSizeChoice.addItem ("12");
		fontSizeChoice.addItem ("14");
		fontSizeChoice.addItem ("16");
		fontSizeChoice.addItem ("18");
		fontSizeChoice.addItem ("20");
		fontSizeChoice.addItem ("22");
		fontSizeChoice.addItem ("24");

		alignmentChoice.addItem (Messages.get (217));
		alignmentChoice.addItem (Messages.get (218));
		alignmentChoice.addItem (Messages.get (219));
		alignmentChoice.addItem (Messages.get (220));

		// "None" must match the literal checked in isAllowed and onItemChanged.
		lineSpacingChoice.addItem ("None");
		lineSpacingChoice.addItem ("2");
		lineSpacingChoice.addItem ("4");
		lineSpacingChoice.addItem ("6");
		lineSpacingChoice.addItem ("8");
		lineSpacingChoice.addItem ("10");
		lineSpacingChoice.addItem ("12");
		lineSpacingChoice.addItem ("14");
		lineSpacingChoice.addItem ("16");
		lineSpacingChoice.addItem ("18");
		lineSpacingChoice.addItem ("20");
		lineSpacingChoice.addItem ("22");
		lineSpacingChoice.addItem ("24");

		tags = new String [] {Messages.get (221), Messages.get (222), Messages.get ("SMS Fonts/Colors")};

		// Each ColorButton edits the text field it is given; handleDialogClosed places each button
		// beside its own field.
		nameEditor = new ColorButton(root, sizeField);
		sizeEditor = new ColorButton(root, marginField);
		marginEditor = new ColorButton(root, spacingField);
		spacingEditor = new ColorButton(root, indentField);
		indentEditor = new ColorButton(root, padField);

		widthEditor = new ColorButton(root, widthField);
		heightEditor = new ColorButton(root, heightField);

		textColorField = new TextField(8);
		backgroundColorField = new TextField(8);

		textColorEditor = new ColorButton(root, textColorField);
		backgroundColorEditor = new ColorButton(root, backgroundColorField);

		flagCheckbox55 = new Checkbox();
		flagCheckbox54 = new Checkbox();
	}
}
