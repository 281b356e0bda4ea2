/*
 * Shows a login form whose rows depend on the constructor flags, checks the entries on a
 * background thread and passes them to the session's login. The constructor builds the grid and
 * fills it from the session, and layout refills it on every pass. A text field action clicks the
 * submit button, and the submit button starts run on a new thread. run locks the submit button,
 * and each failed check shows a message and calls reset to release it; a login that returns
 * normally leaves it locked.
 */
package chat;

import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.TextField;
import java.text.MessageFormat;

public final 
class 			LoginPanel 
extends			Panel
implements 		Runnable
{
	private 		ChatContext								session;
	
	private 		String									iconPath;
	
	/**
	 * Set from promptForPassword: true means the password row is shown and the password checks in
	 * run apply.
	 */
	private 		boolean									iconEnabled;

	private 		Component								heading;


	/**
	 * UI Widgets
	 */
	private 		ActionButton							submitButton 			= new ActionButton(70, 20);
	private 		TextField								nameField 				= new TextField(12);
	private 		TextField								passwordField 			= new TextField(12);
	private 		TextField								extraField 				= new TextField(12);
	private 		TextField								levelField				= new TextField(10);
	private 		Component 								iconCheck				= ComponentFactory.checkbox(Strings.get(9));
	private 		Component 								ownerCheck				= ComponentFactory.checkbox(Strings.get(591));

	/**
	 * Refills the form from the session. A known name moves focus to the password field, otherwise
	 * focus goes to the empty name field. The password is always cleared, and a userLevel of -999
	 * shows as an empty level field.
	 */
	private void populateFields() 
	{
		String userName;
		
		if ((userName = ((Record)session).name) != null) 
		{
			nameField.setText(userName);
			
			passwordField.requestFocus();
		}
		else 
		{
			nameField.setText("");
			
			nameField.requestFocus();
		}
		
		if (session.extraInfo != null) 
		{
			extraField.setText(session.extraInfo);
		}
		else
		{
			extraField.setText("");
		}
		
		passwordField.setText("");
		
		if (session.userLevel == -999)
		{
			levelField.setText("");
		}
		else 
		{
			levelField.setText(String.valueOf(session.userLevel));
		}
	}
	
	private void startSubmit() 
	{
		new Thread(this).start();
	}

	/**
	 * A text field action is turned into a click on the submit button, and the submit button
	 * itself starts the login thread. Any other target falls through to the default handling.
	 */
	public final boolean action(Event event, Object object) 
	{
		if (event.target instanceof TextField) 
		{
			submitButton.click();
			
			return true;
		}
		else if (event.target == submitButton) 
		{
			startSubmit();
			
			return true;
		}
		else
		{
			return super.action(event, object);
		}
	}
	
	/**
	 * Unlocks the submit button so the user can try again. Each failure path in run calls this
	 * before returning.
	 */
	public final void reset() 
	{
		submitButton.reset();
		
		System.gc();
	}
	
	/**
	 * Each layout pass refills the fields from the session, so typed text, the password included,
	 * is replaced whenever the panel is laid out again.
	 */
	public final void layout()
	{
		super.layout();
		
		populateFields();
	}
	
	public final void run()
	{
		String userName;
		String extraInfo;
		String password;
		String screenName;
		int    userLevel;
		
		Avatar avatar;
		
		// Locked before any check; each early return below calls reset to undo it.
		submitButton.lock();
		
		userName 		= nameField.getText().trim();
		
		extraInfo 		= extraField.getText();
		
		password		= passwordField.getText();
		
		// Commas and double quotes are not allowed in the user name
		if (userName.indexOf(44) != -1 || userName.indexOf(34) != -1)
		{
			nameField.requestFocus();
			
			nameField.selectAll();
			
			new MessageDialog(null, Strings.get(4), Strings.get(20) + Strings.get(10), session).setVisible(true);
			
			reset();
			
			return;
		}
		
		try
		{
			// An empty level field also fails parsing, and this check comes before the empty-name
			// check. A level field the form does not show keeps the session's level, -999 included.
			userLevel = levelField.getParent() == null ? session.userLevel : Integer.parseInt(levelField.getText());
		}
		catch (NumberFormatException exception)
		{
			levelField.requestFocus();

			levelField.selectAll();
			
			new MessageDialog(null, Strings.get(4), Strings.get(21) + Strings.get(10), session).setVisible(true);
			
			reset();
			
			return;
		}
		
		if (userName.length() == 0)
		{
			nameField.requestFocus();

			nameField.selectAll();
			
			new MessageDialog(null, Strings.get(1), Strings.get(22) + Strings.get(10), session).setVisible(true);
			
			reset();
			
			return;
		}
		
		if (userName.length() > 100)
		{
			// Keeps the first 100 characters, so a 120-character name is cut to 100.
			nameField.setText(userName.substring(0, 100));
			
			nameField.requestFocus();

			nameField.selectAll();
			
			new MessageDialog(null, Strings.get(1), MessageFormat.format(Strings.get(23) + Strings.get(10), new String[] { "100" }), session).setVisible(true);
			
			reset();
			
			return;
		}

		// Both password checks apply only when the password row is shown. An empty password gets
		// one message, and a two-character one such as "ab" gets another, since 2 < 3.
		if (iconEnabled && password.length() == 0)
		{
			passwordField.requestFocus();

			passwordField.selectAll();
			
			new MessageDialog(null, Strings.get(1), Strings.get(24) + Strings.get(10), session).setVisible(true);
			
			reset();
			
			return;
		}

		if (iconEnabled && password.length() < 3)
		{
			passwordField.requestFocus();

			passwordField.selectAll();
			
			new MessageDialog(null, Strings.get(1), Strings.get(25) + Strings.get(10), session).setVisible(true);
			
			reset();
			
			return;
		}
		
		System.gc();
		
		// An icon path wins when no password row is shown. Otherwise a typed password makes the
		// avatar, and with neither there is no avatar and the screen name becomes Guest. For
		// example, with no password row and no icon path the password stays empty from
		// populateFields, so the login goes out as Guest.
		if (iconPath != null && !iconEnabled) 
		{
			avatar = new Avatar(iconPath);
			
			screenName = userName;
		}
		else if (password.length() > 0) 
		{
			avatar = new Avatar(password);
			
			screenName = userName;
		}
		else
		{
			avatar = null;
			
			screenName = "Guest";
		}
		
		// Session fields are updated before login is attempted, so they keep the new values even
		// when login throws.
		session.extraInfo = extraInfo;
		
		session.userLevel = userLevel;
		
		session.setField(23, ComponentFactory.textOf(iconCheck));
		
		session.setField(18, ComponentFactory.textOf(ownerCheck));

		// Any exception from the login is shown, and re-enables the form.
		try
		{
			session.login(userName, screenName, avatar, extraInfo, userLevel);
		}
		catch (Exception ex)
		{
			new MessageDialog(null, Strings.get(4), ex.toString(), session).setVisible(true);
			
			reset();
		}
	}

	/**
	 * Copies the panel's current foreground to the heading and both checkboxes on each repaint, so
	 * a changed panel colour reaches them.
	 */
	public final void repaint(int x, int y, int w, int h)
	{
		heading.			setForeground(getForeground());
		iconCheck.			setForeground(getForeground());
		ownerCheck.			setForeground(getForeground());
		
		super.repaint(x, y, w, h);
	}
	
	/**
	 * Each enabled prompt adds one grid row: a label at RELATIVE width, then its wrapped field at
	 * REMAINDER, which ends the row. The local passwordField is the password label; the text field
	 * of the same name is reached through this.
	 */
	public LoginPanel(ChatContext chatRoom, boolean promptForUserName, boolean promptForPassword, boolean promptForApplication, boolean promptForLevel, String iconPath)
	{
		this.session 				= chatRoom;

		this.iconEnabled 			= promptForPassword;
		this.iconPath 				= iconPath;
		
		Component 								passwordField 			= ComponentFactory.label(Strings.get(6));
		Component 								applicationLabel 		= ComponentFactory.label(Strings.get(7));
		TextLabel								levelLabel 				= new TextLabel(Strings.get(8), (byte) 0);

		this.heading 				= ComponentFactory.label(Strings.get(5));

		GridBagConstraints 			constraints 			= new GridBagConstraints();
		GridBagLayout 				gridBag 				= new GridBagLayout();

		setLayout(gridBag);
		
		this.nameField.setFont(Fonts.field);
		this.heading.setFont(Fonts.labelFont);		
		passwordField.setFont(Fonts.labelFont);
		
		this.passwordField.setEchoCharacter('*');

		applicationLabel.setFont(Fonts.labelFont);
		
		levelLabel.setFont(Fonts.labelFont);

		constraints.insets 									= new Insets(2, 2, 2, 2);
		constraints.anchor 									= GridBagConstraints.WEST;

		if (promptForUserName)
		{
			constraints.gridwidth 							= GridBagConstraints.RELATIVE;

			gridBag.setConstraints(this.heading, constraints);

			add(this.heading);
			
			constraints.gridwidth = GridBagConstraints.REMAINDER;

			FieldWrapper fieldPanel = new FieldWrapper(this.nameField);

			gridBag.setConstraints(fieldPanel, constraints);

			add(fieldPanel);
		}
		
		if (promptForPassword)
		{
			constraints.gridwidth = GridBagConstraints.RELATIVE;

			gridBag.setConstraints(passwordField, constraints);

			add(passwordField);

			constraints.gridwidth = GridBagConstraints.REMAINDER;

			FieldWrapper fieldPanel = new FieldWrapper(this.passwordField);

			gridBag.setConstraints(fieldPanel, constraints);

			add(fieldPanel);
		}
		
		if (promptForLevel)
		{
			constraints.gridwidth = GridBagConstraints.RELATIVE;

			gridBag.setConstraints(levelLabel, constraints);

			add(levelLabel);
			
			constraints.gridwidth = GridBagConstraints.REMAINDER;

			FieldWrapper fieldPanel = new FieldWrapper(this.levelField);

			gridBag.setConstraints(fieldPanel, constraints);

			add(fieldPanel);
		}		

		// The icon checkbox is shown only with the password row and is added disabled. The owner
		// checkbox is always added, also disabled, and ends its row.
		if (promptForPassword)
		{
			constraints.gridwidth = 1;

			gridBag.setConstraints(this.iconCheck, constraints);
			
			ComponentFactory.setEnabled(this.iconCheck, false);

			add(this.iconCheck);
		}

		constraints.gridwidth = GridBagConstraints.REMAINDER;
		
		gridBag.setConstraints(this.ownerCheck, constraints);

		ComponentFactory.setEnabled(this.ownerCheck, false);

		add(this.ownerCheck);		

		// The button bar gets its own row, aligned to the right.
		constraints.anchor 									= GridBagConstraints.EAST;
		constraints.gridwidth 								= GridBagConstraints.REMAINDER;
		
		this.submitButton.setLabel(Strings.get(26));
		this.submitButton.markDefault();

		this.submitButton.setForeground(Color.black);
		this.iconCheck.setForeground(this.getForeground());
		this.ownerCheck.setForeground(this.getForeground());
		this.heading.setForeground(this.getForeground());		
		passwordField.setForeground(this.getForeground());
		applicationLabel.setForeground(this.getForeground());		
		levelLabel.setForeground(this.getForeground());
		
		ButtonBar buttonPanel = new ButtonBar(this.submitButton);

		gridBag.setConstraints(buttonPanel, constraints);

		add(buttonPanel);
			
		populateFields();
		
		// Nothing to ask for: log in right away
		if (!promptForUserName && !promptForPassword && !promptForLevel)
		{
			// populateFields has already run, so the session's stored name is what gets submitted.
			// With no stored name the field is empty, and run stops at the empty-name message.
			startSubmit();
		}
	}	
}
