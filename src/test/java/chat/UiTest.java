package chat;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.TextField;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;

/**
 * Starts the server stand-in on a free loopback port, and the program as its main does, for each
 * test; finds and presses the program's widgets.
 */
public abstract class UiTest
{
    ChatServer server;
    ChatApplet applet;

    @Before
    public void start() throws Exception
    {
        server = new ChatServer(0, "admin:secret,bob:pass", "admin", "general,music", "lobby,music", "news,sports");
        new Thread(server).start();
        System.setProperty("chat.port", String.valueOf(server.getPort()));
        startClient();
    }

    /** Starts the program as its main does. */
    void startClient() throws Exception
    {
        ChatApplet.main(new String[0]);
        applet = (ChatApplet) ChatAppletBase.instance;
        // Each layout pass refills the form, so the first ones must be over before it is filled.
        Thread.sleep(300);
        EventQueue.invokeAndWait(() -> {});
    }

    @After
    public void close() throws Exception
    {
        server.close();
        closeClient();
    }

    void closeClient()
    {
        for (Window window : Window.getWindows())
        {
            window.dispose();
        }
    }

    Frame frame()
    {
        return (Frame) applet.getParent();
    }

    static <T> List<T> find(Container container, Class<T> type)
    {
        List<T> found = new ArrayList<T>();
        collect(container, type, found);
        return found;
    }

    private static <T> void collect(Container container, Class<T> type, List<T> found)
    {
        for (Component child : container.getComponents())
        {
            if (type.isInstance(child))
            {
                found.add(type.cast(child));
            }
            if (child instanceof Container)
            {
                collect((Container) child, type, found);
            }
        }
    }

    static <T> T waitFor(Callable<T> probe) throws Exception
    {
        for (int i = 0; i < 200; i++)
        {
            T value = probe.call();
            if (value != null && !Boolean.FALSE.equals(value))
            {
                return value;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** Runs on the event thread and waits; a modal dialog it opens keeps that wait going. */
    static void onEdt(Runnable action) throws Exception
    {
        EventQueue.invokeAndWait(action);
    }

    /** Presses a button on the event thread without waiting, for presses that open a modal dialog. */
    static void press(ActionButton button)
    {
        EventQueue.invokeLater(button::click);
    }

    static <T extends Window> T window(Class<T> type) throws Exception
    {
        return waitFor(() -> {
            for (Window window : Window.getWindows())
            {
                if (type.isInstance(window) && window.isShowing() && modalWaitsEntered())
                {
                    return type.cast(window);
                }
            }
            return null;
        });
    }

    /**
     * Whether each showing modal dialog's show() has begun to wait. A dialog closed in the moment
     * between showing and that wait leaves a show() called off the event thread waiting for ever.
     */
    static boolean modalWaitsEntered()
    {
        int modal = 0;
        for (Window window : Window.getWindows())
        {
            if (window instanceof Dialog && ((Dialog) window).isModal() && window.isShowing())
            {
                modal++;
            }
        }
        int waiting = 0;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
        {
            for (StackTraceElement frame : stack)
            {
                if (frame.getClassName().equals("java.awt.WaitDispatchSupport") && frame.getMethodName().equals("enter"))
                {
                    waiting++;
                }
            }
        }
        return waiting >= modal;
    }

    static ActionButton button(Container container, String label)
    {
        for (ActionButton button : find(container, ActionButton.class))
        {
            if (label.equals(button.label))
            {
                return button;
            }
        }
        throw new AssertionError("no button " + label);
    }

    /** Waits for the message box, answers its text and closes it with its button. */
    static String dismissMessage() throws Exception
    {
        MessageDialog dialog = window(MessageDialog.class);
        String text = find(dialog, TextLabel.class).get(0).getText();
        press(find(dialog, ActionButton.class).get(0));
        waitFor(() -> !dialog.isShowing());
        return text;
    }

    /** Fills name, password and level, then presses the login button. */
    ActionButton submit(String name, String password, String level) throws Exception
    {
        List<TextField> fields = find(applet.panel, TextField.class);
        // Typed on the event thread, as a user does, and the fields' repaints run before the check's
        // thread writes a field: a text written off that thread while they run can deadlock the JDK.
        onEdt(() -> {
            fields.get(0).setText(name);
            fields.get(1).setText(password);
            fields.get(2).setText(level);
        });
        onEdt(() -> {});
        ActionButton button = find(applet.panel, ActionButton.class).get(0);
        button.click();
        return button;
    }

    void login(String name, String password) throws Exception
    {
        // A refused login releases the button only after its message closes.
        waitFor(() -> find(applet.panel, ActionButton.class).get(0).isEnabled());
        submit(name, password, "0");
        waitFor(() -> applet.panel.getParent() == null);
    }

    /** Whether the main view's list of the room's users shows this name. */
    boolean listed(String name)
    {
        ColumnTable list = find(applet.users, ColumnTable.class).get(0);
        for (int i = 0; i < list.itemCount(); i++)
        {
            if (name.equals(((Record) list.getItem(i)).name))
            {
                return true;
            }
        }
        return false;
    }

    /** A second user: a bare connection that logs in as the session does, and reads nothing. */
    java.net.Socket connect(String name) throws Exception
    {
        java.net.Socket socket = new java.net.Socket("localhost", server.getPort());
        byte[] key = ChatContext.agreeKey(new XorDataInputStream(socket.getInputStream()), socket.getOutputStream());
        Packet login = new Packet(ChatContext.LOGIN, 1);
        login.put(0, 0, name);
        login.put(0, 1, name);
        login.write(socket.getOutputStream(), key, 0);
        return socket;
    }

    /** Chooses a menu item of the main window as a user does. */
    void choose(int item) throws Exception
    {
        java.awt.MenuItem menuItem = frame().getMenuBar().getMenu(0).getItem(item);
        EventQueue.invokeLater(() -> frame().postEvent(new java.awt.Event(menuItem, java.awt.Event.ACTION_EVENT, menuItem.getLabel())));
    }
}
