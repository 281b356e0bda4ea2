package chat;

import java.awt.Color;
import java.awt.EventQueue;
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
    /** The connection bans (Item), the text entries (Unit), the chat styles (StyleRecord) and the star images (ImageItem). */
    public Vector    sessions     = new Vector();
    public Vector    users        = new Vector();
    public Vector    styleRecords = new Vector();
    public ItemQueue starImages   = new ItemQueue();
    /**
     * The SMS messages (StyledItem), their order (0 to 4) and mode (0 or 1), and the font a
     * message without its own shows: its name in label, style in index and size in position.
     */
    public Vector     sms      = new Vector();
    public int        smsOrder;
    public int        smsMode;
    public StyledItem defaults = new StyledItem(-1, null);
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
        defaults.label = Fonts.regular.getName();
        defaults.index = Fonts.regular.getStyle();
        defaults.position = Fonts.regular.getSize();
    }

    static Image blank(int width, int height)
    {
        return new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    }

    /**
     * An image the server names by its path. No art ships, so it is a blank square of the size.
     */
    public Image loadImage(String path, boolean wait, int size)
    {
        return blank(size, size);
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
        case 33621775:
            // The emoticons: id in int slot 0, key and file name in String slots 0 and 1.
            Emoticon.clear();
            for (int row = 0; row < packet.rows(); row++)
            {
                Emoticon emoticon = new Emoticon(packet.getInt(row, 0), packet.getString(row, 0));
                emoticon.flags = packet.getFlags(row);
                emoticon.altText = packet.getString(row, 1);
                emoticon.image = loadImage("emoticons/" + emoticon.altText, true, 50);
                Emoticon.register(emoticon);
            }
            break;
        case 67339:
            // The connection bans: id and duration in int slots 0 and 1, address or country code
            // in String slot 0 (flag 2 marks a country); the stand-in adds when (seconds, int slot
            // 2) and by whom (String slot 1) each ban was made.
            Vector bans = new Vector();
            for (int row = 0; row < packet.rows(); row++)
            {
                Item ban = new Item(packet.getInt(row, 0), packet.getString(row, 0));
                ban.flags = packet.getFlags(row);
                ban.count = packet.getInt(row, 1);
                ban.timestamp = packet.getInt(row, 2) * 1000L;
                ban.label = packet.getString(row, 1);
                bans.addElement(ban);
            }
            sessions = bans;
            break;
        case 16844556:
            // The text entries: id in int slot 0, text in String slot 0.
            Vector texts = new Vector();
            for (int row = 0; row < packet.rows(); row++)
            {
                Unit text = new Unit(packet.getInt(row, 0), packet.getString(row, 0));
                text.flags = packet.getFlags(row);
                texts.addElement(text);
            }
            users = texts;
            break;
        case 67341:
            // The chat styles, as ChatSettingsPanel.build sends them.
            Vector styles = new Vector();
            for (int row = 0; row < packet.rows(); row++)
            {
                StyleRecord style = new StyleRecord(packet.getInt(row, 0), packet.getString(row, 0));
                style.flags = packet.getFlags(row);
                style.foreground = new Color(packet.getInt(row, 1));
                style.background = new Color(packet.getInt(row, 2));
                style.highlight = new Color(packet.getInt(row, 3));
                style.selected = new Color(packet.getInt(row, 4));
                style.linkColor = new Color(packet.getInt(row, 5));
                style.linkHover = new Color(packet.getInt(row, 6));
                style.visitedColor = new Color(packet.getInt(row, 7));
                style.borderColor = new Color(packet.getInt(row, 8));
                style.shadowColor = new Color(packet.getInt(row, 9));
                style.hoverColor = new Color(packet.getInt(row, 10));
                style.accentColor = new Color(packet.getInt(row, 11));
                style.alignment = packet.getInt(row, 12);
                style.fontSize = packet.getInt(row, 13);
                style.lineSpacing = packet.getInt(row, 14);
                style.tagColor = new Color(packet.getInt(row, 15));
                style.tagHover = new Color(packet.getInt(row, 16));
                style.menuColor = new Color(packet.getInt(row, 17));
                style.menuHover = new Color(packet.getInt(row, 18));
                style.textColor = new Color(packet.getInt(row, 19));
                style.backgroundColor = new Color(packet.getInt(row, 20));
                style.fontFamily = packet.getString(row, 1);
                style.setFontName(packet.getString(row, 2));
                styles.addElement(style);
            }
            styleRecords = styles;
            break;
        case 65812:
            // The colour palette: id in int slot 0, hex RRGGBB and name in String slots 0 and 1.
            Vector palette = new Vector();
            for (int row = 0; row < packet.rows(); row++)
            {
                Group colour = new Group(packet.getInt(row, 0), packet.getString(row, 1));
                colour.flags = packet.getFlags(row);
                colour.colorHex = packet.getString(row, 0);
                palette.addElement(colour);
            }
            groups = palette;
            break;
        case 67343:
            // The star images: id in int slot 0, file name in String slot 0.
            ItemQueue stars = new ItemQueue();
            for (int row = 0; row < packet.rows(); row++)
            {
                ImageItem star = new ImageItem(packet.getInt(row, 0), packet.getString(row, 0));
                star.flags = packet.getFlags(row);
                star.image = loadImage("stars/" + star.name, true, 13);
                stars.addElement(star);
            }
            starImages = stars;
            break;
        case 67351:
            // The SMS messages, as SmsSettingsPanel.build sends them; flags 4 and 5 mark no text
            // or background colour. The header row holds the order in its low bits and the mode in
            // flag 4.
            Vector messages = new Vector();
            for (int row = 0; row < packet.rows(); row++)
            {
                StyledItem message = new StyledItem(packet.getInt(row, 0), packet.getString(row, 0));
                message.flags = packet.getFlags(row);
                message.index = packet.getInt(row, 1);
                message.position = packet.getInt(row, 2);
                message.foreground = message.hasFlag(4) ? null : new Color(packet.getInt(row, 3));
                message.background = message.hasFlag(5) ? null : new Color(packet.getInt(row, 4));
                message.label = packet.getString(row, 1);
                messages.addElement(message);
            }
            sms = messages;
            smsOrder = (int) (packet.getFlags(-1) & 15);
            smsMode = Packet.isBitSet(packet.getFlags(-1), 4) ? 1 : 0;
            break;
        case 67360:
            // The bots: id, room id, picture id and colour in int slots 0 to 3; name, country and
            // room name in String slots 0 to 2; flag 1 while logged in.
            ItemQueue bots = new ItemQueue();
            for (int row = 0; row < packet.rows(); row++)
            {
                ListEntry bot = new ListEntry(packet.getInt(row, 0), packet.getString(row, 0));
                bot.flags = packet.getFlags(row);
                bot.selectedIndex = packet.getInt(row, 1);
                bot.count = packet.getInt(row, 2);
                bot.offset = packet.getInt(row, 3);
                bot.title = packet.getString(row, 1);
                bot.tooltip = packet.getString(row, 2);
                bot.target = (IgnoreEntry) ignoreEntries.findById(bot.count);
                bots.addElement(bot);
            }
            entries = bots;
            // An open administration dialog shows the new list on its bot page at once.
            if (applet.admin != null && applet.admin.isShowing())
            {
                EventQueue.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        FormPanel page = applet.admin.findChatPage();
                        if (page != null)
                        {
                            page.refresh();
                        }
                    }
                });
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
