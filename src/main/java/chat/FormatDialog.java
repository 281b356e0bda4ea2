/*
 * In mode 1 the dialog offers the session's preset items as templates; in any other mode it offers
 * the custom items. The template choice, message text, colour choosers and style choice are all
 * read only when send is pressed. That happens either from the send button or from Enter, because
 * both keys are routed through the buttons' click(). The result goes through session.send, and
 * then the dialog is disposed. Close, or Escape, disposes it without sending anything.
 */
package chat;

import java.awt.Choice;
import java.awt.Color;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.TextArea;


/**
 * Composes a formatted message from an optional template, style and colours. The send button
 * sends it as a Packet of type 66307 and closes the dialog.
 */
public final class FormatDialog extends BaseDialog2 {     
    private ActionButton sendButton = new ActionButton(80, 20);
    private ActionButton closeButton = new ActionButton(80, 20);
    private TextArea messageArea = new TextArea("", 5, 35, TextArea.SCROLLBARS_VERTICAL_ONLY);
    private Choice templateChoice = new Choice();
    private ChatContext session;
    /**
     * Source of template ids. Row 0 of templateChoice is a placeholder, so row i maps to itemList
     * entry i - 1.
     */
    private ItemQueue itemList;
    /**
     * Selects both the template list in the constructor and the way the template id is encoded on
     * send.
     */
    private int mode;
    private Choice styleChoice;
    private ColorButton foregroundChooser;
    private ColorButton backgroundChooser;
    
    public final boolean handleEvent(Event e) {
    	switch(e.id) {
        case Event.KEY_PRESS: 
        	// Enter (key 10 or Constants.enterKey) acts as the send button and Escape as close.
        	// Both keys are consumed.
        	if(e.key == Event.ENTER || e.key == Constants.enterKey) {
				sendButton.click();
        		return true;
        	}
        	if(e.key == Event.ESCAPE) {
				closeButton.click();
        		return true;
        	}
        	// Other keys fall through to the superclass handler.
        	break;
        case Event.ACTION_EVENT:
            if(e.target == sendButton) {
            	// For example, selected row 3 reads itemList.get(2).id, and row 0 means no
            	// template.
            	int i = templateChoice.getSelectedIndex();
            	Packet request = new Packet(66307, 1);
            	request.target = -1;
		        // In mode 1 the template id goes in source and int slot 0 holds -999. Otherwise source
		        // is -1 and the id goes in int slot 0. In both cases -1 stands for "no template".
		        if(mode == 1) {
		        	request.put(0, 0, -999);
			        if(i == 0) request.source = -1;
			        	else request.source = ((Record)(itemList.get(i - 1))).id;
		        }
		        else {
		        	request.source = -1;
			        if(i == 0) request.put(0, 0, -1);
			        else request.put(0, 0, ((Record)(itemList.get(i - 1))).id);
		        }
		        // The style text is Strings 564 plus the style index, so indexes 0..2 read
		        // 564..566. The order of styleChoice must match.
		        request.put(0, 0, Strings.get(564 + styleChoice.getSelectedIndex()));
		        request.put(0, 1, messageArea.getText());
		        // Colours are sent as 24-bit RGB with the alpha byte masked off. For example,
		        // opaque red has getRGB() 0xFFFF0000, which sends 0xFF0000. When no colour is
		        // shown the value is 0, the same as black, so flags 4 and 5 carry whether a colour
		        // was really chosen.
		        request.put(0, 1, foregroundChooser.nullColorShown ? 0 : 
		        	foregroundChooser.getBackground().getRGB() & 0xffffff);
		        request.put(0, 2, backgroundChooser.nullColorShown ? 0 : 
		        	backgroundChooser.getBackground().getRGB() & 0xffffff);
		        request.setFlag(0, 4, !foregroundChooser.nullColorShown);
		        request.setFlag(0, 5, !backgroundChooser.nullColorShown);
		        // Style row 0 sets no flag. Row 1 sets flag 7 and row 2 sets flag 8.
		        if(styleChoice.getSelectedIndex() != 0)
		            request.setFlag(0, styleChoice.getSelectedIndex() + 6, true);
		        session.send(request);
		        // The dialog closes only after the packet is handed to session.send.
		        dispose();
		        return true;
	        }
            else if(e.target == closeButton) {
            	dispose();
            	return true;  
            }
            // Action events from other components go on to the superclass.
            break;  
        } 
        return super.handleEvent(e);
	}
    
    public FormatDialog(Frame frame, ChatContext session, int pIndex, int mode) {
        super(frame, Strings.get(415), true);
        
       	TextLabel nameText;
       	TextLabel messageText;
       	TextLabel styleText;
       	GridBagConstraints gridConstraints = new GridBagConstraints();
        GridBagLayout gb2;
       	Spacer centerSpacer = new Spacer();   
        
        foregroundChooser = new ColorButton(session, messageArea);
        backgroundChooser = new ColorButton(session, messageArea);
        
        // Both choosers allow a null colour and start from it. A message sent without touching
        // them therefore goes out with colour flags 4 and 5 cleared.
        foregroundChooser.highlighted = true;
        foregroundChooser.loadColors(0);
        backgroundChooser.highlighted = true;
        backgroundChooser.loadColors(0);
        
        foregroundChooser.allowNull = true;
        backgroundChooser.allowNull = true;
        
        foregroundChooser.setColor(null);
        backgroundChooser.setColor(null);
        
        backgroundChooser.useForeground = true;
        foregroundChooser.fallbackColor = session.theme.foreground;
        backgroundChooser.fallbackColor = session.theme.surface;
        
        templateChoice.setBackground(Color.white);
        templateChoice.setForeground(Color.black);
        setBackground(session.theme.background);
        this.mode = mode;
            
		BorderPanel mainPanel = new BorderPanel();
		
		gb2 = new GridBagLayout();
		
		nameText = new TextLabel(Strings.get(416), (byte) 0);
		messageText = new TextLabel(Strings.get(415), (byte) 0);
		styleText = new TextLabel(Strings.get(556), (byte) 0);
		this.session = session;
	        
        styleChoice = new Choice();
        styleChoice.setBackground(Color.white);
        styleChoice.setForeground(Color.black);
		if(mode == 1) {
	    	templateChoice.addItem(Strings.get(417));
		    // The choice rows are filled from itemList in the loop below, which keeps row i + 1
		    // aligned with entry i for the id lookup in handleEvent.
		    itemList = (ItemQueue)session.presetItems.clone();
		}
		else {
	    	templateChoice.addItem(Strings.get(418));
		    itemList = (ItemQueue)session.customItems.clone();
		}
        for(int i = 0; i < itemList.size(); i++)
		    templateChoice.addItem(((Record)itemList.get(i)).name);
	    // The placeholder row is preselected, so the default is "no template".
	    templateChoice.select(0);
	    
		// Three styles are added. Row 0 counts as plain and sets no style flag on send.
		styleChoice.addItem(Strings.get(419));
		styleChoice.addItem(Strings.get(420));
		styleChoice.addItem(Strings.get(421));

		setResizable(true);
		sendButton.setLabel(Strings.get(13));
		sendButton.updateSize();
		// One GridBagLayout instance serves the dialog, mainPanel and optionPanel. Constraints are
		// stored per component, so each component is laid out by whichever container holds it.
		setLayout(gb2);

		mainPanel.setLayout(gb2);
		mainPanel.setBackground(session.theme.surface);
		mainPanel.setForeground(session.theme.foreground);

		// mainPanel gets rows in this order: a title row, a spacer that stretches horizontally,
		// and then the template label beside templateChoice.
		gridConstraints.insets = new Insets(1, 5, 1, 5);
		gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridConstraints.anchor = GridBagConstraints.WEST;
		messageText.setFont(Fonts.titleFont);
		gb2.setConstraints(messageText, gridConstraints);
		mainPanel.add(messageText);
        
		
	    gridConstraints.fill = GridBagConstraints.HORIZONTAL;
	    gridConstraints.weightx = 1.0;
	    gb2.setConstraints(centerSpacer, gridConstraints);
	    mainPanel.add(centerSpacer);
	    gridConstraints.gridwidth = GridBagConstraints.RELATIVE;
	    gridConstraints.fill = GridBagConstraints.NONE;
	    gridConstraints.weightx = 0;
	    nameText.setFont(Fonts.labelFont);
		gb2.setConstraints(nameText, gridConstraints);
		mainPanel.add(nameText);
		gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gb2.setConstraints(templateChoice, gridConstraints);
		mainPanel.add(templateChoice);
		
		
		Panel optionPanel = new Panel();
		optionPanel.setLayout(gb2); 
		
	    // The message area takes a RELATIVE width and a REMAINDER height. The colour labels and
	    // choosers that follow therefore stack in the last column to its right, each anchored
	    // NORTH.
	    gridConstraints.gridwidth = GridBagConstraints.RELATIVE;
	    gridConstraints.gridheight = GridBagConstraints.REMAINDER;
	    gridConstraints.weighty = 1.0;
	    gridConstraints.weightx = 1.0;
	    gridConstraints.fill = GridBagConstraints.BOTH;
	    FieldWrapper messageWrapper = new FieldWrapper(messageArea);
	    messageArea.setBackground(session.theme.surface);
	    messageArea.setForeground(session.theme.foreground);
	    gb2.setConstraints(messageWrapper, gridConstraints); 
	    optionPanel.add(messageWrapper);
	    gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
	    gridConstraints.gridheight =  1;
	    gridConstraints.fill = GridBagConstraints.NONE;
	    gridConstraints.weighty = 0;
	    gridConstraints.weightx = 0;
	    gridConstraints.anchor =  GridBagConstraints.NORTH;
	    TextLabel colorText = new TextLabel(Strings.get(602), (byte) 0);
	    gb2.setConstraints(colorText, gridConstraints);
	    optionPanel.add(colorText);
		gb2.setConstraints(foregroundChooser, gridConstraints); 
		optionPanel.add(foregroundChooser);
	    colorText = new TextLabel(Strings.get(572), (byte) 0);
	    gb2.setConstraints(colorText, gridConstraints);
	    optionPanel.add(colorText);
		gb2.setConstraints(backgroundChooser, gridConstraints); 
		optionPanel.add(backgroundChooser);
	    gridConstraints.anchor =  GridBagConstraints.NORTH;
	    gridConstraints.gridheight =  GridBagConstraints.RELATIVE;
		gb2.setConstraints(backgroundChooser, gridConstraints); 
		optionPanel.add(backgroundChooser);
		
		// optionPanel fills its row and takes the spare space in both directions, so extra room
		// goes to the message area.
		gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
	    gridConstraints.fill = GridBagConstraints.BOTH;
	    gridConstraints.weightx = 1.0;
	    gridConstraints.weighty = 1.0;
	    gridConstraints.insets = new Insets(5, 5, 5, 5);
	    gb2.setConstraints(optionPanel, gridConstraints);
	    mainPanel.add(optionPanel);
		
		gridConstraints.anchor = GridBagConstraints.WEST;
	    gridConstraints.fill = GridBagConstraints.NONE;
	    gridConstraints.weightx = 0;
	    gridConstraints.weighty = 0;
	    gridConstraints.gridwidth = GridBagConstraints.RELATIVE;
	    styleText.setFont(Fonts.labelFont);
		gb2.setConstraints(styleText, gridConstraints);
		mainPanel.add(styleText);
		gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gb2.setConstraints(styleChoice, gridConstraints);
		mainPanel.add(styleChoice);
		
		// mainPanel reuses the constraints left from the style row: REMAINDER width, no fill and
		// zero weights.
		gb2.setConstraints(mainPanel, gridConstraints);
		add(mainPanel);
		
		// Close takes a RELATIVE width with weightx 1 and an EAST anchor, which pushes it and the
		// send bar to the right. The ButtonBar holding send ends the row.
		gridConstraints.insets = new Insets(2, 5, 2, 5);
		gridConstraints.anchor = GridBagConstraints.EAST;
		gridConstraints.gridwidth = GridBagConstraints.RELATIVE;
        gridConstraints.fill = GridBagConstraints.NONE;
        gridConstraints.weightx = 1;
        gridConstraints.weighty = 0;
        closeButton.setLabel(Strings.get(3));
        closeButton.updateSize();
        gb2.setConstraints(closeButton, gridConstraints);
        add(closeButton);
        gridConstraints.weightx = 0;
		gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
        ButtonBar bottomBar = new ButtonBar(sendButton);
        gb2.setConstraints(bottomBar, gridConstraints);
        add(bottomBar);
        
		// The earlier setResizable(true) is overridden here, so the packed dialog cannot be
		// resized.
		setResizable(false);
        pack();
        
    
        // Focus starts in the message area so the user can type at once.
        messageArea.requestFocus();
    }
}
