/*
 * A dialog base that adds a status strip with an icon and a text label showing help for whatever
 * lies under the pointer. getPanel builds the strip lazily and must be called before setIcon, and
 * before the event handling below can do anything. On mouse move or enter, the handler finds the
 * component under the pointer and walks up its parents to the first Stringifier that returns
 * non-null text. It updates the label only when that text differs from the last shown. Event id
 * 7689 carries the text directly and is honoured only from the component last found under the
 * pointer.
 */
package chat;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Image;


public class HelpFrame extends BaseDialog2 {
    private BorderPanel panel;
    private ImageCanvas iconPanel;
    private LinkLabel statusLabel;
    /**
     * Last text put on the label, used to skip a setText that would repeat it.
     */
    private String lastTip;
    
    public final Component getPanel(int height) {
    	FontMetrics metrics;
        if(panel == null) {
            // Built once. Later calls return the same panel and ignore their height argument.
            panel = new BorderPanel(5, 7, 5, 7, height); 
            statusLabel = new LinkLabel();
            iconPanel = new ImageCanvas();
            panel.setLayout(new BorderLayout(10, 3));
            panel.add("West", iconPanel);
            panel.add("Center", statusLabel);
            panel.setFont(Fonts.statusFont);
            statusLabel.autoSize = false;
            metrics = getFontMetrics(Fonts.statusFont);
            // The label height holds two text lines plus one descent. For example, height 15 and
            // descent 3 give 33. The width of 50 is nominal, since BorderLayout's center stretches
            // it.
            statusLabel.resize(50, 2 * metrics.getHeight() + metrics.getDescent());
        }
        return panel;
    }
    
    public boolean handleEvent(Event evt) {
    	Component comp, comp2;
    	Container container;
    	int x, y;
    	String s, s1;
    	
   		switch(evt.id) {
    	case Event.MOUSE_MOVE:
    	case Event.MOUSE_ENTER:
    	if(panel != null) { 
    		if(Constants.javaVersion >= 65800) {
    		    x = evt.x;
    		    y = evt.y;
    		    comp = getComponentAt(x, y);
    		    // Remembers the component under the pointer so a later 7689 event can be checked
    		    // against it.
    		    super.target = comp;
    		    // descend to the innermost component under the pointer
    		    do {
    		        if(!(comp instanceof Container))
    		            break;
    		        if(comp == null)
    		        	break;
    		        x -= comp.getBounds().x;
    		        y -= comp.getBounds().y;
    		        container = (Container)comp;
    		        comp = container.getComponentAt(x, y);
    		        // getComponentAt returns the container itself when the point lies on no child,
    		        // which ends the descent.
    		        if(container == comp)
    		            break;
    		    } while(true);
    	    }
    		else
    			comp = super.target = (Component)evt.target;
    		comp2 = comp;
    		// If no Stringifier on the chain answers, s stays empty and the label is cleared.
    		s = "";
    		while(comp != null) {
    			if((comp instanceof Stringifier)) {
    				s1 = ((Stringifier)comp).asText(comp2);
    				if(s1 != null) {
    					s = s1;
    					break;
    				}
    			}
    			comp = comp.getParent();
    		}
    		if(!s.equals(lastTip)) {
    		    lastTip = s;
    		    statusLabel.setText(s);
    		}
    		// Mouse events are not consumed, so components still receive them.
    		return false;
    	}
        return false;
    	case 7689:
    		// help text delivered directly in the event argument
    		if(panel != null && super.target == evt.target) {
    			// A null argument is treated as empty text and clears the label.
    			if(evt.arg == null)
    				evt.arg = "";
                if(lastTip == null || !lastTip.equals(evt.arg)) {
                    lastTip = (String)evt.arg;
                    statusLabel.setText((String)evt.arg);
                }
    		}
    		// The event is consumed even when its target does not match and the text is ignored.
    		return true;
    	}
    	return super.handleEvent(evt);
    }
    
    public final void setIcon(Image image) {
        iconPanel.setImage(image);
    }
    
    public HelpFrame(Frame frame, String title) { super(frame, title, false); }
    
    public HelpFrame(Frame frame) { super(frame, true); }
}
