/*
 * Edits the chat's style records in an item list. refresh wraps each of the session's style
 * records in a DefaultFlagEntry, inserts it, and notes in ownIndex the id of the entry with flag
 * 62. onItemChanged loads one entry into the widgets, and isAllowed copies the widgets back into
 * it. build packs every entry with a nonzero status into one Packet and sends it through the
 * session, unless nothing changed. refresh must run before build, because build compares against
 * the ownIndex value that refresh stores.
 */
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
	 * The id of the entry carrying flag 62 when the list was loaded.
	 */
	private int ownIndex;

	/**
	 * Holds the record's name; it is copied to and from style.name.
	 */
	private TextField nameField;

	/**
	 * Shows the color as hex text: onItemChanged fills it with ColorUtil.toHex and isAllowed reads
	 * it back with ColorUtil.parseColor, as do the other color text fields.
	 */
	private TextField foregroundField;

	private TextField backgroundField;

	private TextField selectedField;

	private TextField tagHoverField;

	private TextField linkHoverField;

	private TextField menuColorField;

	private TextField menuHoverField;

	/**
	 * A button with no text field: isAllowed takes its color from the button's background, and
	 * onItemChanged sets it with setColor. The seven editors below it work the same way.
	 */
	private ColorButton highlightEditor;

	private ColorButton tagColorEditor;

	private ColorButton linkColorEditor;

	private ColorButton visitedColorEditor;

	private ColorButton borderColorEditor;

	private ColorButton hoverColorEditor;

	private ColorButton shadowColorEditor;

	private ColorButton accentColorEditor;

	private ColorButton foregroundEditor;

	private ColorButton backgroundEditor;

	private ColorButton selectedEditor;

	private ColorButton tagHoverEditor;

	private ColorButton linkHoverEditor;

	private ColorButton menuColorEditor;

	private ColorButton menuHoverEditor;

	private ColorButton textColorEditor;

	private ColorButton backgroundColorEditor;

	private TextField textColorField;

	private TextField backgroundColorField;

	private FontChoice fontFamilyChoice;

	/**
	 * Starts with nine preset sizes from 9 to 24; onItemChanged appends any other positive size a
	 * record carries.
	 */
	private Choice fontSizeChoice;

	/**
	 * The selected index, 0 to 3, is stored directly as style.alignment.
	 */
	private Choice alignmentChoice;

	private Checkbox boldCheckbox;

	private Checkbox italicCheckbox;

	private Checkbox underlineCheckbox;

	private Checkbox blinkCheckbox;

	private Checkbox reverseCheckbox;

	/**
	 * Mirrors flag 55 of the record through setFlag and hasFlag; flagCheckbox54 does the same for
	 * flag 54.
	 */
	private Checkbox flagCheckbox55;

	private Checkbox flagCheckbox54;

	private TextField fontNameField;

	/**
	 * The item "None" stands for a spacing of 0; the other items are the spacing as a decimal
	 * string.
	 */
	private Choice lineSpacingChoice;

	/**
	 * Creates a new blank entry.
	 */

	public final Record pickReplacement()
	{
		// The new entry has id -999 and an empty name; every other value comes from the
		// DefaultFlagEntry constructor.
		return new DefaultFlagEntry (-999, "");
	}

	/**
	 * Adds this panel's fields to the dialog.
	 */

	public final void addFields(FormDialog dialog)
	{
		// Each text field is paired with the ColorButton built on that same field in the
		// constructor. The last argument groups fields as 0, 1 or 2;
		// tags holds three names.
		dialog.addLabeledField(Strings.get (74), nameField, 0);

		// The font name field sits in group 0, beside the name, although the other font widgets
		// are in group 1.
		dialog.addLabeledField(Strings.get (190), fontNameField, 0);

		// addLabeledPair puts a text field and its paired button under one label.
		dialog.addLabeledPair(Strings.get (191), foregroundField, foregroundEditor, 0);
		dialog.addLabeledPair(Strings.get (192), backgroundField, backgroundEditor, 0);
		// Highlight has no text field, so only its button is added.
		dialog.addLabeledField(Strings.get (193), highlightEditor, 0);
		dialog.addLabeledPair(Strings.get (194), selectedField, selectedEditor, 0);
		dialog.addLabeledField(Strings.get (195), tagColorEditor, 0);
		dialog.addLabeledPair(Strings.get (196), tagHoverField, tagHoverEditor, 0);
		dialog.addLabeledField(Strings.get (197), linkColorEditor, 0);
		dialog.addLabeledPair(Strings.get (198), linkHoverField, linkHoverEditor, 0);
		dialog.addLabeledField(Strings.get (199), visitedColorEditor, 0);

		dialog.addLabeledField(Strings.get (200), borderColorEditor, 0);
		dialog.addLabeledField(Strings.get (201), shadowColorEditor, 0);
		dialog.addLabeledField(Strings.get (202), hoverColorEditor, 0);
		dialog.addLabeledField(Strings.get (203), accentColorEditor, 0);

		// Group 1 holds the font choices, the style checkboxes and the menu color pairs.
		dialog.addLabeledField(Strings.get (204), fontFamilyChoice, 1);
		dialog.addLabeledField(Strings.get (205), alignmentChoice, 1);
		dialog.addLabeledField(Strings.get (206), fontSizeChoice, 1);
		dialog.addLabeledField(Strings.get (207), lineSpacingChoice, 1);
		dialog.addLabeledField(Strings.get (208), boldCheckbox, 1);
		dialog.addLabeledField(Strings.get (209), italicCheckbox, 1);
		dialog.addLabeledField(Strings.get (210), underlineCheckbox, 1);
		dialog.addLabeledField(Strings.get (211), blinkCheckbox, 1);
		dialog.addLabeledField(Strings.get (212), reverseCheckbox, 1);
		dialog.addLabeledField(Strings.get (213), flagCheckbox55, 1);
		dialog.addLabeledField(Strings.get (214), flagCheckbox54, 1);

		dialog.addLabeledPair(Strings.get (215), menuColorField, menuColorEditor, 1);
		dialog.addLabeledPair(Strings.get (216), menuHoverField, menuHoverEditor, 1);

		// Group 2 holds only the text and background color pairs; their labels are passed to
		// Strings.get as literal text rather than as numbers.
		dialog.addLabeledPair(Strings.get ("Text Color (rgb):"), textColorField, textColorEditor, 2);
		dialog.addLabeledPair(Strings.get ("Background Color (rgb):"), backgroundColorField, backgroundColorEditor, 2);
	}

	/**
	 * Handles widget events from the dialog; this panel handles none.
	 */

	public final boolean handleDialogEvent(FormDialog dialog, Event evt)
	{
		// Returning false leaves every dialog event to whoever handles it next.
		return false;
	}

	/**
	 * Copies the dialog fields into the given record.
	 */

	public final boolean isAllowed(Record item )
	{
		// The record must be a DefaultFlagEntry; any other Record subtype makes this cast throw
		// ClassCastException.
		DefaultFlagEntry style = (DefaultFlagEntry) item;

		style.name = nameField.getText();
		style.foreground = ColorUtil.parseColor(foregroundField.getText());
		style.background = ColorUtil.parseColor(backgroundField.getText());
		style.selected = ColorUtil.parseColor(selectedField.getText());
		style.tagHover = ColorUtil.parseColor(tagHoverField.getText());
		style.linkHover = ColorUtil.parseColor(linkHoverField.getText());
		style.menuColor = ColorUtil.parseColor(menuColorField.getText());
		style.menuHover = ColorUtil.parseColor(menuHoverField.getText());
		style.textColor = ColorUtil.parseColor(textColorField.getText());
		style.backgroundColor = ColorUtil.parseColor(backgroundColorField.getText());

		// These colors come from the buttons' backgrounds, not from text fields.
		style.highlight = highlightEditor.getBackground();
		style.tagColor = tagColorEditor.getBackground();
		style.linkColor = linkColorEditor.getBackground();
		style.visitedColor = visitedColorEditor.getBackground();
		style.borderColor = borderColorEditor.getBackground();
		style.hoverColor = hoverColorEditor.getBackground();
		style.shadowColor = shadowColorEditor.getBackground();
		style.accentColor = accentColorEditor.getBackground();

		style.fontFamily = new String (fontFamilyChoice.getSelectedItem());
		style.alignment = alignmentChoice.getSelectedIndex();
		// Every item in fontSizeChoice is a decimal string, either one of the presets or a size
		// appended by onItemChanged, so parseInt receives a number.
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

		// "None" becomes 0 before parsing. For example, "None" gives 0 and "12" gives 12.
		if ("None".equals (lineSpacingValue))
			lineSpacingValue = "0";

		style.lineSpacing = Integer.parseInt (lineSpacingValue);
		// Returns true unless a parse above throws, so no entry is rejected here.
		return true;
	}

	/**
	 * Loads the given record into the dialog fields.
	 */

	public final void onItemChanged(Record itemTest )
	{
		// The same cast rule as in isAllowed applies: the record must be a DefaultFlagEntry.
		DefaultFlagEntry style = (DefaultFlagEntry) itemTest;

		nameField.setText (style.name);
		// toHex is the counterpart of the parseColor calls in isAllowed, so an unedited field
		// parses back to the same color.
		foregroundField.setText (ColorUtil.toHex(style.foreground));
		backgroundField.setText (ColorUtil.toHex(style.background));
		selectedField.setText (ColorUtil.toHex(style.selected));
		tagHoverField.setText (ColorUtil.toHex(style.tagHover));
		linkHoverField.setText (ColorUtil.toHex(style.linkHover));
		menuColorField.setText (ColorUtil.toHex(style.menuColor));
		menuHoverField.setText (ColorUtil.toHex(style.menuHover));

		highlightEditor.setColor (style.highlight);
		tagColorEditor.setColor (style.tagColor);
		linkColorEditor.setColor (style.linkColor);
		visitedColorEditor.setColor (style.visitedColor);
		borderColorEditor.setColor (style.borderColor);
		hoverColorEditor.setColor (style.hoverColor);
		shadowColorEditor.setColor (style.shadowColor);
		accentColorEditor.setColor (style.accentColor);

		fontFamilyChoice.select (style.fontFamily);
		// For fontSize 11, select("11") finds no item, so "11" is appended and selected. A later
		// record of size 11 finds that item already there and adds no duplicate. A size of 0 or
		// less leaves the previous selection in place.
		fontSizeChoice.select (String.valueOf (style.fontSize));
		// Choice.select with a string not in the list leaves the current selection unchanged, so a
		// record's size outside the list is added to it and selected; a new record has none.
		if (style.fontSize > 0 && !String.valueOf (style.fontSize).equals (fontSizeChoice.getSelectedItem ()))
		{	fontSizeChoice.addItem (String.valueOf (style.fontSize));
			fontSizeChoice.select (String.valueOf (style.fontSize));
		}
		// Choice.select(int) throws IllegalArgumentException unless alignment is a valid index, 0
		// to 3 here.
		alignmentChoice.select (style.alignment);

		fontNameField.setText (style.getFontName ());
		boldCheckbox.setState (style.isBold ());
		italicCheckbox.setState (style.isItalic ());
		underlineCheckbox.setState (style.isUnderline ());
		blinkCheckbox.setState (style.isBlink ());
		reverseCheckbox.setState (style.isReverse ());
		flagCheckbox55.setState (style.hasFlag (55));
		flagCheckbox54.setState (style.hasFlag (54));

		// A spacing of 0 shows as "None". A value that is not in the list, such as 5, leaves the
		// previous selection in place.
		if (style.lineSpacing == 0)
			lineSpacingChoice.select ("None");
		else
			lineSpacingChoice.select (style.lineSpacing + "");

		// The buttons paired with text fields receive the same colors that the fields show as hex.
		foregroundEditor.setColor (style.foreground);
		backgroundEditor.setColor (style.background);
		selectedEditor.setColor (style.selected);
		tagHoverEditor.setColor (style.tagHover);
		linkHoverEditor.setColor (style.linkHover);
		menuColorEditor.setColor (style.menuColor);
		menuHoverEditor.setColor (style.menuHover);
		textColorEditor.setColor (style.textColor);
		backgroundColorEditor.setColor (style.backgroundColor);
	}

	/**
	 * Reloads the entries from the session's style records and remembers the
	 * id of the one carrying flag 62.
	 */

	public final void refresh()
	{
		super.refresh();

		int i = 0;

		try
		{	for (i = 0; i < session.styleRecords.size(); i++)
			{	DefaultFlagEntry item = new DefaultFlagEntry ((StyleRecord) session.styleRecords.get (i));

				// If several entries carry flag 62, the last one's id is kept. If none does,
				// ownIndex keeps its previous value, which starts at 0.
				if (item.hasFlag (62))
					ownIndex = item.id;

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
	 * id it had when loaded.
	 */

	public final void build()
	{
		// A modified list is always sent. An unmodified one is sent only when the flag-62 entry's
		// id differs from ownIndex.
		if (!modified)
		{	boolean recalculateStyles = true;

			search_loop:
			for (int i = 0; i < getItemCount(); i++)
			{	StyleRecord test = (StyleRecord) getItem (i);
				// Only the first entry with flag 62 is checked. For example, if ownIndex is 7 and
				// that entry's id is 7, build returns without sending; if its id is 9, it sends.
				// If no entry has flag 62, recalculateStyles stays true and the packet is sent.
				if (test.hasFlag (62))
				{	recalculateStyles = !(test.id == ownIndex);
					break search_loop;
				}
			}

			if (!recalculateStyles)
				return;
		}

		int column = 0;

		// The packet is built with countChanged() as its second argument. Columns are then filled
		// one per entry with nonzero status.
		Packet out = new Packet (67341, countChanged ());

		out.target = -1;
		out.source = -1;

		for (int i = 0; i < getItemCount(); i++)
		{	StyleRecord style = (StyleRecord) getItem (i);

			// Entries with status 0 take no column, so the columns stay contiguous. For example,
			// statuses 0, 2, 1 put the second and third entries in columns 0 and 1.
			if (style.status != 0)
			{	out.setFlags (column, style.flags);

				// The id always goes in integer index 0, even for flag-63 entries.
				out.put (column, 0, style.id);

				// Records with flag 63 send only their flags and id.
				if (!style.hasFlag (63))
				{	out.put (column, 1, style.foreground.getRGB ());
					// Integer indexes 1 to 20 each hold a fixed field, so reordering these lines
					// changes the packet's layout.
					out.put (column, 2, style.background.getRGB ());
					out.put (column, 3, style.highlight.getRGB ());
					out.put (column, 4, style.selected.getRGB ());
					out.put (column, 5, style.linkColor.getRGB ());
					out.put (column, 6, style.linkHover.getRGB ());
					out.put (column, 7, style.visitedColor.getRGB ());
					out.put (column, 8, style.borderColor.getRGB ());
					out.put (column, 9, style.shadowColor.getRGB ());
					out.put (column, 10, style.hoverColor.getRGB ());
					out.put (column, 11, style.accentColor.getRGB ());

					out.put (column, 12, style.alignment);
					out.put (column, 13, style.fontSize);
					out.put (column, 14, style.lineSpacing);

					out.put (column, 15, style.tagColor.getRGB ());
					out.put (column, 16, style.tagHover.getRGB ());
					out.put (column, 17, style.menuColor.getRGB ());
					out.put (column, 18, style.menuHover.getRGB ());
					out.put (column, 19, style.textColor.getRGB ());
					out.put (column, 20, style.backgroundColor.getRGB ());

					// The name, font family and font name go in at indexes 0 to 2 through put's
					// String form.
					out.put (column, 0, style.name);
					out.put (column, 1, style.fontFamily);

					out.put (column, 2, style.getFontName());

					out.setFlags (column, style.flags);
				}
				column++;
			}
		}

		session.send (out);
		// Clearing modified after sending means the next build sends nothing unless the list
		// changes or the flag-62 entry's id differs from ownIndex.
		modified = false;
	}

	ChatSettingsPanel(ChatContext root )
	{
		super(root, Strings.get (112), Strings.get (113));

		nameField = new TextField(20);
		foregroundField = new TextField(8);
		backgroundField = new TextField(8);
		selectedField = new TextField(8);
		tagHoverField = new TextField(8);
		linkHoverField = new TextField(8);
		menuColorField = new TextField(8);
		menuHoverField = new TextField(8);

		// These editors are built without a text field; their color lives only in the button.
		tagColorEditor = new ColorButton(root);
		highlightEditor = new ColorButton(root);
		linkColorEditor = new ColorButton(root);
		visitedColorEditor = new ColorButton(root);
		borderColorEditor = new ColorButton(root);

		hoverColorEditor = new ColorButton(root);
		shadowColorEditor = new ColorButton(root);
		accentColorEditor = new ColorButton(root);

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

		sortByColumn(this.defaultColumn, 0);

		// These nine sizes are the only choices until onItemChanged appends another.
		fontSizeChoice.addItem ("9");
		fontSizeChoice.addItem ("10");
		fontSizeChoice.addItem ("12");
		fontSizeChoice.addItem ("14");
		fontSizeChoice.addItem ("16");
		fontSizeChoice.addItem ("18");
		fontSizeChoice.addItem ("20");
		fontSizeChoice.addItem ("22");
		fontSizeChoice.addItem ("24");

		// The four items' positions, 0 to 3, are the alignment values stored in records.
		alignmentChoice.addItem (Strings.get (217));
		alignmentChoice.addItem (Strings.get (218));
		alignmentChoice.addItem (Strings.get (219));
		alignmentChoice.addItem (Strings.get (220));

		// "None" is item 0, followed by the even spacings from 2 to 24.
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

		tags = new String [] {Strings.get (221), Strings.get (222), Strings.get ("SMS Fonts/Colors")};

		// Each ColorButton edits the text field it is given; addFields places each button
		// beside its own field.
		foregroundEditor = new ColorButton(root, foregroundField);
		backgroundEditor = new ColorButton(root, backgroundField);
		selectedEditor = new ColorButton(root, selectedField);
		tagHoverEditor = new ColorButton(root, tagHoverField);
		linkHoverEditor = new ColorButton(root, linkHoverField);

		menuColorEditor = new ColorButton(root, menuColorField);
		menuHoverEditor = new ColorButton(root, menuHoverField);

		// Both fields must exist before the ColorButton constructors below receive them; created
		// later, the buttons would be given null.
		textColorField = new TextField(8);
		backgroundColorField = new TextField(8);

		textColorEditor = new ColorButton(root, textColorField);
		backgroundColorEditor = new ColorButton(root, backgroundColorField);

		// These checkboxes are created last, but addFields and onItemChanged both use them, so the
		// constructor must finish before either is called.
		flagCheckbox55 = new Checkbox();
		flagCheckbox54 = new Checkbox();
	}
}
