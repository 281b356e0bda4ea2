/*
 * Dialog that gathers a room's name, description, optional password, moderation choice and, when
 * the session has flag 3, four colours, then hands them to session.submitRoom. The constructor
 * builds one grid inside a Panel, adds the colour buttons and the two ColorPreview strips only
 * under flag 3, and sets the starting checkbox states from session flags. handleEvent drives
 * everything else: keys click the OK or Cancel buttons, key releases copy field text into the
 * previews, and the OK action checks the input and disposes the dialog only after a submit.
 * Toggling the password checkbox reapplies the same flag rules the constructor uses for the
 * moderated checkbox.
 */
package chat;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Container;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.TextField;

/** Dialog that collects a room's settings and passes them to the session. */

public final class ChatRoomDialog extends BaseDialog2 {
	
	/**
	 * Both buttons are built at field initialisation with an 80 by 20 size; the constructor later
	 * only sets their labels and calls updateSize.
	 */
	private ActionButton okButton = new ActionButton(80, 20);
	private ActionButton cancelButton = new ActionButton(80, 20);	
	private TextField passwordField;
	private TextField confirmPasswordField;
	private TextField nameField;
	private TextField descriptionField;
	private Checkbox passwordCheckbox;
	private Checkbox moderatedCheckbox;
	private ChatContext session;
	/**
	 * Each colour button's colorRgb is read on submit; nameColorButton and descriptionColorButton
	 * are tied to one preview each, sharedColorButton to both, and extraColorButton to none.
	 */
	private ColorButton nameColorButton;
	private ColorButton descriptionColorButton;
	private ColorButton sharedColorButton;
	private ColorButton extraColorButton;	
	/**
	 * The previews mirror the name and description text on every key release, but they are laid
	 * out only when the session has flag 3.
	 */
	private ColorPreview namePreview;
	private ColorPreview descriptionPreview;	

/** Handles keyboard shortcuts, live preview updates and button and checkbox actions. */

	public final boolean handleEvent(Event e) {		
		switch (e.id) {
			case Event.KEY_PRESS:
				// Enter, the alternate enter code and Escape click the buttons, so keyboard use
				// goes through the same ACTION_EVENT path as the mouse; other keys fall through to
				// the superclass.
				if (e.key == Event.ENTER || e.key == Constants.enterKey) {
					okButton.click();
					return true;
				} else if (e.key == Event.ESCAPE) {
					cancelButton.click();
					return true;
				}
				break;
			case Event.KEY_RELEASE:
				// On key release the field already holds the typed character, so the preview shows
				// the current text.
				if (e.target == nameField)
					namePreview.setText(nameField.getText());
				if (e.target == descriptionField)
					descriptionPreview.setText(descriptionField.getText());
				break;
			case Event.ACTION_EVENT:
				if (e.target == okButton) {								
					// The name is trimmed, so a name of only spaces counts as empty; the password
					// below is not trimmed.
					String name = nameField.getText().trim();
					String description = descriptionField.getText().trim();

					// A missing name shows an error and returns without disposing, leaving the
					// dialog open; an empty description is sent as null rather than as an empty
					// string.
					if (name.length() == 0) {
						MessageDialog d = new MessageDialog(null, Strings.get(1), Strings.get(555) + Strings.get(10), session);
						d.setVisible(true);
						return true;
					} else if (description.length() == 0)
						description = null;

					boolean moderated = false;

					if (moderatedCheckbox.getState())
						moderated = true;

					// Password checks run only while the checkbox is on; when it is off any typed
					// text is ignored and an empty string is submitted instead.
					if (passwordCheckbox.getState()) {
						String password = passwordField.getText();
						String confirmed = confirmPasswordField.getText();

						// Empty and mismatched passwords each show their own message and keep the
						// dialog open; for example "abc" against "abd" fails the equals check.
						if (password.length() == 0) {
							MessageDialog d = new MessageDialog(null, Strings.get(1), Strings.get(496) + Strings.get(10), session);
							d.setVisible(true);
							return true;
						} else if (!password.equals(confirmed)) {
							MessageDialog d = new MessageDialog(null, Strings.get(1), Strings.get(497) + Strings.get(10), session);
							d.setVisible(true);
							return true;
						} 				

						// The dialog is disposed only after submitRoom returns.
						session.submitRoom(name, description, password, moderated, nameColorButton.colorRgb, descriptionColorButton.colorRgb, sharedColorButton.colorRgb, extraColorButton.colorRgb);
						dispose();
					} else {
						session.submitRoom(name, description, "", moderated, nameColorButton.colorRgb, descriptionColorButton.colorRgb, sharedColorButton.colorRgb, extraColorButton.colorRgb);
						dispose();
					}
				} else if (e.target == cancelButton) 
					dispose();
				else if (e.target == passwordCheckbox) {
					// Moderation is first re-enabled and checked, and then the two rules below may
					// disable or clear it for the new password state.
					moderatedCheckbox.setState(true);
					moderatedCheckbox.enable();

					// With the password on, the moderated box is disabled unless the session has
					// both flags 29 and 38; with it off, unless it has both 27 and 28. For
					// example, password on with only flag 29 disables it.
					if ((passwordCheckbox.getState() && (!session.hasFlag(29) || !session.hasFlag(38))) || (!passwordCheckbox.getState() && (!session.hasFlag(27) || !session.hasFlag(28))))
						moderatedCheckbox.disable();

					// It is then unchecked when flag 38 is set (password on) or flag 28 is set
					// (password off); with 29 and 38 and the password on, it ends enabled but
					// unchecked.
					if ((passwordCheckbox.getState() && session.hasFlag(38)) || (!passwordCheckbox.getState() && session.hasFlag(28))) 
						moderatedCheckbox.setState(false);

					// Both password fields follow the checkbox, so nothing can be typed while no
					// password is wanted.
					if (!passwordCheckbox.getState()) {
						passwordField.disable();
						confirmPasswordField.disable();
					} else {
						passwordField.enable();
						confirmPasswordField.enable();
					}
				}
				// Every action event is consumed here, including ones from other components, so
				// none reach the superclass.
				return true;
		}

		return super.handleEvent(e);
	}

/** Builds this dialog box for the specified frame and session. */

	public ChatRoomDialog(Frame frame, ChatContext session) {
		super(frame, Strings.get(498), true);
						
		setBackground(session.theme.background);
		setForeground(session.theme.foreground);		
		this.session = session;

		// One GridBagLayout serves both the dialog and the inner panel, and one constraints object
		// is reused; setConstraints copies its current values, so each later change to anchor,
		// gridwidth or fill affects only components set after it.
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		Container panel = new Panel();
		FieldWrapper largeGroup;		
		TextLabel label;
		Container group;				

		setResizable(false);
		setLayout(layout);

		panel.setLayout(layout);
		// These two-pixel insets apply to every cell because the constraints object is never
		// replaced.
		constraints.insets = new Insets(2, 2, 2, 2);
		constraints.anchor = GridBagConstraints.EAST;
		nameField = new TextField(20);
		namePreview = new ColorPreview();
		descriptionPreview = new ColorPreview();
		nameColorButton = new ColorButton(this.session,namePreview);
		descriptionColorButton = new ColorButton(this.session,descriptionPreview);
		sharedColorButton = new ColorButton(this.session,namePreview,descriptionPreview);
		extraColorButton = new ColorButton(this.session);		
        // Only the name and description buttons get a starting colour here; under flag 3 all four
        // are then marked highlighted and call loadColors(0).
        nameColorButton.setColor(Color.black); 
        descriptionColorButton.setColor(Color.black);

		if(this.session.hasFlag(3)){
			nameColorButton.highlighted = true;			
			nameColorButton.loadColors(0);
			descriptionColorButton.highlighted = true;
			descriptionColorButton.loadColors(0);
			sharedColorButton.highlighted = true;
			sharedColorButton.loadColors(0);
			extraColorButton.highlighted = true;
			extraColorButton.loadColors(0);
		} 
		// Each row is a right-anchored label with gridwidth 1 followed by a left-anchored field.
		label = new TextLabel(Strings.get(27), (byte) 0);
		label.setFont(Fonts.labelFont);							
		constraints.gridwidth = 1;
		layout.setConstraints(label, constraints);
		panel.add(label);
		//change the preferences applied to this control if we have permission to modify colors 
		constraints.gridwidth = this.session.hasFlag(3)?-1:0;
		constraints.anchor = GridBagConstraints.WEST;			
		// A gridwidth of -1 is RELATIVE and 0 is REMAINDER, so under flag 3 the field stops one
		// cell short and the colour button then closes the row.
		largeGroup = new FieldWrapper(nameField);
		layout.setConstraints(largeGroup, constraints);
		panel.add(largeGroup);
		if(this.session.hasFlag(3)){					
			constraints.gridwidth = 0; //change the preferences applied to this control if we have permission to modify colors
			layout.setConstraints(nameColorButton,constraints);
			panel.add(nameColorButton);
		}
		descriptionField = new TextField(25);
		label = new TextLabel(Strings.get(499), (byte) 0);
		label.setFont(Fonts.labelFont);
		constraints.anchor = GridBagConstraints.EAST;		
		constraints.gridwidth = 1;
		layout.setConstraints(label, constraints);
		panel.add(label);
		constraints.anchor = GridBagConstraints.WEST;		
		//change the preferences applied to this control if we have permission to modify colors 
		constraints.gridwidth = this.session.hasFlag(3)?-1:0;
		largeGroup = new FieldWrapper(descriptionField);		
		layout.setConstraints(largeGroup, constraints);
		panel.add(largeGroup);
    			
		if(this.session.hasFlag(3)){					
			constraints.gridwidth = 0; //change the preferences applied to this control if we have permission to modify colors
			layout.setConstraints(descriptionColorButton,constraints);
			panel.add(descriptionColorButton);
		}
		passwordField = new TextField(15);
		label = new TextLabel(Strings.get(6), (byte) 0);
		label.setFont(Fonts.labelFont);
		// The echo character masks both password entries.
		passwordField.setEchoCharacter('*');
		constraints.anchor = GridBagConstraints.EAST;
		constraints.gridwidth = 1;
		layout.setConstraints(label, constraints);
		panel.add(label);		
		constraints.anchor = GridBagConstraints.WEST;
		constraints.gridwidth = 0;		
		largeGroup = new FieldWrapper(passwordField);
		layout.setConstraints(largeGroup, constraints);
		panel.add(largeGroup);
		confirmPasswordField = new TextField(15);
		label = new TextLabel(Strings.get(455), (byte) 0);
		confirmPasswordField.setEchoCharacter('*');
		label.setFont(Fonts.labelFont);
		constraints.anchor = GridBagConstraints.EAST;
		constraints.gridwidth = 1;
		layout.setConstraints(label, constraints);
		panel.add(label);		
		constraints.anchor = GridBagConstraints.WEST;
		constraints.gridwidth = 0;		
		largeGroup = new FieldWrapper(confirmPasswordField);
		layout.setConstraints(largeGroup, constraints);
		panel.add(largeGroup);
		if(this.session.hasFlag(3)){

			// The previews get the picker's background colour only in the branch where they are
			// shown.
			namePreview.setBackground(ColorPicker.previewBackground);					
			descriptionPreview.setBackground(ColorPicker.previewBackground);					
			label = new TextLabel(Strings.get(573), (byte) 0);
			label.setFont(Fonts.labelFont);
			constraints.anchor = GridBagConstraints.EAST;			
			constraints.gridwidth = 1;
			layout.setConstraints(label, constraints);
			panel.add(label);			
			constraints.anchor = GridBagConstraints.WEST;				
			layout.setConstraints(sharedColorButton,constraints);
			panel.add(sharedColorButton);			
			

			// The shared label and button keep gridwidth 1, so they share one row with the extra
			// colour label and button, whose REMAINDER ends it.
			label = new TextLabel(Strings.get(79), (byte) 0);
			label.setFont(Fonts.labelFont);
			constraints.anchor = GridBagConstraints.EAST;			
			constraints.gridwidth = 1;
			layout.setConstraints(label, constraints);
			panel.add(label);			
			constraints.anchor = GridBagConstraints.WEST;			
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			layout.setConstraints(extraColorButton,constraints);
			panel.add(extraColorButton);


			// The name preview sits above the description preview in one bordered group on its own
			// row.
			group = new BorderPanel(2,2,2,2,(byte) 0);				
			group.add(BorderLayout.NORTH,namePreview);			
			group.add(BorderLayout.CENTER,descriptionPreview);			
			// HORIZONTAL fill stretches the previews across the row; it is reset to NONE so the
			// checkboxes and buttons added later keep their natural width.
			constraints.fill = GridBagConstraints.HORIZONTAL;
			layout.setConstraints(group, constraints);
			panel.add(group);					

			constraints.fill = GridBagConstraints.NONE;
		} 				
		constraints.anchor = GridBagConstraints.WEST;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		passwordCheckbox = new Checkbox(Strings.get(500));
		// Both checkboxes start checked; the flag checks below then narrow them, using for the
		// moderated box the same rules handleEvent applies on a toggle.
		passwordCheckbox.setState(true);
		layout.setConstraints(passwordCheckbox, constraints);
		panel.add(passwordCheckbox);		
		moderatedCheckbox = new Checkbox(Strings.get(501));
		moderatedCheckbox.setState(true);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		layout.setConstraints(moderatedCheckbox, constraints);
		panel.add(moderatedCheckbox);

		// Without flag 29 and without flag 38 no password can be set: the checkbox is unchecked
		// and it and both fields are disabled.
		if ((!session.hasFlag(29)) && (!session.hasFlag(38))) {
			passwordCheckbox.setState(false);
			passwordCheckbox.disable();	
			passwordField.disable();
			confirmPasswordField.disable();
		}

		if ((!session.hasFlag(27)) && (!session.hasFlag(28)))
			passwordCheckbox.disable();

		if ((passwordCheckbox.getState() && (!session.hasFlag(29) || !session.hasFlag(38))) || (!passwordCheckbox.getState() && (!session.hasFlag(27) || !session.hasFlag(28))))
			moderatedCheckbox.disable();

		if ((passwordCheckbox.getState() && session.hasFlag(38)) || (!passwordCheckbox.getState() && session.hasFlag(28)))
			moderatedCheckbox.setState(false);

		// The panel takes the current REMAINDER gridwidth, so it fills a whole row of the dialog's
		// grid above the buttons.
		layout.setConstraints(panel, constraints);
		add(panel);
		// Cancel gets all spare width with RELATIVE gridwidth and an east anchor, which pushes it
		// against the OK bar that ends the row; weightx is reset so the OK bar gets none.
		constraints.weightx = 1.0;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.gridwidth = GridBagConstraints.RELATIVE;

		cancelButton.setLabel(Strings.get(3));
		cancelButton.updateSize();
		layout.setConstraints(cancelButton, constraints);
		add(cancelButton);
		constraints.weightx = 0.0;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		okButton.setLabel(Strings.get(2));
		okButton.updateSize();
		group = new ButtonBar(okButton);
		layout.setConstraints(group, constraints);
		add(group);
		// pack sizes the dialog once every row exists, and the name field then takes focus.
		pack();
		nameField.requestFocus();		
	}
}
