package chat;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Vector;

/**
 * The session: the connection to the chat server and what the server has told this client. It is
 * also the logged-in user's own record.
 */
public class ChatContext extends UserEntry2 implements Runnable
{
    /** The login, and the server's answer to it. */
    static final int LOGIN = 65537;
    /** Users who come into the room or change; a row flagged 63 is a user who left. */
    static final int USERS = 65538;

    /** The program ships no art: each image is a blank placeholder of its size. */
    public static Image   appIcon   = blank(16, 16);
    public static Image   upArrow   = blank(12, 12);
    public static Image   downArrow = blank(12, 12);
    public static Image   leftArrow = blank(12, 12);
    public static Image   rightArrow = blank(12, 12);
    /** The header of a list's image column. */
    public static Image   imageTitle = blank(16, 16);
    /** Row badges; slots 1 to 4 are drawn. */
    public static Image[] badges    = { null, blank(11, 11), blank(11, 11), blank(11, 11), blank(11, 11) };
    private static Image  flag      = blank(15, 9);

    /** The colours and sizes of the program's windows. */
    public static class Theme
    {
        public Color background       = new Color(0xE0E0E0);
        public Color foreground       = Color.black;
        public Color surface          = Color.white;
        public Color panelColor       = new Color(0xE0E0E0);
        public Color textColor        = Color.black;
        public Color helpBackground   = new Color(0xFFFFE0);
        public Color helpForeground   = Color.black;
        public int   helpHeight       = 40;
        public Color bannerColor      = new Color(0x336699);
        public Color bannerBackground = Color.white;
        /** The icon of the settings dialogs' help strip. */
        public Image defaultHeight    = blank(32, 32);
        /** The chat text's colours: the alternate line's (see altBackgroundMode), highlighted text's background, and links. */
        public Color  altBackground   = new Color(0xF0F0F0);
        public Color  highlight       = new Color(0xFFFFC0);
        public Color  link            = Color.blue;
        /** The chat text's font. */
        public String fontName        = "Dialog";
        public int    fontSize        = 12;
        public int    fontStyle       = Font.PLAIN;

        public Font getFont()
        {
            return new Font(fontName, fontStyle, fontSize);
        }
    }

    public Theme  theme = new Theme();
    public String extraInfo;
    public int    userLevel;

    /**
     * The user's options: the status (0 to 4), and enabled and hidden, which stay here; visible,
     * sound and the extra option (flag 67), which the account keeps (196865).
     */
    public int     statusIndex;
    public boolean enabledOption;
    public boolean hiddenOption;
    public boolean visibleOption;
    public boolean soundOption;
    public boolean extraOption;
    /** The sound the sound option plays (the setting chat.sound); without one the option cannot be set. */
    public String  soundPath = System.getProperty("chat.sound");
    /** On, the alternate colour fills every other chat line; off, it colours that line's text. */
    public boolean altBackgroundMode = true;
    /** The user's icon (an id in ignoreEntries), and the profile name that scoped icons must match. */
    public int     selectedEntryId = -1;
    public String  scope;
    /** The longest name the user may take; 0 is 35. */
    public int     maxNameLength;
    /** The user's own word filters (WordFilter), which displayName applies, with their list's header flags. */
    public ItemQueue allItems      = new ItemQueue();
    public long      filterFlags;
    /** The server's word filters (WordFilter), with their list's header flags. */
    public ItemQueue serverFilters = new ItemQueue();
    public long      serverFilterFlags;

    /** The colour palette (Group), the channels (MenuEntry) with their settings, and the channel categories (IgnoreEntry). */
    public Vector groups        = new Vector();
    public Vector channels      = new Vector();
    public long   channelSettings;
    public ItemQueue ignoreEntries = new ItemQueue();
    /** The rooms, and the bots (ListEntry) with their rooms and pictures. */
    public ItemQueue rooms      = new ItemQueue();
    public ItemQueue entries    = new ItemQueue();
    /** The users of the room the session is in (UserEntry), and the banner's slides (BannerSlide). */
    public ItemQueue roomUsers  = new ItemQueue();
    public ItemQueue addresses  = new ItemQueue();

    /** The applet this session serves; the start makes it before the session. */
    private ChatApplet         applet = (ChatApplet) ChatAppletBase.instance;
    private String             host;
    private int                port;
    private String[]           fields = new String[24];
    private XorDataInputStream in;
    private OutputStream       out;
    private byte[]             key;
    private int                keyPos;

    public ChatContext(String host, int port)
    {
        super(-1, null);
        this.host = host;
        this.port = port;
    }

    static Image blank(int width, int height)
    {
        return new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    }

    /**
     * The flag of the country an address belongs to: a blank placeholder.
     */
    public static Image flagImage(String email)
    {
        return flag;
    }

    /**
     * Chat text as this user sees it: the user's own word filters applied in turn.
     */
    public String displayName(String text)
    {
        if (text == null)
        {
            return null;
        }
        synchronized (allItems)
        {
            for (int i = 0; i < allItems.size(); i++)
            {
                text = ((WordFilter) allItems.get(i)).filter(text);
            }
        }
        return text;
    }

    /**
     * The chat text takes this font: the theme keeps it, and the main view shows it.
     */
    public void applyFont(Font font)
    {
        theme.fontName = font.getName();
        theme.fontStyle = font.getStyle();
        theme.fontSize = font.getSize();
        applet.users.messageList.setFont(font);
        applet.users.messageList.repaintAll();
    }

    /**
     * Keeps a value that the next login sends along.
     */
    public void setField(int index, String value)
    {
        fields[index] = value;
    }

    /**
     * Connects on the first call and sends the login; the reader thread takes the answer.
     */
    public void login(String userName, String screenName, Avatar password, String extraInfo, int level)
        throws IOException
    {
        if (in == null)
        {
            connect();
        }
        Packet packet = new Packet(LOGIN, 2);
        packet.put(0, 0, userName);
        packet.put(0, 1, screenName);
        packet.put(0, 2, password);
        packet.put(0, 3, extraInfo);
        packet.put(0, 0, level);
        for (int i = 0; i < fields.length; i++)
        {
            packet.put(1, i, fields[i]);
        }
        send(packet);
    }

    private void connect()
        throws IOException
    {
        Socket socket = new Socket(host, port);
        XorDataInputStream input = new XorDataInputStream(socket.getInputStream());
        out = socket.getOutputStream();
        key = agreeKey(input, out);
        in = input;
        Thread reader = new Thread(this);
        reader.setDaemon(true);
        reader.start();
    }

    /**
     * Agrees the stream key, on both ends of a connection: each side sends primeB to the power of
     * its own offset, and raises what it receives to that offset again. The input then reads
     * through the key.
     */
    static byte[] agreeKey(XorDataInputStream in, OutputStream out)
        throws IOException
    {
        ModExp exp = new ModExp();
        DataOutputStream data = new DataOutputStream(out);
        data.writeLong(exp.modPow(exp.primeB, exp.offset, exp.primeA));
        data.flush();
        exp.seed = exp.modPow(in.readLong(), exp.offset, exp.primeA);
        return in.xorKey = ModExp.toBytes(exp.seed);
    }

    public synchronized void send(Packet packet)
    {
        try
        {
            keyPos = packet.write(out, key, keyPos);
        }
        catch (IOException e)
        {
            // The reader thread sees the closed connection too.
        }
    }

    /**
     * The reader thread: applies each packet from the server until the connection closes.
     */
    public void run()
    {
        try
        {
            while (true)
            {
                apply(Packet.read(in));
            }
        }
        catch (IOException e)
        {
        }
    }

    private void apply(Packet packet)
    {
        switch (packet.type)
        {
        case LOGIN:
            // A refusal carries no id, and the server's reason in its first String slot.
            if (packet.target < 0)
            {
                new MessageDialog(null, Strings.get(1), packet.getString(0, 0), this).setVisible(true);
                applet.panel.reset();
            }
            else
            {
                id = packet.target;
                name = packet.getString(0, 0);
                // The account's flags are its permissions: bits 0-63 in row 0, 64-127 in the header.
                flags = packet.getFlags(0);
                extraFlags = packet.getFlags(-1);
                applet.showMain();
            }
            break;
        case USERS:
            for (int row = 0; row < packet.rows(); row++)
            {
                UserEntry user = (UserEntry) roomUsers.findById(packet.getInt(row, 0));
                if (Packet.isBitSet(packet.getFlags(row), 63))
                {
                    if (user != null)
                    {
                        roomUsers.removeElement(user);
                        applet.users.containsEntry(user);
                    }
                    continue;
                }
                if (user == null)
                {
                    roomUsers.addElement(user = new UserEntry(packet.getInt(row, 0), null));
                }
                user.name = packet.getString(row, 0);
                user.flags = packet.getFlags(row);
                user.group = packet.getInt(row, 1);
                applet.users.updateEntry(user, true);
            }
            break;
        case 67329:
            // The banner's slides: id in int slot 0, width, height and speed in 1 to 3; name,
            // title and address in the String slots. No art ships, so each picture is blank.
            ItemQueue slides = new ItemQueue();
            for (int row = 0; row < packet.rows(); row++)
            {
                BannerSlide slide = new BannerSlide(packet.getInt(row, 0), packet.getString(row, 0));
                slide.flags = packet.getFlags(row);
                slide.title = packet.getString(row, 1);
                slide.url = packet.getString(row, 2);
                if (packet.getInt(row, 1) > 0 && packet.getInt(row, 2) > 0)
                {
                    slide.image = blank(packet.getInt(row, 1), packet.getInt(row, 2));
                }
                slides.addElement(slide);
            }
            addresses = slides;
            applet.showSlides();
            break;
        case 196865:
            // The options the account keeps: bits 1 to 3.
            visibleOption = Packet.isBitSet(packet.getFlags(0), 1);
            soundOption = Packet.isBitSet(packet.getFlags(0), 2);
            extraOption = Packet.isBitSet(packet.getFlags(0), 3);
            break;
        case 67334:
            // The profile, in the slots RoomSettingsPanel2 sends it in.
            name = packet.getString(0, 0);
            selectedEntryId = packet.getInt(0, 1);
            color = packet.getInt(0, 3);
            background = packet.getInt(0, 6);
            break;
        case 67333:
            // Word filters: flags 59 in the header marks the user's own list.
            ItemQueue filters = new ItemQueue();
            for (int row = 0; row < packet.rows(); row++)
            {
                WordFilter filter = new WordFilter(packet.getInt(row, 0), packet.getString(row, 0));
                filter.flags = packet.getFlags(row);
                filter.replacement = packet.getString(row, 1);
                filter.matchCount = packet.getInt(row, 1);
                filters.addElement(filter);
            }
            if (Packet.isBitSet(packet.getFlags(-1), 59))
            {
                allItems = filters;
                filterFlags = packet.getFlags(-1);
            }
            else
            {
                serverFilters = filters;
                serverFilterFlags = packet.getFlags(-1);
            }
            break;
        case 67331:
            // The icons: each row's flags, id in int slot 0, name in String slot 0.
            ItemQueue icons = new ItemQueue();
            for (int row = 0; row < packet.rows(); row++)
            {
                IgnoreEntry icon = new IgnoreEntry(packet.getInt(row, 0), packet.getString(row, 0));
                icon.flags = packet.getFlags(row);
                icon.iconName = packet.getString(row, 1);
                icon.image = icon.icon = blank(40, 40);
                icons.addElement(icon);
            }
            ignoreEntries = icons;
            break;
        case 67332:
            // The channels, as ChannelEditorPanel.build sends them, and their settings in the
            // header row.
            Vector list = new Vector();
            for (int row = 0; row < packet.rows(); row++)
            {
                MenuEntry channel = new MenuEntry(packet.getInt(row, 0), packet.getString(row, 0));
                channel.flags = packet.getFlags(row);
                channel.position = packet.getInt(row, 1);
                channel.categoryId = packet.getInt(row, 2);
                channel.description = packet.getString(row, 1);
                channel.nameColor = packet.getInt(row, 3);
                channel.textColor = packet.getInt(row, 4);
                channel.fillColor = packet.getInt(row, 5);
                list.addElement(channel);
            }
            channels = list;
            channelSettings = packet.getFlags(-1);
            break;
        }
    }
}
