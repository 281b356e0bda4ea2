package chat;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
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
    /** The room list's marks: a locked room, the user's own room, and markIcons[2] a temporary
     * room. None is loaded, so the list shows their text in their place. */
    public static Image   lockIcon;
    public static Image   arrowIcon;
    public static Image[] markIcons = new Image[3];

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
        public Image helpIcon         = blank(32, 32);
        /** The chat text's colours: the alternate line's (see altBackgroundMode), highlighted text's background, and links. */
        public Color  altBackground   = new Color(0xF0F0F0);
        public Color  highlight       = new Color(0xFFFFC0);
        public Color  link            = Color.blue;
        /** The colours a new room's name and topic, and its nick colour, start with. */
        public Color  defaultColor    = Color.black;
        public Color  nickColor       = Color.blue;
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
    public int     iconId = -1;
    public String  scope;
    /** The longest name the user may take; 0 is 35. */
    public int     maxNameLength;
    /** The user's own word filters (WordFilter), which applyFilters applies, with their list's header flags. */
    public ItemQueue ownFilters    = new ItemQueue();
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
    public ItemQueue bots       = new ItemQueue();
    /** The connection bans (Item), the text entries (Unit), the chat styles (StyleRecord) and the star images (ImageItem). */
    public Vector    bans         = new Vector();
    public Vector    texts        = new Vector();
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
    /** The accounts (ScoredItem), and the same accounts as the users an account may belong to (UserEntry). */
    public ItemQueue rows      = new ItemQueue();
    public ItemQueue records   = new ItemQueue();
    /** The permission templates (Stats) and the index of the user's own. */
    public Vector    templates = new Vector();
    public int       templateId;
    /** The user is an administrator (permission 62), a moderator (permission 52). */
    public boolean   admin;
    public boolean   moderator;
    /** The most rooms the rooms page may hold; 1023 is no limit. */
    public int       limit = 1023;
    /** The server's limits, as RoomSettingsPanel edits them: values, minimums, and options in roomFlags (bit 5 and 30 to 33). */
    public int       slots, level, rate, delay, size, sizePercent, roomColor;
    public int       minSlots, minLevel, minRate, minDelay;
    public long      roomFlags;
    /** True from the accepted login until the connection closes. */
    public boolean   connected;
    /** The user may pass answers on to the moderators (-2, -3) from ResponseDialog. */
    public boolean   canEdit;
    /** The answer to the last history query: PairItem key the sender, value the text, extra the time. */
    public ItemQueue history     = new ItemQueue();
    /** FormatDialog's templates (Record id and name): the server's presets, and the user's own. */
    public ItemQueue presetItems = new ItemQueue();
    public ItemQueue customItems = new ItemQueue();
    /** The users of the room the session is in (UserEntry), and the banner's slides (BannerSlide). */
    public ItemQueue roomUsers  = new ItemQueue();
    public ItemQueue slides     = new ItemQueue();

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

    public String getServerName()
    {
        return host;
    }

    /**
     * The name the permission texts give the server.
     */
    public String getLabel()
    {
        return host;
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
    public String applyFilters(String text)
    {
        if (text == null)
        {
            return null;
        }
        synchronized (ownFilters)
        {
            for (int i = 0; i < ownFilters.size(); i++)
            {
                text = ((WordFilter) ownFilters.get(i)).filter(text);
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
        applet.users.userTable.setFont(font);
        applet.users.userTable.repaintAll();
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
     * Agrees the stream key, on both ends of a connection: each side sends generator to the power of
     * its own secret, and raises what it receives to that secret again. The input then reads
     * through the key.
     */
    static byte[] agreeKey(XorDataInputStream in, OutputStream out)
        throws IOException
    {
        ModExp exp = new ModExp();
        DataOutputStream data = new DataOutputStream(out);
        data.writeLong(exp.modPow(exp.generator, exp.secret, exp.modulus));
        data.flush();
        exp.sharedKey = exp.modPow(in.readLong(), exp.secret, exp.modulus);
        return in.xorKey = ModExp.toBytes(exp.sharedKey);
    }

    /**
     * Asks for a new room: one new row (id -999) of the rooms list, in the slots UserEntryPanel
     * saves: int 1 the parent (-999, none), int 5 to 8 the four colours, String 0 the name, 1 the
     * topic, 3 the password ("" for none, which leaves the room open). The moderated box makes
     * the room temporary (flag 58).
     */
    public void submitRoom(String name, String description, String password, boolean moderated, int nameRgb, int descriptionRgb, int sharedRgb, int extraRgb)
    {
        Packet packet = new Packet(67330, 1);
        packet.target = packet.source = -1;
        packet.setFlag(0, 58, moderated);
        packet.put(0, 0, -999);
        packet.put(0, 1, -999);
        packet.put(0, 5, nameRgb);
        packet.put(0, 6, descriptionRgb);
        packet.put(0, 7, sharedRgb);
        packet.put(0, 8, extraRgb);
        packet.put(0, 0, name);
        packet.put(0, 1, description);
        packet.put(0, 3, password);
        send(packet);
    }

    /**
     * Closes the connection; the reader thread ends with it.
     */
    public void disconnect()
    {
        connected = false;
        group = -999;
        try
        {
            if (out != null)
            {
                out.close();
            }
        }
        catch (IOException e)
        {
        }
    }

    private Frame frame()
    {
        return (Frame) applet.getParent();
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
            connected = false;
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
                admin = hasFlag(62);
                moderator = hasFlag(52);
                // The moderators' queue serves the moderators, so they pass answers on to it.
                canEdit = moderator;
                Stats template = new Stats(id, name);
                template.setFlag(61, hasFlag(61));
                templates.addElement(template);
                templateId = templates.size() - 1;
                connected = true;
                // Rows 1 on are the server's preset templates: int 0 the id, String 0 the name.
                ItemQueue presets = new ItemQueue();
                String[] presetNames = new String[packet.rows() - 1];
                for (int row = 1; row < packet.rows(); row++)
                {
                    presets.addElement(new Record(packet.getInt(row, 0), packet.getString(row, 0)));
                    presetNames[row - 1] = packet.getString(row, 0);
                }
                presetItems = presets;
                ChatHistoryDialog.presetNames = presetNames;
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
                        applet.users.removeEntry(user);
                    }
                    continue;
                }
                if (user == null)
                {
                    roomUsers.addElement(user = new UserEntry(packet.getInt(row, 0), null));
                }
                user.name = packet.getString(row, 0);
                user.flags = packet.getFlags(row);
                user.updateSortTier();
                user.group = packet.getInt(row, 1);
                if (user.id == id)
                {
                    group = user.group;
                }
                applet.users.updateEntry(user, true);
            }
            break;
        case 67329:
            // The banner's slides: id in int slot 0, width, height and speed in 1 to 3; name,
            // title and address in the String slots. No art ships, so each picture is blank; a
            // slide saved without a size takes one of 468 by 60.
            ItemQueue slides = new ItemQueue();
            for (int row = 0; row < packet.rows(); row++)
            {
                BannerSlide slide = new BannerSlide(packet.getInt(row, 0), packet.getString(row, 0));
                slide.flags = packet.getFlags(row);
                slide.title = packet.getString(row, 1);
                slide.url = packet.getString(row, 2);
                slide.width = packet.getInt(row, 1);
                slide.height = packet.getInt(row, 2);
                slide.speed = packet.getInt(row, 3);
                slide.image = slide.width > 0 && slide.height > 0 ? blank(slide.width, slide.height) : blank(468, 60);
                slides.addElement(slide);
            }
            this.slides = slides;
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
            iconId = packet.getInt(0, 1);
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
                filter.color = packet.getInt(row, 1);
                filters.addElement(filter);
            }
            if (Packet.isBitSet(packet.getFlags(-1), 59))
            {
                ownFilters = filters;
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
                emoticon.fileName = packet.getString(row, 1);
                emoticon.image = loadImage("emoticons/" + emoticon.fileName, true, 50);
                Emoticon.register(emoticon);
            }
            break;
        case 67339:
            // The connection bans: id and duration in int slots 0 and 1, address or country code
            // in String slot 0 (flag 2 marks a country); the server adds when (seconds, int slot
            // 2) and by whom (String slot 1) each ban was made.
            Vector bans = new Vector();
            for (int row = 0; row < packet.rows(); row++)
            {
                Item ban = new Item(packet.getInt(row, 0), packet.getString(row, 0));
                ban.flags = packet.getFlags(row);
                ban.duration = packet.getInt(row, 1);
                ban.timestamp = packet.getInt(row, 2) * 1000L;
                ban.author = packet.getString(row, 1);
                bans.addElement(ban);
            }
            this.bans = bans;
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
            this.texts = texts;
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
                bot.roomId = packet.getInt(row, 1);
                bot.pictureId = packet.getInt(row, 2);
                bot.color = packet.getInt(row, 3);
                bot.country = packet.getString(row, 1);
                bot.roomName = packet.getString(row, 2);
                bot.picture = (IgnoreEntry) ignoreEntries.findById(bot.pictureId);
                bots.addElement(bot);
            }
            this.bots = bots;
            // An open administration dialog shows the new list on its bot page at once.
            if (applet.admin != null && applet.admin.isShowing() && applet.admin.findRoomEditPage() != null)
            {
                EventQueue.invokeLater(() -> applet.admin.findRoomEditPage().refresh());
            }
            break;
        case 67330:
            // The rooms, as UserEntryPanel.build sends them; the server adds each room's count
            // of users in int slot 9.
            ItemQueue roomList = new ItemQueue();
            for (int row = 0; row < packet.rows(); row++)
            {
                ChatUser room = new ChatUser(packet.getInt(row, 0), packet.getString(row, 0));
                room.flags = packet.getFlags(row);
                room.parentId = packet.getInt(row, 1);
                room.childCount = packet.getInt(row, 2);
                room.userLimit = packet.getInt(row, 3);
                room.foreground = packet.getInt(row, 5);
                room.background = packet.getInt(row, 6);
                room.nickColor = packet.getInt(row, 7);
                room.extraColor = packet.getInt(row, 8);
                room.userCount = packet.getInt(row, 9);
                room.title = packet.getString(row, 1);
                room.description = packet.getString(row, 2);
                room.password = packet.getString(row, 3) == null ? null : new Avatar(packet.getString(row, 3));
                room.arrowEnabled = room.id == group;
                roomList.addElement(room);
            }
            rooms = roomList;
            applet.showRooms();
            break;
        case 66305:
            if (packet.source == -1)
            {
                // The server's answer to a move: "moved=<room>", "password=<room>" (int slot 0
                // the value to send back), or "refused=<room>" with the reason in String slot 1.
                String[] answer = packet.getString(0, 0).split("=");
                int room = Integer.parseInt(answer[1]);
                if (answer[0].equals("moved"))
                {
                    group = room;
                    for (int i = 0; i < rooms.size(); i++)
                    {
                        ((ChatUser) rooms.get(i)).arrowEnabled = ((ChatUser) rooms.get(i)).id == room;
                    }
                    // The new room's users follow in a USERS packet.
                    for (int i = 0; i < roomUsers.size(); i++)
                    {
                        applet.users.removeEntry((UserEntry) roomUsers.get(i));
                    }
                    roomUsers.removeAllElements();
                    applet.showRooms();
                }
                else if (answer[0].equals("password"))
                {
                    int type = packet.getInt(0, 0);
                    EventQueue.invokeLater(() -> new MoveDialog2(frame(), this, room, type).setVisible(true));
                }
                else
                {
                    String reason = packet.getString(0, 1);
                    EventQueue.invokeLater(() -> new MessageDialog(frame(), Strings.get(1), reason, this).setVisible(true));
                }
            }
            else if (packet.target == id)
            {
                // A message for this user: String slot 1 is its sender's name, int slot 1 the bot
                // it comes from, if any; data carries a queued message's file id.
                Message message = new Message(packet.getString(0, 0), packet.getString(0, 1), packet.data, packet.source);
                ListEntry alarm = (ListEntry) this.bots.findById(packet.getInt(0, 1));
                EventQueue.invokeLater(() -> new ResponseDialog(frame(), this, message, alarm));
            }
            break;
        case 65808:
            // The answer to a history query: each row the sender's name, the text and its time.
            ItemQueue found = new ItemQueue();
            for (int row = 0; row < packet.rows(); row++)
            {
                PairItem pair = new PairItem(row, null);
                pair.key = packet.getString(row, 0);
                pair.value = packet.getString(row, 1);
                pair.extra = packet.getString(row, 2);
                found.addElement(pair);
            }
            history = found;
            if (applet.history != null && applet.history.isShowing())
            {
                EventQueue.invokeLater(() -> {
                    applet.history.resetPaging();
                    applet.history.refresh();
                });
            }
            break;
        case 68096:
        case 67345:
            // A password change: target 1 when done; a refusal carries the reason in String slot 0.
            if (packet.target < 0)
            {
                String reason = packet.getString(0, 0);
                EventQueue.invokeLater(() -> new MessageDialog(frame(), Strings.get(1), reason, this).setVisible(true));
            }
            break;
        case 67335:
            // The accounts, as ProfileEditor.build sends them, and the same accounts as the users
            // an account may belong to.
            ItemQueue accounts = new ItemQueue();
            ItemQueue owners = new ItemQueue();
            for (int row = 0; row < packet.rows(); row++)
            {
                ScoredItem account = new ScoredItem(packet.getInt(row, 0), packet.getString(row, 0));
                account.setKey(packet.getKey(row));
                account.foreground = packet.getInt(row, 1);
                account.duration = packet.getInt(row, 2);
                account.background = packet.getInt(row, 4);
                account.nickname = packet.getString(row, 1);
                account.expiryDate = packet.getString(row, 2);
                account.note = packet.getString(row, 3);
                account.password = packet.getString(row, 4) == null ? null : new Avatar(packet.getString(row, 4));
                account.ownerName = packet.getString(row, 5);
                accounts.addElement(account);
                owners.addElement(new UserEntry(account.id, account.name));
            }
            rows = accounts;
            records = owners;
            break;
        case 67844:
            // The server's limits, as RoomSettingsPanel.build sends them.
            slots = packet.getInt(0, 0);
            level = packet.getInt(0, 1);
            rate = packet.getInt(0, 2);
            delay = packet.getInt(0, 3);
            size = packet.getInt(0, 4);
            sizePercent = packet.getInt(0, 5);
            roomColor = packet.getInt(0, 6);
            minSlots = packet.getInt(0, 7);
            minLevel = packet.getInt(0, 8);
            minRate = packet.getInt(0, 9);
            minDelay = packet.getInt(0, 10);
            roomFlags = packet.getFlags(0);
            break;
        case 67331:
            // The icons: each row's flags, id in int slot 0, name in String slot 0.
            ItemQueue icons = new ItemQueue();
            for (int row = 0; row < packet.rows(); row++)
            {
                IgnoreEntry icon = new IgnoreEntry(packet.getInt(row, 0), packet.getString(row, 0));
                icon.flags = packet.getFlags(row);
                icon.scope = packet.getString(row, 1);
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
