package chat;

import java.awt.Checkbox;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.TextArea;

/**
* Creates a response dialog to send a reply to the specified message.
*/

public final class ResponseDialog extends BaseDialog2
{
  private ActionButton firstButton = new ActionButton (100, 20), sendButton = new ActionButton (100, 20), secondButton = new ActionButton (100, 20),
  cancelButton = new ActionButton (100, 20), skipButton = new ActionButton (100, 20), defaultButton;
  private Checkbox includeCheckbox = new Checkbox (Strings.get (422), true);
  private TextArea replyArea = new TextArea ("", 5, 35, TextArea.SCROLLBARS_VERTICAL_ONLY),
  quoteArea = new TextArea ("", 5, 35, TextArea.SCROLLBARS_VERTICAL_ONLY);
  private Message message; // The message that was received.
  private ChatContext session;
  private boolean encrypted = false;

  /**
   * Each branch that ends the dialog calls dispose; unhandled keys and actions from non-button
   * components go to the superclass.
   */
  public final boolean handleEvent (Event evt)
  {
    switch (evt.id)
    {
      case Event.WINDOW_DESTROY: // The user closed the window.
        // Closing the window sends status 0, the same as Cancel. Without a file id the dialog just
        // closes.
        if (message.fileId != null)
        {
          byte i [] = new byte [4];
          i [0] = message.fileId [0]; i [1] = message.fileId [1];
          i [2] = 0;
          i [3] = (byte) (encrypted ? 1 : 0);
          Packet pk = new Packet (66309, 1);
          pk.target = encrypted ? -2 : -3;
          pk.source = session.id;
          pk.data = i;
          session.send (pk);
          message.responding = false;
        }
      dispose ();
      return true;

      case Event.KEY_PRESS:
      if (evt.key == '\n')
      {
        defaultButton.click ();
        return true;
      }
      else if (evt.key == Event.ESCAPE)
      {
        cancelButton.click ();
        return true;
      }
      break;

      case Event.ACTION_EVENT:
      if (!(evt.target instanceof ActionButton))
        break;

      if (evt.target == cancelButton || evt.target == skipButton)
      {
        if (message.fileId != null)
        {
          byte i [] = new byte [4];
          i [0] = message.fileId [0]; i [1] = message.fileId [1];
          // Status byte: 0 for Cancel, 2 for Skip. Opening and replying send 1.
          i [2] = (byte) (evt.target == cancelButton ? 0 : 2);
          i [3] = (byte) (encrypted ? 1 : 0);
          Packet pk = new Packet (66309, 1);
          pk.target = encrypted ? -2 : -3;
          pk.source = session.id;
          pk.data = i;
          session.send (pk);
          message.responding = false;
        }

        dispose (); // Close this dialog.
        return true;
      }

      // Read once, so the checks below agree: quoteRec is non-null exactly when include is true.
      boolean include = includeCheckbox.getState ();
      Packet quoteRec = null, replyRec = null, replyPkt = null;
      byte file [] = null;

      if (message.fileId != null)
      {
        file = new byte [4];
        file [0] = message.fileId [0]; file [1] = message.fileId [1];
        // This one array is assigned to every packet built below, so they all carry status 1.
        file [2] = 1;
        file [3] = (byte) (encrypted ? 1 : 0);
      }

      if (include) // We need to create the quote record.
      {
        quoteRec = new Packet (66308, 1);
        quoteRec.put (0, 0, quoteArea.getText ());
        quoteRec.put (0, 0, message.senderId);
        quoteRec.target = -1; quoteRec.source = session.id;
        if (file != null) quoteRec.data = file;
      }

      // A reply of only whitespace counts as empty and produces no reply record.
      String text = replyArea.getText ().trim ();
      if (text.length () > 0)
      {
        // Create the reply record.
        replyRec = new Packet (66308, 1);
        replyRec.put (0, 0, text);
        replyRec.put (0, 0, session.id);
        replyRec.target = -1;
        replyRec.source = session.id;
        if (file != null) replyRec.data = file;
      }

      // firstButton matches neither branch. Its quote and reply records keep recipient -1, and no
      // 66309 packet is sent.
      if (evt.target == sendButton)
      {
        if (include) quoteRec.target = message.senderId;

        if (replyRec != null)
        {
          // The reply is replaced by one addressed to the sender.
          replyRec = new Packet (66305, 1);
          replyRec.put (0, 0, text);
          replyRec.source = session.id;
          replyRec.target = message.senderId;
          replyRec.put (0, 0, session.id);
        }

        // A status packet with status 1 follows every Send, even when there is neither a quote nor
        // a reply.
        replyPkt = new Packet (66309, 1);
        replyPkt.target = -3;
        replyPkt.source = session.id;
        if (file != null) replyPkt.data = file;
      }
      else if (evt.target == secondButton)
      {
        // Records go to -3 when encrypted and -2 otherwise, the reverse of the status packets sent
        // on open, close and cancel.
        if (encrypted)
        {
          if (include) quoteRec.target = -3;
          if (replyRec != null) replyRec.target = -3;
        }
        else
        {
          if (include) quoteRec.target = -2;
          if (replyRec != null) replyRec.target = -2;
        }

        replyPkt = new Packet (66309, 1);
        replyPkt.target = -3;
        replyPkt.source = session.id;
        if (file != null) replyPkt.data = file;
      }

      // Sent in the order quote, reply, status. responding becomes true even if only the status
      // packet went out.
      if (include) session.send (quoteRec);
      if (replyRec != null) session.send (replyRec);
      if (replyPkt != null) session.send (replyPkt);
      message.responding = true;

      dispose (); // Close this dialog.
      return true;
    }

    return super.handleEvent (evt); // Others get default action.
  }

  /**
  * Sets up a response dialog for use handling the specified message.  For
  * messages with file data, a packet is sent when the dialog opens.
  */

  public ResponseDialog (Frame parent, ChatContext session, Message message, ListEntry linkedAlarm)
  {
    // Option 59 picks the title and also the encrypted mode used for every packet this dialog
    // sends.
    super (parent, session.hasFlag (59) ? Strings.get (182) : Strings.get (183), true);

    encrypted = session.hasFlag (59);
    setBackground (session.theme.background);
    setResizable (false);
    this.session = session;
    this.message = message;
    BorderPanel panel = new BorderPanel ();

    IgnoreEntry linkedAttachment = linkedAlarm != null ? linkedAlarm.picture : null;
    GridBagLayout gridbag = new GridBagLayout ();
    GridBagConstraints c = new GridBagConstraints ();

    quoteArea.setText (message.text);
    firstButton.setLabel (Strings.get (423));
    firstButton.updateSize ();

    secondButton.setLabel (Strings.get (424));
    // In encrypted mode the second button carries an extra label.
    if (encrypted) secondButton.setLabel (secondButton.label + " " + Strings.get (120));
    secondButton.updateSize ();

    cancelButton.setLabel (Strings.get (3));
    cancelButton.updateSize ();

    // A linked alarm's name replaces the message caption, here and in the header below.
    sendButton.setLabel (linkedAlarm != null ? linkedAlarm.name : message.caption);
    sendButton.updateSize ();

    setLayout (gridbag); // Use a grid bag layout.
    panel.setLayout (gridbag); // Use a grid bag layout.
    panel.setBackground (session.theme.panelColor);
    panel.setForeground (session.theme.textColor);
    TextLabel title;

    c.insets = new Insets (1, 4, 1, 4); // Padding!
    gridbag.setConstraints (title = new TextLabel (Strings.get (425), (byte) 0), c);
    title.setFont (Fonts.regular); // We want to use the base font.
    panel.add (title);

    if (linkedAttachment != null) // We need an icon?
    {
      ImageCanvas atag = new ImageCanvas ();

      c.gridwidth = GridBagConstraints.RELATIVE; // The next is the last component.
      atag.setImage (linkedAttachment.icon);
      gridbag.setConstraints (atag, c);
      panel.add (atag); // This is the attachment icon.
    }

    c.gridwidth = GridBagConstraints.REMAINDER; // The next is the last component.
    c.fill = GridBagConstraints.HORIZONTAL; // We want to fill the space.

    gridbag.setConstraints (title = new TextLabel (linkedAlarm != null ? linkedAlarm.name : message.caption,
      (byte) 0), c);

    title.setFont (Fonts.regular); // We want to use the base font.
    panel.add (title);

    c.weightx = 1;
    Spacer spacer = new Spacer ();
    gridbag.setConstraints (spacer, c);
    panel.add (spacer); // Puts in a spacer.

    c.insets = new Insets (4, 4, 4, 4);
    c.fill = GridBagConstraints.BOTH; // We want to fill up all available space.
    FieldWrapper tas = new FieldWrapper (quoteArea); // This is the quoted text.
    gridbag.setConstraints (tas, c);
    panel.add (tas); // This is the text of the message.

    tas = new FieldWrapper (replyArea); // This is the response text.
    c.weighty = 1;
    gridbag.setConstraints (tas, c);
    panel.add (tas); // This is the response area.

    gridbag.setConstraints (panel, c);
    add (panel); // This is the response pane!

    c.gridwidth = 1;
    c.weighty = 0; // Don't allow for variable growth!
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.EAST;
    gridbag.setConstraints (title = new TextLabel (Strings.get (416), (byte) 0), c);
    add (title);

    c.weightx = 0; if (!encrypted) c.gridwidth = 1;
    gridbag.setConstraints (sendButton, c);
    add (sendButton); // This is the send button.

    c.weightx = 0; // No variable growth rate for this.
    // Whichever branch runs, defaultButton is set, so Enter always has a target. It is
    // secondButton only when editing is allowed and not encrypted, and firstButton otherwise.
    if (!session.canEdit) // We can't edit.
    {
      c.gridwidth = GridBagConstraints.REMAINDER;
      ButtonBar wrapper = new ButtonBar (firstButton);
      defaultButton = firstButton;
      gridbag.setConstraints (wrapper, c);
      add (wrapper); // This is the primary button.
    }
    else if (session.canEdit && encrypted)
    {
      c.gridwidth = GridBagConstraints.RELATIVE;
      ButtonBar wrapper = new ButtonBar (firstButton);
      defaultButton = firstButton;
      gridbag.setConstraints (wrapper, c);
      add (wrapper); // This is the primary button.
    }
    else
    {
      c.gridwidth = GridBagConstraints.RELATIVE;
      gridbag.setConstraints (firstButton, c);
      add (firstButton);
    }

    if (session.canEdit && !encrypted)
    {
      c.gridwidth = GridBagConstraints.REMAINDER;
      ButtonBar wrapper = new ButtonBar (secondButton);
      defaultButton = secondButton;
      gridbag.setConstraints (wrapper, c);
      add (wrapper); // This is the primary button.
    }
    else if (session.canEdit && encrypted)
    {
      c.gridwidth = GridBagConstraints.REMAINDER;
      gridbag.setConstraints (secondButton, c);
      add (secondButton); // This is the secondary button.
    }

    c.anchor = GridBagConstraints.WEST;
    c.gridwidth = GridBagConstraints.RELATIVE; c.weightx = 1;
    // Unencrypted, the checkbox spans two cells so Skip and Cancel share its row. Encrypted, there
    // is no Skip button and Cancel follows the checkbox directly.
    if (!encrypted) c.gridwidth = 2;
    gridbag.setConstraints (includeCheckbox, c);
    add (includeCheckbox); // This is the checkbox.

    if (!encrypted)
    {
      skipButton.setLabel (Strings.get (426));
      skipButton.updateSize ();
      c.anchor = GridBagConstraints.EAST;
      c.gridwidth = GridBagConstraints.RELATIVE;
      gridbag.setConstraints (skipButton, c);
      add (skipButton); // This is the Skip button.
    }

    c.gridwidth = GridBagConstraints.REMAINDER;
    c.anchor = GridBagConstraints.EAST;
    gridbag.setConstraints (cancelButton, c);
    add (cancelButton); // This is the cancel button.
    pack (); // This auto-resizes things.

    // Status 1 at open marks the message as being answered. Cancel, Skip or closing the window
    // later clear responding again.
    if (message.fileId != null)
    {
      byte i [] = new byte [4];
      i [0] = message.fileId [0]; i [1] = message.fileId [1];
      i [2] = 1;
      i [3] = (byte) (encrypted ? 1 : 0);
      Packet pk = new Packet (66309, 1);
      pk.target = encrypted ? -2 : -3;
      pk.source = session.id;
      pk.data = i;
      session.send (pk);
      message.responding = true;
    }

    // Shown only after pack, so the size covers every component. Focus then goes to the reply
    // text.
    setVisible (true);
    replyArea.requestFocus ();
  }
}
