package chat;

import java.awt.BorderLayout;
import java.awt.Panel;

/**
 * The program's start: the applet that holds the login form, and after the login the main view.
 * The server's host and port are the settings chat.host and chat.port; chat.password=false leaves
 * the password out of the form, for a guest login.
 */
public class ChatApplet extends ChatAppletBase
{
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
     * Replaces the login form with the main view.
     */
    public void showMain()
    {
        Panel main = new Panel(new BorderLayout());
        main.add("North", new TextLabel(session.name, (byte) 0));
        removeAll();
        add("Center", main);
        validate();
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
