package chat;

import java.awt.Canvas;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextComponent;

public abstract class FormPanel extends Panel implements Stringifier 
{
	private String name;
	/**
	 * The names are swapped by type: "constraints" is the GridBagLayout, and "layout" is the
	 * single GridBagConstraints shared by every add call.
	 */
	private GridBagLayout constraints = new GridBagLayout();
	/**
	 * GridBagLayout.setConstraints stores a copy, so this object can be changed after each add.
	 * Fields an add method doesn't assign keep whatever the previous call left.
	 */
	private GridBagConstraints layout = new GridBagConstraints();
	private boolean spacerAdded = false;

	protected Frame frame;

	public boolean modified = false;

	/**
	 *	Construct the panel.
	 *	@param name The panel name.
	 */
	public FormPanel(String name, ChatContext context)
	{
		super();

		this.name = name;

		//	Setup the layout manager and layout parameters.

		setLayout(constraints);
		// This is the default padding for ordinary rows. addTitledRow swaps it out temporarily and
		// puts it back.
		layout.insets = new Insets(1, 2, 1, 2);

		//	Insert the label row describing the panel.

		addTitledRow(name, Fonts.labelFont, true);

		//	Set the colors.

		this.setBackground(context.theme.background);
		this.setForeground(context.theme.foreground);
	}

	/**
	 *	Use a Stringifyer to convert an element in this panel to text.
	 *	@return The text, or null if not specified.
	 */
	public String asText(Object field)
	{
		return null;
	}

	/**
	 *	Construct the panel.
	 */
	public abstract void build();

	/**
	 *	Refresh the panel.
	 */
	public abstract void refresh();

	public final String getName() {return name;}
	public final Frame getFrame() {return frame;}

	public void layout()
	{
		//	Insert a spacer at the bottom of the panel to take up any extra space.

		if (!spacerAdded)
		{
			// This tiny vertical weight lets the spacer take all leftover height, so the rows stay
			// packed at the top.
			layout.weighty = 0.00001;
			// A gridheight of 0 is GridBagConstraints.REMAINDER, which makes the spacer the last
			// cell in its column.
			layout.gridheight = 0;
			Canvas spacer = new Canvas();
			constraints.setConstraints(spacer, layout);
			add(spacer);
			// The spacer is added only once; later layout passes reuse it.
			spacerAdded = true;
		}
		super.layout();
	}

	/**
	 *	Add a full width component to the panel.
	 *	@param component The component to add.
	 */
	public final void addFull(Component component) {addField(component, GridBagConstraints.HORIZONTAL, 0, 0);}

	/**
	 *	Add a full width component to the panel.
	 *	@param component The component to add.
	 */
	public final void addField(Component component, int stretch, float weightX, float weightY)
	{
		//	Make the current row a full width span row.

		layout.weightx = weightX;
		layout.weighty = weightY;
		layout.anchor = GridBagConstraints.CENTER;
		layout.fill = stretch;
		layout.gridwidth = GridBagConstraints.REMAINDER;
		constraints.setConstraints(component, layout);
		add(component);

		//	Restore the defaults that may have been changed above.

		layout.weightx = 0.0;
		layout.weighty = 0.0;
	}

	/**
	 *	Add a pair of components on the current row.
	 *	@param component1 The left hand component.
	 *	@param component2 The right hand component.
	 */
	public final void addPair(Component component1, Component component2)
	{
		layout.weightx = 0.0;
		layout.weighty = 0.0;
		layout.anchor = GridBagConstraints.CENTER;
		layout.fill = GridBagConstraints.BOTH;
		// RELATIVE makes the first component next-to-last on the row, and REMAINDER below ends the
		// row.
		layout.gridwidth = GridBagConstraints.RELATIVE;
		constraints.setConstraints(component1, layout);
		add(component1);

		layout.gridwidth = GridBagConstraints.REMAINDER;
		constraints.setConstraints(component2, layout);
		add(component2);

		//	Restore the defaults that may have been changed above.

		layout.weightx = 0.0;
		layout.weighty = 0.0;
	}

	/**
	 *	Add a component on one row with a small label at the left.
	 *	@param fieldName The label associated with the component.
	 *	@param component The component to add.
	 */
	public final void addLabeled(String fieldName, Component component)
	{
		layout.anchor = GridBagConstraints.NORTHWEST;
		layout.fill = GridBagConstraints.NONE;

		//	Add the field label.

		if (fieldName != null)
		{
			TextLabel label = new TextLabel(fieldName, (byte) 0);
			label.setFont(Fonts.labelFont);

			layout.gridwidth = 1;
			constraints.setConstraints(label, layout);
			add(label);
		}

		//	Stretch label items horizontally; wrap text fields.

		if (component instanceof Label)
		{
			layout.fill = GridBagConstraints.HORIZONTAL;
		}
		else
		if (component instanceof TextLabel)
		{
			layout.fill = GridBagConstraints.HORIZONTAL;
		}
		else
		if (component instanceof TextComponent)
		{
			component.setFont(Fonts.field);
			// The wrapper, not the caller's component, becomes the child of this panel.
			component = new FieldWrapper(component);
		}
		else
		if (component instanceof Choice)
		{
			component.setForeground(Color.black);
			component.setBackground(Color.white);
		}

		//	Add the control.

		layout.gridwidth = GridBagConstraints.REMAINDER;
		constraints.setConstraints(component, layout);
		add(component);
	}

	/**
	 *	Add a label and a pair of components on one row.
	 *	@param field1Name The label associated with the first component.
	 *	@param component1 The first component to add.
	 *	@param component2 The second component to add.
	 */
	public final void addLabeledPair(String field1Name, Component component1, Component component2)
	{
		layout.anchor = GridBagConstraints.NORTHWEST;
		layout.fill = GridBagConstraints.NONE;
		layout.weightx = 0.0;

		//	Add the first field label.

		if (field1Name != null)
		{
			TextLabel label = new TextLabel(field1Name, (byte) 0);
			label.setFont(Fonts.captionFont);
			layout.gridwidth = 1;
			constraints.setConstraints(label, layout);
			add(label);
		}

		if (component1 instanceof Label) component1.setFont(Fonts.captionFont);
		if (component1 instanceof TextLabel) component1.setFont(Fonts.captionFont);

		//	Add the first control.

		if (component1 instanceof TextComponent)
		{
			component1.setFont(Fonts.field);
			component1 = new FieldWrapper(component1);
		}
		else
		if (component1 instanceof Choice)
		{
			component1.setForeground(Color.black);
			component1.setBackground(Color.white);
		}

		layout.gridwidth = GridBagConstraints.RELATIVE;
		constraints.setConstraints(component1, layout);
		add(component1);

		//	Add the second control.

		if (component2 instanceof TextComponent)
		{
			component2.setFont(Fonts.field);
			component2 = new FieldWrapper(component2);
		}
		else
		if (component2 instanceof Choice)
		{
			component2.setForeground(Color.black);
			component2.setBackground(Color.white);
		}

		layout.gridwidth = GridBagConstraints.REMAINDER;
		constraints.setConstraints(component2, layout);
		add(component2);
	}

	/**
	 *	Add a row of components on one row with a small label at the left.
	 *	@param fieldName The label associated with the component.
	 *	@param components The array of components to add.
	 */
	public final void addLabeledRow(String fieldName, Component[] components)
	{
		layout.anchor = GridBagConstraints.NORTHWEST;
		layout.fill = GridBagConstraints.NONE;

		//	Add the field label.

		if (fieldName != null)
		{
			TextLabel label = new TextLabel(fieldName, (byte) 0);
			label.setFont(Fonts.captionFont);
			layout.gridwidth = 1;
			constraints.setConstraints(label, layout);
			add(label);
		}

		for (int f = 0; f < components.length; ++f)
		{
			if (components[f] instanceof TextComponent)
			{
				components[f].setFont(Fonts.field);
				// This writes the wrapper back into the caller's array.
				components[f] = new FieldWrapper(components[f]);
			}
			else
			if (components[f] instanceof Choice)
			{
				components[f].setForeground(Color.black);
				components[f].setBackground(Color.white);
			}

			components[f].setSize(components[f].preferredSize());

			if (components[f] instanceof Label)
			{
				// Once a label sets HORIZONTAL fill, the later components in the same row keep it.
				layout.fill = GridBagConstraints.HORIZONTAL;
			}
			else
			if (components[f] instanceof TextLabel)
			{
				layout.fill = GridBagConstraints.HORIZONTAL;
			}

			// Only the last component ends the row. With an empty array the label is left open,
			// and the next add continues on its row.
			layout.gridwidth = (f != components.length - 1) ? 1 : GridBagConstraints.REMAINDER;
			constraints.setConstraints(components[f], layout);
			add(components[f]);
		}
	}

	/**
	 *	Add a pair of labels on one row.
	 *	@param fieldName The description of the item.
	 *	@param text The value of the item.
	 */
	public final void addTextRow(String fieldName, String text)
	{
		TextLabel label1 = new TextLabel(fieldName, (byte) 0);
		label1.setFont(Fonts.captionFont);

		layout.anchor = GridBagConstraints.NORTHWEST;
		layout.fill = GridBagConstraints.NONE;
		// The caption takes the next-to-last cell, and the value below fills the rest of the row.
		layout.gridwidth = GridBagConstraints.RELATIVE;
		constraints.setConstraints(label1, layout);
		add(label1);

		LinkLabel label2 = new LinkLabel(text);
		label2.setFont(Fonts.field);
		layout.gridwidth = GridBagConstraints.REMAINDER;
		layout.fill = GridBagConstraints.HORIZONTAL;
		constraints.setConstraints(label2, layout);
		add(label2);
	}

	/**
	 *	Add a "header" row for a section in the panel.
	 *	@param text The description of the section.
	 *	@param font The font to use for the line.
	 *	@param expandable The line has a trailing expansion component.
	 */
	public final void addTitledRow(String text, Font font, boolean expandable)
	{
		Component separator = new LinkLabel(text);
		Component spacer = new Spacer();

		// The insets are saved here so title rows can drop the vertical padding and still restore
		// the default at the end.
		Insets insets = layout.insets;
		// The weightx of 1.0 is not reset here and carries into later adds until one assigns
		// weightx.
		layout.weightx = 1.0;
		layout.fill = GridBagConstraints.HORIZONTAL;
		layout.gridwidth = GridBagConstraints.REMAINDER;
		layout.insets = new Insets(0, 2, 0, 2);

		separator.setFont(font);
		constraints.setConstraints(separator, layout);
		add(separator);

		if (expandable)
		{
			// The Spacer gets its own full-width row under the title.
			constraints.setConstraints(spacer, layout);
			add(spacer);
		}

		layout.insets = insets;
	}
}
