/*
 * Checks the main view against live server traffic: other users joining and leaving the room list,
 * that list's order by name, and the scrolling banner fed by banner packets the session sends.
 * Extra users are bare sockets from connect, which log in and read nothing, so closing one is the
 * only way they leave. The banner tests click the banner and read the address that the opened
 * message box shows.
 */
package chat;

import static org.junit.Assert.assertEquals;

import java.awt.Event;
import java.net.Socket;

import org.junit.Test;

public class MainViewTest extends UiTest
{
    @Test
    public void theRoomsUsersComeAndGo() throws Exception
    {
        login("bob", "pass");
        waitFor(() -> listed("bob"));
        Socket visitor = connect("amy");
        waitFor(() -> listed("amy"));
        ColumnTable list = find(applet.users, ColumnTable.class).get(0);
        // Sorted by name, the list holds amy at index 0 and bob at index 1. When amy leaves, bob
        // moves to index 0 and the selection must follow him there.
        onEdt(() -> list.selectIndex(1));
        visitor.close();
        waitFor(() -> !listed("amy"));
        assertEquals(1, applet.session.roomUsers.size());
        assertEquals("bob", ((Record) list.getSelected()).name);
    }

    @Test
    public void theRoomsUsersListByName() throws Exception
    {
        login("admin", "secret");
        for (String name : new String[] {"zed", "mike", "carl"})
        {
            connect(name);
        }
        waitFor(() -> listed("carl") && listed("mike") && listed("zed"));
        ColumnTable list = find(applet.users, ColumnTable.class).get(0);
        String order = "";
        for (int i = 0; i < list.itemCount(); i++)
        {
            order += ((Record) list.getItem(i)).name + " ";
        }
        // The loop adds a space after each name, hence the trailing one. admin sorts ahead of the
        // three visitors.
        assertEquals("admin carl mike zed ", order);
    }

    @Test
    public void theBannerShowsASavedSlideAndHandsOnItsAddress() throws Exception
    {
        login("admin", "secret");
        // A zero delay lets the slide appear without waiting.
        applet.banner.delaySeconds = 0;
        Packet slides = new Packet(ChatServer.BANNERS, 1);
        // Column 0 gets both an int id and a text. The second banner test later replaces this id
        // with the one the session received.
        slides.put(0, 0, -999);
        slides.put(0, 0, "spring");
        slides.put(0, 1, "Spring sale");
        slides.put(0, 2, "http://localhost/sale");
        applet.session.send(slides);
        waitFor(() -> applet.session.slides.size() == 1);
        waitFor(() -> applet.banner.size().height == 60);
        // text is private in LinkLabel, so it is read by reflection from the help label.
        java.lang.reflect.Field text = LinkLabel.class.getDeclaredField("text");
        text.setAccessible(true);
        waitFor(() -> "#473".equals(text.get(applet.help)));
        // The click is posted with invokeLater, because the message box it opens is modal and
        // would block a waiting call.
        java.awt.EventQueue.invokeLater(() -> applet.banner.postEvent(new Event(applet.banner, 0, Event.MOUSE_UP, 5, 5, 0, 0)));
        assertEquals("http://localhost/sale", dismissMessage());
    }

    /** A save while the banner runs hands the banner what is saved: alpha, with its new address. */
    @Test
    public void theBannerShowsWhatASaveThatDeletesASlideLeaves() throws Exception
    {
        login("admin", "secret");
        Packet slides = new Packet(ChatServer.BANNERS, 2);
        for (int row = 0; row < 2; row++)
        {
            slides.put(row, 0, -999);
            slides.put(row, 0, row == 0 ? "alpha" : "beta");
            slides.put(row, 2, row == 0 ? "http://alpha.example/x" : "http://beta.example/y");
        }
        applet.session.send(slides);
        waitFor(() -> applet.session.slides.size() == 2);
        ScrollingBanner first = applet.banner;
        for (int row = 0; row < 2; row++)
        {
            // Putting back the ids the session received makes this second send refer to the same
            // two rows rather than add new ones.
            slides.put(row, 0, ((Record) applet.session.slides.get(row)).id);
        }
        slides.put(0, 2, "http://alpha.example/z");
        // Only the sign bit is set on row 1, and afterwards that row is gone, leaving alpha alone.
        slides.setFlags(1, 1L << 63);
        applet.session.send(slides);
        // The save replaces the banner object, so the test waits for a new one that has also been
        // laid out.
        waitFor(() -> applet.banner != first && applet.banner.isValid());
        assertEquals(1, applet.session.slides.size());
        java.awt.EventQueue.invokeLater(() -> applet.banner.postEvent(new Event(applet.banner, 0, Event.MOUSE_UP, 5, 5, 0, 0)));
        assertEquals("http://alpha.example/z", dismissMessage());
    }
}
