package chat;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.net.URL;

/**
 * The program's start: the applet that holds the login form, and after the login the main view.
 * The server's host and port are the settings chat.host and chat.port; chat.password=false leaves
 * the password out of the form, for a guest login.
 */
public class ChatApplet extends ChatAppletBase
{
    private MenuItem adminItem;
    private MenuItem settingsItem;
    private MenuItem roomItem;
    private MenuItem historyItem;
    private MenuItem formatItem;
    private MenuItem passwordItem;
    private MenuItem adminPasswordItem;
    /** The administration and history dialogs last opened, which the server's answers reach while they show. */
    AdminDialog       admin;
    ChatHistoryDialog history;

    /** The main view: the banner, the room's users and the help strip. */
    ScrollingBanner  banner;
    RoomUsersPanel   users;
    LinkLabel        help;
    /** The server's rooms (ChatUser); choosing one opens MoveDialog. */
    ColumnTable      roomTable;
    private int       slidesShown;

    public void init()
    {
        initialize();
    }

    public void initialize()
    {
        instance = this;
        session = new ChatContext(serverName, port);
        session.userLevel = level;
        panel = loginPanel = new LoginPanel(session, true, !"false".equals(System.getProperty("chat.password")), false, true, null);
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
        menu.add(settingsItem = new MenuItem(Strings.get(SettingsDialog.TITLE)));
        menu.add(roomItem = new MenuItem(Strings.get(498)));
        menu.add(historyItem = new MenuItem(Strings.get(179)));
        menu.add(formatItem = new MenuItem(Strings.get(415)));
        // NameEntryDialog's form passes no title: its first field's label names it.
        menu.add(passwordItem = new MenuItem(Strings.get(6)));
        menu.add(adminPasswordItem = new MenuItem(Strings.get(574)));
        MenuBar bar = new MenuBar();
        bar.add(menu);
        ((Frame) getParent()).setMenuBar(bar);
        banner = new ScrollingBanner();
        users = new RoomUsersPanel(session);
        help = new LinkLabel();
        help.setFont(Fonts.statusFont);
        help.setBackground(session.theme.helpBackground);
        help.setForeground(session.theme.helpForeground);
        help.autoSize = false;
        help.resize(200, session.theme.helpHeight);
        roomTable = new ColumnTable();
        ListColumn column = new ListColumn(Strings.get(27), "name");
        column.highlighted = true;
        roomTable.addColumn(column);
        roomTable.addColumn(new ListColumn("users"));
        column = new ListColumn(null, "lock");
        column.setLayoutWidth(16);
        roomTable.addColumn(column);
        column = new ListColumn(null, "arrow");
        column.setLayoutWidth(16);
        roomTable.addColumn(column);
        column = new ListColumn(null, "temporary");
        column.setLayoutWidth(16);
        roomTable.addColumn(column);
        roomTable.enableScrollBar();
        roomTable.setCurrentColumn(roomTable.getColumn(0));
        roomTable.resize(200, 200);
        Panel main = new Panel(new BorderLayout());
        main.add("North", banner);
        main.add("Center", users);
        main.add("West", new FieldWrapper(roomTable));
        main.add("South", help);
        removeAll();
        add("Center", main);
        validate();
        showSlides();
        showRooms();
    }

    /**
     * Shows the session's rooms in the room table; the reader calls it when they change.
     */
    void showRooms()
    {
        roomTable.clearItems();
        for (int i = 0; i < session.rooms.size(); i++)
        {
            roomTable.addItem((ItemData) session.rooms.get(i));
        }
    }

    /**
     * Puts the session's banner slides into the banner. A running banner keeps its slide and
     * index, so a banner that shows slides is stopped and a new one takes its place.
     */
    void showSlides()
    {
        if (slidesShown > 0)
        {
            banner.stopped = true;
            Container main = banner.getParent();
            main.remove(banner);
            main.add("North", banner = new ScrollingBanner());
            slidesShown = 0;
        }
        for (; slidesShown < session.slides.size(); slidesShown++)
        {
            banner.addSlide((BannerSlide) session.slides.get(slidesShown));
        }
        banner.start();
        validate();
    }

    /**
     * Help text (event 7689) goes to the help strip. A URL the banner posts is handed on: there is
     * no browser, so it is shown.
     */
    public boolean handleEvent(Event event)
    {
        if (event.id == 7689 && help != null)
        {
            help.setText(event.arg == null ? "" : (String) event.arg);
            return true;
        }
        if (event.id == Event.ACTION_EVENT && event.arg instanceof URL)
        {
            new MessageDialog((Frame) getParent(), serverName, event.arg.toString(), session).setVisible(true);
            return true;
        }
        return super.handleEvent(event);
    }

    /**
     * Opens the screen of a menu item; MainFrame hands its menu actions on here.
     */
    public boolean open(Object item)
    {
        Frame frame = (Frame) getParent();
        if (item == adminItem)
        {
            (admin = new AdminDialog(frame, session)).setVisible(true);
            return true;
        }
        if (item == settingsItem)
        {
            new SettingsDialog(frame, session).setVisible(true);
            return true;
        }
        // A double click or Enter on a room posts the table's action.
        if (item == roomTable && roomTable.getSelected() != null)
        {
            new MoveDialog(frame, session, (ChatUser) roomTable.getSelected()).setVisible(true);
            return true;
        }
        if (item == roomItem)
        {
            new ChatRoomDialog(frame, session).setVisible(true);
            return true;
        }
        if (item == historyItem)
        {
            (history = new ChatHistoryDialog(frame, session)).setVisible(true);
            return true;
        }
        if (item == formatItem)
        {
            new FormatDialog(frame, session, 0, 1).setVisible(true);
            return true;
        }
        if (item == passwordItem)
        {
            new NameEntryDialog(frame, session, true).setVisible(true);
            return true;
        }
        if (item == adminPasswordItem)
        {
            new NewChatDialog(frame, session).setVisible(true);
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
