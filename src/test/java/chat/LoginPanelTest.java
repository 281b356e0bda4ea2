package chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.TextField;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class LoginPanelTest
{
    static ChatServer server;
    ChatApplet        applet;

    @BeforeClass
    public static void startServer() throws Exception
    {
        server = new ChatServer(0, "admin:secret,bob:pass", "admin");
        new Thread(server).start();
        System.setProperty("chat.port", String.valueOf(server.getPort()));
    }

    @AfterClass
    public static void stopServer() throws Exception
    {
        server.close();
    }

    @Before
    public void start() throws Exception
    {
        ChatApplet.main(new String[0]);
        applet = (ChatApplet) ChatAppletBase.instance;
        // Each layout pass refills the form, so the first ones must be over before it is filled.
        Thread.sleep(300);
        java.awt.EventQueue.invokeAndWait(() -> {});
    }

    @After
    public void close()
    {
        ((Window) applet.getParent()).dispose();
    }

    static <T> List<T> find(Container container, Class<T> type, List<T> found)
    {
        for (Component child : container.getComponents())
        {
            if (type.isInstance(child))
            {
                found.add(type.cast(child));
            }
            if (child instanceof Container)
            {
                find((Container) child, type, found);
            }
        }
        return found;
    }

    static <T> T waitFor(java.util.concurrent.Callable<T> probe) throws Exception
    {
        for (int i = 0; i < 100; i++)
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

    /** Fills name, password and level, then presses the login button. */
    ActionButton submit(String name, String password, String level)
    {
        List<TextField> fields = find(applet.panel, TextField.class, new ArrayList<TextField>());
        fields.get(0).setText(name);
        fields.get(1).setText(password);
        fields.get(2).setText(level);
        ActionButton button = find(applet.panel, ActionButton.class, new ArrayList<ActionButton>()).get(0);
        button.click();
        return button;
    }

    /** Waits for the message box, answers its text and closes it with its button. */
    static String dismissMessage() throws Exception
    {
        MessageDialog dialog = waitFor(() -> {
            for (Window window : Window.getWindows())
            {
                if (window instanceof MessageDialog && window.isShowing())
                {
                    return (MessageDialog) window;
                }
            }
            return null;
        });
        String text = find(dialog, TextLabel.class, new ArrayList<TextLabel>()).get(0).getText();
        find(dialog, ActionButton.class, new ArrayList<ActionButton>()).get(0).click();
        return text;
    }

    @Test
    public void administratorLogsInWithPassword() throws Exception
    {
        submit("admin", "secret", "0");
        waitFor(() -> applet.panel.getParent() == null);
        assertEquals("admin", applet.session.name);
        assertTrue(applet.session.id > 0);
        assertEquals(-1L, applet.session.permissions);
    }

    @Test
    public void eachCheckShowsItsMessageAndReleasesTheButton() throws Exception
    {
        String[][] cases = {
            { "a,b", "pass", "0", "#20#10" },
            { "a\"b", "pass", "0", "#20#10" },
            { "bob", "pass", "x", "#21#10" },
            { " ", "pass", "0", "#22#10" },
            { "n".repeat(101), "pass", "0", "#23#10" },
            { "bob", "", "0", "#24#10" },
            { "bob", "ab", "0", "#25#10" },
            { "bob", "wrong", "0", "Wrong password for bob" },
        };
        for (String[] c : cases)
        {
            ActionButton button = submit(c[0], c[1], c[2]);
            assertEquals(c[3], dismissMessage());
            waitFor(() -> button.isEnabled());
            if (c[0].length() > 100)
            {
                assertEquals(99, find(applet.panel, TextField.class, new ArrayList<TextField>()).get(0).getText().length());
            }
        }
        assertFalse(applet.session.id > 0);
    }
}
