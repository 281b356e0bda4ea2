/*
 * Builds a form dialog around an ItemPanel handler. The handler fills it through the add methods
 * while the constructor runs, and later gets the dialog's OK and cancel events. One GridBagLayout
 * and one mutable GridBagConstraints are shared by the dialog, the field pane and every tab panel.
 * Each add method therefore sets the constraint values it needs and leaves them for the next call.
 * Fields go either to a single pane or, when the handler supplies tag names, to one page of a
 * tabbed deck. The first text component added gets keyboard focus once the item is set.
 */
package chat;

import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextComponent;
import java.awt.Toolkit;
import java.text.MessageFormat;

public final class FormDialog extends BaseDialog2
{
  /**
   * Shared, mutable constraints: every add method reads values left by earlier calls, so the order
   * of calls decides widths, fills and anchors.
   */
  private GridBagConstraints c = new GridBagConstraints ();
  private GridBagLayout gridbag = new GridBagLayout ();
  private ActionButton okButton = new ActionButton (80, 20), cancelButton = new ActionButton (80, 20);
  private ItemPanel handler;
  private Record item;
  private BorderPanel em = new BorderPanel ();
  /**
   * Stays null unless handler.getTags () is non-null; the tab-aware add methods only index it in
   * that case.
   */
  private PageDeck tabs;
  /**
   * Holds the raw text component, not its FieldWrapper, so requestFocus reaches the editable field
   * itself.
   */
  private TextComponent first = null;

  public final void setVisible (boolean show)
  {
    super.setVisible (show);
  }

  /**
  * Sets the necessary item for this form handler.
  */

  public final void setItem (Record e)
  {
    // The item is stored before the handler is told, so the OK and cancel paths in handleEvent
    // work on the same record the handler was given.
    handler.onItemChanged (item = e); // Save the specified item.
    if (first != null) first.requestFocus (); // Focus the first text field.
  }

  /**
  * Adds a full-width pane to this form.
  * <p>
  * @param component the component to add to the dialog form
  * @param fill the fill mode of the component
  * @param fx growth rate for horizontal dimension
  * @param fy growth rate for vertical dimension
  */

  public final void addField (Component component, int fill, float fx, float fy)
  {
    c.weightx = fx;
    c.weighty = fy;
    c.fill = fill;
    c.gridwidth = GridBagConstraints.REMAINDER;
    // A text component is remembered for focus first and only then replaced by its FieldWrapper;
    // the wrapper is what gets the constraints and joins the pane.
    if (component instanceof TextComponent)
    {
      if (first == null) first = (TextComponent) component;
      component = new FieldWrapper (component);
    }
    else if (component instanceof Choice)
    {
      component.setForeground (Color.black);
      component.setBackground (Color.white);
    }

    gridbag.setConstraints (component, c);
    em.add (component); // This is the component.
    // Resets growth and fill so later additions do not inherit this field's stretch settings;
    // gridwidth stays REMAINDER.
    c.weightx = 0;
    c.weighty = 0;
    c.fill = GridBagConstraints.NONE;
  }

  public final void addFull (Component component)
  {
    addField (component, c.HORIZONTAL, 0, 0);
  }

  public final void addLabeledField (String name, Component component,
    int tab)
  {
    // Uses the page at index tab when the handler defines tags; otherwise tab is ignored and the
    // field goes to em.
    Panel tmp = handler.getTags () == null ? em : (Panel) tabs.getComponent (tab);
    TextLabel label = new TextLabel (name, (byte) 0);
    label.setVisible (true);
    label.setFont (Fonts.labelFont);
    c.fill = GridBagConstraints.NONE;
    // Width 1 for the label and REMAINDER for the field put each label-field pair on its own row.
    c.gridwidth = 1;
    gridbag.setConstraints (label, c);
    tmp.add (label);

    c.gridwidth = GridBagConstraints.REMAINDER;
    // With altLayout every component gets the field font; text components get it in any case just
    // below.
    if (Constants.altLayout)
    {
      component.setFont (Fonts.field);
    }

    if (component instanceof TextComponent)
    {
      component.setFont (Fonts.field);
      if (first == null) first = (TextComponent) component;
      component = new FieldWrapper (component);
    }
    else if (component instanceof Choice)
    {
      component.setForeground (Color.black);
      component.setBackground (Color.white);
    }

    gridbag.setConstraints (component, c);
    tmp.add (component);
  }

  public final void addLabeledPair (String name, Component component,
    Component button, int tab)
  {
    Panel tmp = handler.getTags () == null ? em : (Panel) tabs.getComponent (tab);
    TextLabel label = new TextLabel (name, (byte) 0);
    label.setFont (Fonts.labelFont);
    c.fill = GridBagConstraints.NONE;
    c.gridwidth = 1;
    gridbag.setConstraints (label, c);
    tmp.add (label);

    // RELATIVE leaves exactly one cell after the field, which the button then fills with
    // REMAINDER, giving a label, field, button row.
    c.gridwidth = GridBagConstraints.RELATIVE;
    if (component instanceof TextComponent)
    {
      component.setFont (Fonts.field);
      if (first == null) first = (TextComponent) component;
      component = new FieldWrapper (component);
    }
    else if (component instanceof Choice)
    {
      component.setForeground (Color.black);
      component.setBackground (Color.white);
    }

    gridbag.setConstraints (component, c);
    tmp.add (component);

    c.gridwidth = GridBagConstraints.REMAINDER;
    gridbag.setConstraints (button, c);
    tmp.add (button);
  }

  /**
   * Like addLabeledField, but the caller supplies the label component, and a Checkbox field gets
   * the label font.
   */
  public final void addLabelAndField (Component label, Component field, int tab)
  {
    Panel tmp = handler.getTags () == null ? em : (Panel) tabs.getComponent (tab);
    label.setFont (Fonts.labelFont);
    c.fill = GridBagConstraints.NONE;
    c.gridwidth = 1;
    gridbag.setConstraints (label, c);
    tmp.add (label);

    c.gridwidth = GridBagConstraints.REMAINDER;
    if (field instanceof TextComponent)
    {
      field.setFont (Fonts.field);
      if (first == null) first = (TextComponent) field;
      field = new FieldWrapper (field);
    }
    else if (field instanceof Choice)
    {
      field.setForeground (Color.black);
      field.setBackground (Color.white);
    }
    else if (field instanceof Checkbox)
      field.setFont (Fonts.labelFont);

    gridbag.setConstraints (field, c);
    tmp.add (field);
  }

  /**
  * Adds a new row to this dialog item.
  * @param text the optional text message to display before the row
  * @param c the series of components to add to the dialog
  */

  public final void addRow (String text, Component [] c)
  {
    // Rows always go to the first tab page when tabs exist.
    Panel tmp = handler.getTags () == null ? em : (Panel) tabs.getComponent (0);
    this.c.anchor = GridBagConstraints.NORTHWEST;
    this.c.fill = GridBagConstraints.NONE;

    if (text != null) // Initialize the first label.
    {
      TextLabel l = new TextLabel (text, (byte) 0);
      l.setFont (Fonts.labelFont);
      this.c.gridwidth = 1;
      gridbag.setConstraints (l, this.c);
      tmp.add (l); // This is the label added.
    }

    for (int i = 0; i < c.length; i ++) // Add each item one by one.
    {
      boolean checkbox = false; // Was it added along with a Checkbox?
      if (c [i] instanceof TextComponent)
      {
        c [i].setFont (Fonts.field);
        c [i] = new FieldWrapper (c [i]);
      }
      else if (c [i] instanceof Choice)
      {
        c [i].setForeground (Color.black);
        c [i].setBackground (Color.white);
      }
      else if (c [i] instanceof Checkbox)
      {
        checkbox = true;
        this.c.insets = new Insets (0, 4, 0, 0);
        gridbag.setConstraints (c [i], this.c);
        em.add (c [i], this.c);
        this.c.insets = new Insets (0, 0, 0, 0);
        this.c.weightx = 0;
        this.c.weighty = 0;
        this.c.fill = GridBagConstraints.NONE;
      }
      else if (c [i] instanceof TextLabel)
      {
        // A TextLabel that follows a Checkbox is placed next to it in em, then an empty TextLabel
        // with REMAINDER closes the row.
        if (i > 0 && c [i - 1] instanceof Checkbox)
        {
          checkbox = true;
          ((TextLabel) c [i]).repaint ();
          em.add (c [i], this.c);
          this.c.gridwidth = GridBagConstraints.REMAINDER;
          em.add (new TextLabel (), this.c);
          this.c.weightx = 0;
          this.c.weighty = 0;
          this.c.fill = GridBagConstraints.NONE;
        }
      }

      c [i].setSize (c [i].preferredSize ());
      if (Constants.altLayout && c [i] instanceof Label)
      {
        this.c.fill = GridBagConstraints.HORIZONTAL;
        c [i].setFont (Fonts.labelFont);
      }

      if (c [i] instanceof TextLabel)
        c [i].setFont (Fonts.labelFont);
      // For three components, indexes 0 and 1 get width 1 and index 2 gets REMAINDER, so the row
      // ends after the last item.
      this.c.gridwidth = i == c.length - 1 ? GridBagConstraints.REMAINDER : // The last item ends the row.
        1;

      if (!checkbox)
      {
        gridbag.setConstraints (c [i], this.c);
        tmp.add (c [i]); // Add the item to the object.
      }
    }
  }

  /**
  * Handles all events that possibly apply to this dialog, returning whether
  * the dialog has handled the event.
  * @param evt the event to be handled
  * @return the result of the event; <b>true</b> if handled
  */

  public final boolean handleEvent (Event evt)
  {
    // The handler gets the first chance at every event; returning true there skips all the
    // handling below.
    if (handler.handleDialogEvent (this, evt)) return true;
    switch (evt.id)
    {
      case Event.WINDOW_DESTROY:
      handler.onDialogCancelled (item, this);
      return true;

      case Event.KEY_PRESS:
      // Enter keys trigger the OK button and Escape triggers cancel, so keyboard input takes the
      // same action path as a mouse click.
      if (evt.key == '\n' || evt.key == Constants.enterKey)
      {
        okButton.click ();
        return true;
      }
      else if (evt.key == Event.ESCAPE || (evt.key == 46 && (evt.modifiers & Event.META_MASK) != 0))
      {
        cancelButton.click ();
        return true;
      }
      break;

      case Event.ACTION_EVENT:
      // The event is consumed whether or not isAllowed accepts the item; nothing here closes the
      // dialog.
      if (evt.target == okButton)
      {
        if (handler.isAllowed (item))
        {
          handler.modified = true;
          // Marks the record before insertItem gets it, and flags the handler as modified.
          item.status = 1;
          handler.insertItem (item);
        }
        return true;
      }
      else if (evt.target == cancelButton)
      {
        handler.onDialogCancelled (item, this);
        return true;
      }
      break;
    }

    return super.handleEvent (evt); // Let happen as it would.
  }

  /**
   * Places a checkbox with a 4-pixel left inset, then its label, then an empty TextLabel with
   * REMAINDER to end the row, always in em.
   */
  public final void addCheckboxRow (Checkbox checkbox, TextLabel label)
  {
    c.gridwidth = 1;
    c.insets = new Insets (0, 4, 0, 0);
    gridbag.setConstraints (checkbox, c);
    em.add (checkbox, c);
    // Insets go back to zero so later components do not inherit the checkbox's offset.
    c.insets = new Insets (0, 0, 0, 0);
    c.weightx = 0;
    c.weighty = 0;
    c.fill = GridBagConstraints.NONE;
    label.repaint ();
    em.add (label, c);
    c.gridwidth = GridBagConstraints.REMAINDER;
    em.add (new TextLabel (), c);
    c.weightx = 0;
    c.weighty = 0;
    c.fill = GridBagConstraints.NONE;
  }

  /**
  * Creates a new dialog that can be used by the specified handler.
  */

  public FormDialog (String title, ItemPanel handler, Record e, boolean b, ChatContext state,
    byte placement)
  {
    super (handler.getFrame (), false); // Initialize the dialog.
    setBackground (state.theme.background);

    // A negative id picks string 169 and any other id picks string 170; either is formatted with
    // the given title.
    if (e.id < 0) setTitle (MessageFormat.format (Strings.get (169), new String [] {title}));
    else setTitle (MessageFormat.format (Strings.get (170), new String [] {title}));
    this.handler = handler;

    if (handler.getTags () != null)
    {
      tabs = new PageDeck (state);
      for (int i = 0; i < handler.getTags ().length; i ++)
      {
        Panel panel = new Panel ();
        panel.setLayout (gridbag);
        tabs.addCard (handler.getTags () [i], panel);
      }
    }

    em.setBackground (state.theme.panelColor);
    em.setForeground (state.theme.textColor); // Set the colors.
    // The same layout object serves the dialog and em, which is why gridbag.setConstraints works
    // for both containers.
    em.setLayout (gridbag); setLayout (gridbag);
    setResizable (false); // Can't resize the dialog!

    c.insets = new Insets (4, 4, 4, 4);

    c.gridwidth = GridBagConstraints.REMAINDER;
    c.fill = GridBagConstraints.BOTH;
    c.weighty = 1;
    c.weightx = 1;
    // The content area spans the full width and takes all growth (weights 1), so extra space goes
    // to the fields, not the buttons.
    gridbag.setConstraints (handler.getTags () == null ? em : tabs, c);
    add (handler.getTags () == null ? em : tabs);

    c.weighty = 0;
    // RELATIVE height puts the optional banner on the next-to-last row, above the button row.
    c.gridheight = GridBagConstraints.RELATIVE;
    c.weightx = 1; // This is variably growable.
    if (b)
    {
      Component banner; // Now we have a banner.
      gridbag.setConstraints (banner = createBanner (state.theme.bannerColor),
        c);
      add (banner); banner.setBackground (state.theme.bannerBackground);
    }
    // 0 is GridBagConstraints.REMAINDER, so the buttons take the last row.
    c.gridheight = 0;

    // The cancel button takes the next-to-last cell and the OK wrapper the last, so OK ends up
    // rightmost.
    c.gridwidth = GridBagConstraints.RELATIVE;
    c.anchor = GridBagConstraints.EAST;
    c.fill = GridBagConstraints.NONE;
    cancelButton.setLabel (Strings.get (3));
    cancelButton.updateSize ();
    gridbag.setConstraints (cancelButton, c);
    add (cancelButton);

    c.gridwidth = GridBagConstraints.REMAINDER;
    c.weightx = 0;
    okButton.setLabel (Strings.get (2));
    okButton.updateSize ();
    ButtonBar okWrapper = new ButtonBar (okButton);
    gridbag.setConstraints (okWrapper, c);
    add (okWrapper); // Add the two buttons.
    // Resets height and anchor so the fields the handler adds next start from one-row, top-left
    // constraints.
    c.gridheight = 1;
    c.anchor = GridBagConstraints.NORTHWEST;

    handler.addFields (this);
    // Packing follows addFields so the computed size includes every field the handler added.
    pack ();

    setItem (e);
    Dimension maxSize = Toolkit.getDefaultToolkit ().getScreenSize ();
    Dimension ourSize = size ();
    // Keeps the window 25 pixels short of the screen: a 768-pixel screen and an 800-pixel dialog
    // give 768 < 825, so the height becomes 743.
    if (maxSize.height < ourSize.height + 25)
      resize (ourSize.width, maxSize.height - 25);
  }

  /**
  * Creates a new dialog that can be used by the specified handler.
  */

  public FormDialog (String title, ItemPanel handler, Record e, boolean b, ChatContext state)
  {
    super (handler.getFrame (), false); // Initialize the dialog.
    setBackground (state.theme.background);
    setTitle (title);
    this.handler = handler;

    if (handler.getTags () != null)
    {
      tabs = new PageDeck (state);
      for (int i = 0; i < handler.getTags ().length; i ++)
      {
        Panel panel = new Panel ();
        panel.setLayout (gridbag);
        tabs.addCard (handler.getTags () [i], panel);
      }
    }

    em.setBackground (state.theme.panelColor);
    em.setForeground (state.theme.textColor); // Set the colors.
    em.setLayout (gridbag); setLayout (gridbag);
    setResizable (false); // Can't resize the dialog!

    c.insets = new Insets (4, 4, 4, 4);

    c.gridwidth = GridBagConstraints.REMAINDER;
    c.fill = GridBagConstraints.BOTH;
    // Unlike the other constructor, the weights are not set here and stay at whatever c holds, 0
    // for a new GridBagConstraints.
    gridbag.setConstraints (handler.getTags () == null ? em : tabs, c);
    add (handler.getTags () == null ? em : tabs);

    c.gridheight = GridBagConstraints.RELATIVE;
    c.weightx = 1; // This is variably growable.
    if (b)
    {
      Component banner; // Now we have a banner.
      gridbag.setConstraints (banner = createBanner (state.theme.bannerColor),
        c);
      add (banner); banner.setBackground (state.theme.bannerBackground);
    }
    c.gridheight = 0;

    c.gridwidth = GridBagConstraints.RELATIVE;
    c.anchor = GridBagConstraints.EAST;
    c.fill = GridBagConstraints.NONE;
    cancelButton.setLabel (Strings.get (3));
    cancelButton.updateSize ();
    gridbag.setConstraints (cancelButton, c);
    add (cancelButton);

    c.gridwidth = GridBagConstraints.REMAINDER;
    c.weightx = 0;
    okButton.setLabel (Strings.get (2));
    okButton.updateSize ();
    ButtonBar okWrapper = new ButtonBar (okButton);
    gridbag.setConstraints (okWrapper, c);
    add (okWrapper); // Add the two buttons.
    c.gridheight = 1;
    c.anchor = GridBagConstraints.NORTHWEST;

    handler.addFields (this);
    pack ();
    // Stores the item directly without onItemChanged; only an ItemFormHandler gets a prepareItem
    // call instead.
    item = e;
    if (handler instanceof ItemFormHandler)
      ((ItemFormHandler) handler).prepareItem (e);
    if (first != null) first.requestFocus ();
  }
}
