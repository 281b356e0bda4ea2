/*
 * A base dialog that stacks form pages above a help status panel and a row of cancel and OK
 * buttons. Pages go in through addPage and are refreshed each time the dialog changes from hidden
 * to shown. On OK, each page is built in order. The first page that fails validation is brought
 * forward and its message is shown, and the dialog stays open. Once every page builds, the dialog
 * is disposed and the subclass's onAccept runs.
 */
package chat;

import java.awt.Component;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Panel;
import java.util.Vector;

public abstract class BaseDialog extends HelpFrame implements ValueListener {
	public Panel cardPanel;
	/**
	 * When true, pages become cards of a PageDeck. When false, activateFirstCard does nothing and
	 * addPage adds each page to cardPanel at "Center". The constructor sets it to true.
	 */
	public boolean useCards = true;
	/**
	 * Holds the FormPanels in the order addPage received them. In action, a page's index here is
	 * passed to showCard, so it matches the card index only while pages are added through addPage
	 * alone.
	 */
	public Vector pages = new Vector();
	
	private ActionButton okButton = new ActionButton(80, 20);
	private ActionButton cancelButton = new ActionButton(80, 20);
	private ChatContext session;
	/**
	 * Taken from getParent() after the superclass constructor runs, not from the constructor
	 * argument. It is handed to each page and used as the parent of message dialogs.
	 */
	private Frame owner;
	
	public final void activateFirstCard() { 
		if(useCards) 
			((PageDeck)cardPanel).showCard(0);
	}
	
	public final void addPage(FormPanel panel) {
		panel.frame = owner;
		panel.setBackground(cardPanel.getBackground());
		if(useCards)
			((PageDeck)cardPanel).addCard(panel.getName(), panel);
		else
			cardPanel.add("Center", panel);
		pages.addElement(panel);
	}
	
	public void setVisible(boolean visible) {
		int i;
		// Pages are refreshed only when the dialog goes from hidden to visible. Showing an already
		// visible dialog does not reload their fields. pack() runs first so the layout is sized
		// before the refresh, and again after it, since a refreshed page may grow.
		if(visible && !isVisible()) {
			pack();
			for(i = 0; i < pages.size(); i++) 
				((FormPanel)pages.elementAt(i)).refresh();
			pack();
		}
		super.setVisible(visible);
	}
	
	public boolean action(Event e, Object arg) {
		if(e.target == okButton) {
			FormPanel panel;
			for(int i = 0; i < pages.size(); i++) {
				panel = (FormPanel)pages.elementAt(i);
				try {
					// Pages are built in list order. When page i fails, the pages before it have
					// already run build, and those effects stay.
					panel.build();
				}
				catch(ValidationException ex) {
					if(useCards)
						((PageDeck)cardPanel).showCard(i);
					// The error dialog uses Strings 4 as its title and Strings 2 as its single
					// button, with the exception text as its body. Returning without dispose lets
					// the user correct the page and press OK again.
					new MessageDialog(owner, Strings.get(4), 
						new String[] {Strings.get(2)}, 
						new String[] { ex.getMessage() }, null, session).setVisible(true);
					return true;
				}
			}
			// A StackOverflowError thrown inside dispose is swallowed, so onAccept still runs.
			try {
				dispose();
			}
			catch(StackOverflowError nc) {
			}
			// onAccept runs after dispose, so the subclass works with a dialog that is already
			// closed.
			onAccept();
			return true;
		}
		if(e.target == cancelButton) {
			dispose();
			return true;
		}
		return super.action(e, arg);
	}
	
	public boolean handleEvent(Event e) {
		// Closing the window does not dispose directly. It opens a confirmation whose listener is
		// this dialog, and accept() disposes only when the chosen action equals Strings.get(2).
		if(e.id == Event.WINDOW_DESTROY) {
			new MessageDialog(owner, "Warning", new String[] {Strings.get(2), Strings.get(3)}, 
				new String[] {Strings.get(462)}, this, session).setVisible(true);
			return true;
		}
		return super.handleEvent(e);
	}
	
	/**
	 * Returns the first page that is a RoomEditPanel, or null when no page is one.
	 */
	public final FormPanel findRoomEditPage() {
		FormPanel r;
		for(int i = 0; i < pages.size(); i++) {
			r = (FormPanel)pages.elementAt(i);
			if(r instanceof RoomEditPanel)
				return r;
		}
		return null;
	}
	
	/**
	 * Callback from the close confirmation. Only the Strings 2 button closes the dialog. The
	 * Strings 3 button, or any other value, leaves it open.
	 */
	public final void accept(Object sender, Object action) { if(Strings.get(2).equals(action)) dispose(); }
	
	public abstract void onAccept();
	
	private BaseDialog(Frame owner, String title, Image icon, ChatContext session) { this(owner, title, 1, icon, session); }

	public BaseDialog(Frame owner, String title, ChatContext session) { this(owner, title, session.theme.helpIcon, session); }

	private BaseDialog(Frame owner, String title, int layoutStyle, Image icon, ChatContext session) {
		super(owner, title);
		this.session = session;
		Component c;
		useCards = true;
		this.owner = (Frame)getParent();
		setBackground(this.session.theme.background);
		cardPanel = new PageDeck(this.session);
		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints lc = new GridBagConstraints();
		setLayout(gb);
		lc.gridwidth = GridBagConstraints.REMAINDER;
		lc.insets = new Insets(3, 4, 3, 4);
		lc.weighty = 1;
		lc.weightx = 1;
		lc.fill = GridBagConstraints.BOTH;
		gb.setConstraints(cardPanel, lc);
		add(cardPanel);
		lc.weighty = 0;
		lc.fill = GridBagConstraints.HORIZONTAL;
		// getPanel creates the icon canvas, so this call must come before setIcon. Otherwise
		// setIcon would dereference a null iconPanel.
		c = getPanel(this.session.theme.helpHeight);
		c.setBackground(this.session.theme.helpBackground);
		c.setForeground(this.session.theme.helpForeground);
		gb.setConstraints(c, lc);
		add(c);
		setIcon(icon);
		// Cancel takes a RELATIVE width with weightx 1 and an EAST anchor, so it absorbs the spare
		// width and pushes both buttons to the right. OK then ends the row with REMAINDER.
		lc.anchor = GridBagConstraints.EAST;
		lc.gridwidth = GridBagConstraints.RELATIVE;
		lc.weightx = 1.0;
		lc.fill = GridBagConstraints.NONE;
		cancelButton.setLabel(Strings.get(3));
		cancelButton.updateSize();
		gb.setConstraints(cancelButton, lc);
		add(cancelButton);
		lc.gridwidth = GridBagConstraints.REMAINDER;
		lc.weightx = 0.0;
		okButton.setLabel(Strings.get(459));
		okButton.updateSize();
		gb.setConstraints(okButton, lc);
		add(okButton);
		okButton.setCaption(Strings.get(460), "");
		cancelButton.setCaption(Strings.get(461), "");
	}
}
