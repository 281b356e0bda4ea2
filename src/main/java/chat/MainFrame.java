/*
 * A top-level window that adds 3 pixels inside its insets and can centre itself across the screen
 * while keeping close to the top. The listener turns a window close into a WINDOW_DESTROY event
 * for handleEvent, and menu actions go first to the applet's open method.
 */
package chat;

import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class MainFrame extends Frame
{
    public Insets insets()
    {
        Insets base = super.insets();
        // Each side grows by 3 on top of whatever the platform reports.
        return new Insets(base.top + 3, base.left + 3, base.bottom + 3, base.right + 3);
    }

    public final void centerOnScreen()
    {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = this.size();
        int top;
        // Top is capped at 100. For example, a 768-pixel-high screen and a 400-pixel-high frame
        // give 184, which becomes 100.
        if ((top = (screenSize.height - frameSize.height) / 2) > 100)
        {
            top = 100;
        }

        this.move((screenSize.width - frameSize.width) / 2, top);
    }

    public boolean handleEvent(Event event)
    {
        switch (event.id)
        {
        // Closing the window disposes the frame.
        case Event.WINDOW_DESTROY:
            this.dispose();
            return true;
        default:
            return super.handleEvent(event);
        }
    }

    /**
     * Menu items open the screens of the program.
     */
    public boolean action(Event event, Object what) {
        // If open does not handle the target, the default action handling runs.
        return ((ChatApplet) ChatAppletBase.instance).open(event.target) || super.action(event, what);
    }

    public void setVisible(boolean visible) {
        // This routes through the older show(boolean), so any override of show also sees calls to
        // setVisible.
        this.show(visible);
    }

    public MainFrame(String title) {
        // Runs the no-argument constructor first, so the font, colours, icon and close listener
        // are all in place before the title is set.
        this();
        this.setTitle(title);
    }

    public MainFrame() {
        this.setFont(Fonts.regular);
        this.setBackground(ColorPicker.background);
        if (ChatContext.appIcon != null) {
            this.setIconImage(ChatContext.appIcon);
        }
        // Once a window listener is on the frame (input methods add one), the close reaches
        // handleEvent only through this one.
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
                handleEvent(new Event(MainFrame.this, Event.WINDOW_DESTROY, null));
            }
        });

    }
}
