package chat;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;

/**
 * The program's start: the applet that holds the login form, and after the login the main view.
 * The server's host and port are the settings chat.host and chat.port; chat.password=false leaves
 * the password out of the form, for a guest login.
 */
public class ChatApplet extends ChatAppletBase
{
    private MenuItem adminItem;

    public void init()
    {
        initialize();
    }

    public void initialize()
    {
        instance = this;
        session = new ChatContext(serverName, port);
        session.userLevel = level;
        panel = connection = new LoginPanel(session, true, !"false".equals(System.getProperty("chat.password")), false, true, null);
        setLayout(new BorderLayout());
        add("Center", panel);
        running = true;
    }

    /**
     * Replaces the login form with the main view, and puts the menu of the program's screens on
     * the frame.
     */
    public void showMain()
    {
        Menu menu = new Menu(serverName);
        menu.add(adminItem = new MenuItem(Strings.get(AdminDialog.TITLE)));
        MenuBar bar = new MenuBar();
        bar.add(menu);
        ((Frame) getParent()).setMenuBar(bar);
        Panel main = new Panel(new BorderLayout());
        main.add("North", new TextLabel(session.name, (byte) 0));
        removeAll();
        add("Center", main);
        validate();
    }

    /**
     * Opens the screen of a menu item; MainFrame hands its menu actions on here.
     */
    public boolean open(Object item)
    {
        Frame frame = (Frame) getParent();
        if (item == adminItem)
        {
            new AdminDialog(frame, session).setVisible(true);
            return true;
        }
        return false;
    }

    public static void main(String[] args)
    {
        serverName = System.getProperty("chat.host", "localhost");
        port = Integer.getInteger("chat.port", 7700).intValue();
        MainFrame frame = new MainFrame(serverName);
        ChatApplet applet = new ChatApplet();
        frame.add("Center", applet);
        applet.init();
        frame.resize(640, 480);
        frame.centerOnScreen();
        frame.setVisible(true);
    }
}
