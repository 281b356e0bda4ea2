package chat;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Stand-in for the chat server, which is outside code and cannot be had. It listens on a loopback
 * port, agrees the stream key with each client as ChatContext does, and answers the client's
 * packets with the project's own Packet.
 *
 * Settings: chat.port (default 7700), chat.accounts ("name:password,..."), chat.admin, the
 * account that holds every permission, chat.icons, the names of the icons it starts with (they
 * serve as the channel categories), chat.rooms, the names of the open rooms it starts with (a
 * user comes into the first room), and chat.presets, the names of the message templates. A name
 * that is no account logs in as a guest without a password.
 *
 * The list pages save through one rule: each row's int slot 0 is its id, a row flagged 63 is
 * dropped, a new row (a negative id) gets the next free id, and the header row is kept. The whole
 * list then goes back to every client, as the same packet type; a user's own list goes back to
 * that user alone. The accounts page's list is the accounts that log in.
 */
public class ChatServer implements Runnable
{
    /** An account, or a guest for as long as it is logged in. */
    static class Account
    {
        /** The name the account logs in with, and the name it shows. */
        String login;
        String name;
        String password;
        /** Permissions: bits 0-63 and 64-127. */
        long   flags;
        long   extraFlags;
        /** The options the account keeps (196865): bits 1 to 3. */
        long   options;
        /** The profile (67334): the icon's id and the text and background colours. */
        int    icon = -1;
        int    color;
        int    background;
    }

    /** A message the server relayed: what the history answers from. */
    static class Said
    {
        Date   time = new Date();
        String from;
        String text;
        String preset;
        /** Between two users alone, -1 for a room, or -2/-3 for the moderators. */
        int    fromId;
        int    toId = -1;
    }

    private ServerSocket                listener;
    Hashtable<String, Account>          accounts = new Hashtable<String, Account>();
    private int                         nextId = 1;
    private Vector<Client>              clients = new Vector<Client>();
    /** Each saved list, by its key (the packet type, with ":name" for a user's own): the rows, and a one-row packet holding the header row. */
    private Hashtable<String, Vector<Packet>> lists = new Hashtable<String, Vector<Packet>>();
    private Hashtable<String, Packet>   headers = new Hashtable<String, Packet>();
    /** The server's limits (67844) as last saved, the relayed messages, the message templates, and each message's status by its number. */
    private Packet                      limits;
    private Vector<Said>                said = new Vector<Said>();
    private String[]                    presets;
    private Hashtable<Integer, Integer> statuses = new Hashtable<Integer, Integer>();

    /** The packet types of the list pages' saves. */
    static final int BANNERS = 67329, ROOMS = 67330, ICONS = 67331, CHANNELS = 67332, FILTERS = 67333, ACCOUNTS = 67335, BANS = 67339, BOTS = 67360;
    static final int[] LISTS = { BANNERS, ROOMS, ICONS, CHANNELS, FILTERS, ACCOUNTS, BANS, 67341, 67343, 67351, BOTS, 65812, 16844556, 33621775 };
    /** The user's options and profile, the bots' log-in buttons, and the server's limits. */
    static final int OPTIONS = 196865, PROFILE = 67334, BOT_LOGIN = 67346, LIMITS = 67844;
    /** Chat text and moves, a formatted message, a quote, a message's status, a history query, and the password changes. */
    static final int TEXT = 66305, FORMATTED = 66307, QUOTE = 66308, STATUS = 66309, HISTORY = 65808, PASSWORD = 68096, ACCOUNT_PASSWORD = 67345;

    static boolean isList(int type)
    {
        for (int i = 0; i < LISTS.length; i++)
        {
            if (LISTS[i] == type)
            {
                return true;
            }
        }
        return false;
    }

    public ChatServer(int port, String accounts, String admin, String icons, String rooms, String presets)
        throws IOException
    {
        listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.presets = presets.length() == 0 ? new String[0] : presets.split(",");
        // The administrator is account 1 and holds every permission but bit 63, a row's delete
        // mark; the others are numbered from 3, as the accounts page keeps 0 to 2 for its own.
        Packet seed = new Packet(ACCOUNTS, 0);
        String[] pairs = accounts.split(",");
        int next = 3;
        for (int i = 0; i < pairs.length; i++)
        {
            int colon = pairs[i].indexOf(':');
            if (colon > 0)
            {
                String name = pairs[i].substring(0, colon);
                Packet row = new Packet(ACCOUNTS, 1);
                row.put(0, 0, name.equals(admin) ? 1 : next++);
                row.setKey(0, name.equals(admin) ? new long[] { Long.MAX_VALUE, -1L } : new long[] { 0L, 0L });
                row.put(0, 0, name);
                row.put(0, 4, pairs[i].substring(colon + 1));
                seed = join(seed, row);
            }
        }
        save(seed, String.valueOf(ACCOUNTS));
        takeAccounts();
        start(ICONS, icons);
        start(ROOMS, rooms);
        // The channel settings start at a limit of 50 channels.
        Packet channels = new Packet(CHANNELS, 0);
        channels.setFlags(-1, 50);
        save(channels, String.valueOf(CHANNELS));
    }

    /**
     * Saves a list of new rows with these names: id -999 and no parent in the int slots.
     */
    private void start(int type, String names)
    {
        Packet start = new Packet(type, 0);
        String[] parts = names.split(",");
        for (int i = 0; i < parts.length; i++)
        {
            if (parts[i].length() > 0)
            {
                Packet row = new Packet(type, 1);
                row.put(0, 0, -999);
                row.put(0, 1, -999);
                row.put(0, 0, parts[i]);
                start = join(start, row);
            }
        }
        save(start, String.valueOf(type));
    }

    private static Packet join(Packet rows, Packet row)
    {
        Packet joined = new Packet(rows.type, rows.rows() + 1);
        for (int i = -1; i < rows.rows(); i++)
        {
            joined.copyRow(i, rows, i);
        }
        joined.copyRow(rows.rows(), row, 0);
        return joined;
    }

    /**
     * The accounts are the rows of the accounts page: the name in String slot 0, the password in
     * slot 4, the permissions in the row's key. An account keeps its options and profile.
     */
    synchronized void takeAccounts()
    {
        Hashtable<String, Account> taken = new Hashtable<String, Account>();
        Vector<Packet> rows = lists.get(String.valueOf(ACCOUNTS));
        for (int i = 0; i < rows.size(); i++)
        {
            String login = rows.get(i).getString(0, 0);
            Account account = accounts.get(login);
            if (account == null)
            {
                account = new Account();
                account.login = account.name = login;
            }
            account.password = rows.get(i).getString(0, 4);
            account.flags = rows.get(i).getKey(0)[0];
            account.extraFlags = rows.get(i).getKey(0)[1];
            taken.put(login, account);
        }
        accounts = taken;
    }

    /**
     * Stores a list page's save by the rule above, and answers the whole list.
     */
    synchronized Packet save(Packet packet, String key)
    {
        Vector<Packet> rows = lists.get(key);
        if (rows == null)
        {
            lists.put(key, rows = new Vector<Packet>());
        }
        for (int r = 0; r < packet.rows(); r++)
        {
            int id = packet.getInt(r, 0);
            int at = rows.size();
            for (int i = 0; i < rows.size(); i++)
            {
                if (id >= 0 && rows.get(i).getInt(0, 0) == id)
                {
                    rows.remove(at = i);
                }
            }
            if (!Packet.isBitSet(packet.getFlags(r), 63))
            {
                if (id < 0)
                {
                    // The accounts page keeps ids 0 to 2 for its own rows.
                    id = packet.type == ACCOUNTS ? 3 : 1;
                    for (int i = 0; i < rows.size(); i++)
                    {
                        id = Math.max(id, rows.get(i).getInt(0, 0) + 1);
                    }
                }
                Packet row = new Packet(packet.type, 1);
                row.copyRow(0, packet, r);
                row.put(0, 0, id);
                rows.add(at, row);
            }
        }
        Packet header = new Packet(packet.type, 0);
        header.copyRow(-1, packet, -1);
        headers.put(key, header);
        return list(key);
    }

    /**
     * The stored row of a list with this id, or null.
     */
    synchronized Packet row(String key, int id)
    {
        Vector<Packet> rows = lists.get(key);
        for (int i = 0; rows != null && i < rows.size(); i++)
        {
            if (rows.get(i).getInt(0, 0) == id)
            {
                return rows.get(i);
            }
        }
        return null;
    }

    /**
     * Logs a bot in or out (flag 1), or every bot when the id is -999, and sends the bots again.
     */
    synchronized void loginBots(int id, boolean in)
    {
        Vector<Packet> rows = lists.get(String.valueOf(BOTS));
        for (int i = 0; rows != null && i < rows.size(); i++)
        {
            if (id == -999 || rows.get(i).getInt(0, 0) == id)
            {
                rows.get(i).setFlag(0, 1, in);
            }
        }
        if (rows != null)
        {
            sendAll(list(String.valueOf(BOTS)), -1);
        }
    }

    /**
     * A whole list; the rooms carry the count of their users in int slot 9.
     */
    synchronized Packet list(String key)
    {
        Vector<Packet> rows = lists.get(key);
        Packet header = headers.get(key);
        Packet list = new Packet(header.type, rows.size());
        list.target = list.source = -1;
        list.copyRow(-1, header, -1);
        for (int i = 0; i < rows.size(); i++)
        {
            list.copyRow(i, rows.get(i), 0);
            if (header.type == ROOMS)
            {
                int users = 0;
                for (int c = 0; c < clients.size(); c++)
                {
                    users += clients.get(c).group == list.getInt(i, 0) ? 1 : 0;
                }
                list.put(i, 9, users);
            }
        }
        return list;
    }

    /**
     * The history of one day whose text holds the filter, from one template or any ("--"), that
     * the asking user may see: each row the sender's name, the text and its time.
     */
    synchronized Packet history(int userId, boolean moderator, String preset, String day, String filter)
    {
        SimpleDateFormat date = new SimpleDateFormat("dd/MM/yyyy");
        Vector<Said> found = new Vector<Said>();
        for (int i = 0; i < said.size(); i++)
        {
            Said entry = said.get(i);
            if (date.format(entry.time).equals(day)
                && entry.text.toLowerCase().indexOf(filter.toLowerCase()) >= 0
                && (preset == null || preset.equals("--") || preset.equals(entry.preset))
                && (entry.toId == -1 || entry.toId == userId || entry.fromId == userId || entry.toId < -1 && moderator))
            {
                found.add(entry);
            }
        }
        Packet answer = new Packet(HISTORY, found.size());
        answer.target = answer.source = -1;
        for (int row = 0; row < found.size(); row++)
        {
            answer.put(row, 0, found.get(row).from);
            answer.put(row, 1, found.get(row).text);
            answer.put(row, 2, new SimpleDateFormat("HH:mm:ss").format(found.get(row).time));
        }
        return answer;
    }

    public int getPort()
    {
        return listener.getLocalPort();
    }

    public void run()
    {
        try
        {
            while (true)
            {
                Thread client = new Thread(new Client(listener.accept()));
                client.setDaemon(true);
                client.start();
            }
        }
        catch (IOException e)
        {
        }
    }

    public void close()
        throws IOException
    {
        listener.close();
    }

    /** One connected client. */
    class Client implements Runnable
    {
        private Socket             socket;
        private XorDataInputStream in;
        private OutputStream       out;
        private byte[]             key;
        private int                keyPos;
        private int                id = -1;
        private Account            account;
        /** The room the user is in. */
        private int                group;

        Client(Socket socket)
        {
            this.socket = socket;
        }

        public void run()
        {
            try
            {
                in = new XorDataInputStream(socket.getInputStream());
                out = socket.getOutputStream();
                key = ChatContext.agreeKey(in, out);
                while (true)
                {
                    handle(Packet.read(in));
                }
            }
            catch (IOException e)
            {
                if (clients.remove(this))
                {
                    Packet left = users(this);
                    left.setFlag(0, 63, true);
                    sendAll(left, group);
                    sendAll(list(String.valueOf(ROOMS)), -1);
                }
            }
        }

        synchronized void send(Packet packet)
            throws IOException
        {
            keyPos = packet.write(out, key, keyPos);
        }

        void handle(Packet packet)
            throws IOException
        {
            if (packet.type == ChatContext.LOGIN)
            {
                login(packet.getString(0, 0), packet.getString(0, 2));
            }
            else if (id < 0)
            {
                return;
            }
            else if (packet.type == FILTERS && Packet.isBitSet(packet.getFlags(-1), 59))
            {
                // Flag 59: the user's own word filters.
                send(save(packet, FILTERS + ":" + account.login));
            }
            else if (isList(packet.type))
            {
                if (packet.type == BANS)
                {
                    // A ban keeps when (seconds, int slot 2) and by whom (String slot 1) it was made.
                    for (int r = 0; r < packet.rows(); r++)
                    {
                        Packet made = row(String.valueOf(BANS), packet.getInt(r, 0));
                        packet.put(r, 2, made != null ? made.getInt(0, 2) : (int) (System.currentTimeMillis() / 1000));
                        packet.put(r, 1, made != null ? made.getString(0, 1) : account.name);
                    }
                }
                Packet list = save(packet, String.valueOf(packet.type));
                if (packet.type == ACCOUNTS)
                {
                    takeAccounts();
                }
                sendAll(list, -1);
            }
            else if (packet.type == BOT_LOGIN)
            {
                loginBots(packet.getInt(0, 0), packet.getInt(0, 1) == 1);
            }
            else if (packet.type == LIMITS)
            {
                limits = packet;
                sendAll(limits, -1);
            }
            else if (packet.type == OPTIONS)
            {
                account.options = packet.getFlags(0);
                send(options());
            }
            else if (packet.type == PROFILE)
            {
                if (packet.getString(0, 0) != null)
                {
                    account.name = packet.getString(0, 0);
                }
                account.icon = packet.getInt(0, 1);
                account.color = packet.getInt(0, 3);
                account.background = packet.getInt(0, 6);
                send(profile());
                sendAll(users(this), group);
            }
            else if (packet.type == TEXT && packet.getString(0, 0) != null && packet.getString(0, 0).startsWith("move"))
            {
                move(packet);
            }
            else if (packet.type == TEXT || packet.type == QUOTE)
            {
                relay(packet, 1, null);
            }
            else if (packet.type == FORMATTED)
            {
                // The template's id is the source in mode 1, else int slot 0; -1 is none.
                int template = packet.source >= 0 ? packet.source : packet.getInt(0, 0);
                relay(packet, 2, template >= 0 && template < presets.length ? presets[template] : null);
            }
            else if (packet.type == STATUS && packet.data != null)
            {
                statuses.put(Integer.valueOf((packet.data[0] & 255) << 8 | packet.data[1] & 255), Integer.valueOf(packet.data[2]));
            }
            else if (packet.type == HISTORY)
            {
                send(history(id, Packet.isBitSet(account.flags, 52), packet.getString(0, 0), packet.getString(0, 1), packet.getString(0, 2) == null ? "" : packet.getString(0, 2)));
            }
            else if (packet.type == PASSWORD || packet.type == ACCOUNT_PASSWORD)
            {
                changePassword(packet);
            }
        }

        /**
         * Text, a quote or a formatted message: to the sender's room (target -1), to one user (a
         * user's id, with the message's number in data), or to the moderators alone (-2, -3),
         * which keeps it in the history only. The sender's name goes into the given String slot.
         */
        void relay(Packet packet, int nameSlot, String preset)
        {
            Said entry = new Said();
            entry.from = account.name;
            entry.fromId = id;
            entry.text = packet.getString(0, nameSlot == 1 ? 0 : 1);
            entry.preset = preset;
            packet.put(0, nameSlot, account.name);
            packet.source = id;
            synchronized (ChatServer.this)
            {
                said.add(entry);
                entry.toId = packet.target;
                if (packet.target > 0)
                {
                    int number = said.size();
                    packet.data = new byte[] { (byte) (number >> 8), (byte) number, 0, 0 };
                }
            }
            if (packet.target == -1)
            {
                sendAll(packet, group);
            }
            Client[] all = clients.toArray(new Client[0]);
            for (int i = 0; packet.target > 0 && i < all.length; i++)
            {
                try
                {
                    if (all[i].id == packet.target)
                    {
                        all[i].send(packet);
                    }
                }
                catch (IOException e)
                {
                    // That client's own thread sees the closed connection and leaves.
                }
            }
        }

        /**
         * "moveme=<room>=<password>" or "move=<room>=<password>": into a room whose password is
         * empty or matches, or with "1" for a holder of permission 56 (moveme alone). A moveme
         * with the wrong password is asked for the password; a move is refused.
         */
        void move(Packet packet)
            throws IOException
        {
            String[] request = packet.getString(0, 0).split("=", 3);
            int room = Integer.parseInt(request[1]);
            String password = request.length > 2 ? request[2] : "";
            Packet row = row(String.valueOf(ROOMS), room);
            String needed = row == null ? null : row.getString(0, 3);
            Packet answer = new Packet(TEXT, 1);
            answer.target = id;
            answer.source = -1;
            if (row != null && (needed == null || needed.length() == 0 || needed.equals(password)
                || request[0].equals("moveme") && password.equals("1") && Packet.isBitSet(account.flags, 56)))
            {
                Packet left = users(this);
                left.setFlag(0, 63, true);
                int from = group;
                group = room;
                sendAll(left, from);
                answer.put(0, 0, "moved=" + room);
                send(answer);
                sendAll(users(this), group);
                send(users(group));
                sendAll(list(String.valueOf(ROOMS)), -1);
            }
            else if (request[0].equals("moveme"))
            {
                answer.put(0, 0, "password=" + room);
                answer.put(0, 0, id);
                send(answer);
            }
            else
            {
                answer.put(0, 0, "refused=" + room);
                answer.put(0, 1, "Wrong password for room " + room);
                send(answer);
            }
        }

        /**
         * The new password in String slot 0, the current one in slot 1: set on the user's own
         * account when the current one matches. The answer's target is 1 when done, -1 with the
         * reason otherwise.
         */
        void changePassword(Packet packet)
            throws IOException
        {
            Packet answer = new Packet(packet.type, 1);
            answer.target = -1;
            Packet row = null;
            for (int i = 0; i < lists.get(String.valueOf(ACCOUNTS)).size(); i++)
            {
                if (lists.get(String.valueOf(ACCOUNTS)).get(i).getString(0, 0).equals(account.login))
                {
                    row = lists.get(String.valueOf(ACCOUNTS)).get(i);
                }
            }
            if (row == null)
            {
                answer.put(0, 0, "No account " + account.login);
            }
            else if (!String.valueOf(account.password).equals(packet.getString(0, 1)))
            {
                answer.put(0, 0, "Wrong password for " + account.login);
            }
            else
            {
                row.put(0, 4, packet.getString(0, 0));
                account.password = packet.getString(0, 0);
                answer.target = 1;
            }
            send(answer);
        }

        /** The account's options, as the client sends them. */
        Packet options()
        {
            Packet options = new Packet(OPTIONS, 1);
            options.put(0, 0, id);
            options.setFlags(0, account.options);
            return options;
        }

        /** The account's profile, in the slots the client sends it in. */
        Packet profile()
        {
            Packet profile = new Packet(PROFILE, 1);
            profile.target = profile.source = -1;
            profile.put(0, 0, id);
            profile.put(0, 1, account.icon);
            profile.put(0, 3, account.color);
            profile.put(0, 6, account.background);
            profile.put(0, 0, account.name);
            return profile;
        }

        /**
         * An account needs its own password; any other name is let in as a guest when it brings
         * no password. The reply carries the account's permissions and, in rows 1 on, the
         * message templates; its options, profile and every list follow.
         */
        void login(String name, String password)
            throws IOException
        {
            Account stored = accounts.get(name);
            Packet reply = new Packet(ChatContext.LOGIN, 1 + presets.length);
            reply.target = -1;
            if (stored != null ? !String.valueOf(stored.password).equals(String.valueOf(password)) : password != null)
            {
                reply.put(0, 0, stored != null ? "Wrong password for " + name : "No account " + name);
                send(reply);
                return;
            }
            if (stored == null)
            {
                stored = new Account();
                stored.login = stored.name = name;
            }
            account = stored;
            synchronized (ChatServer.this)
            {
                id = nextId++;
                Vector<Packet> rooms = lists.get(String.valueOf(ROOMS));
                group = rooms.isEmpty() ? 0 : rooms.get(0).getInt(0, 0);
            }
            reply.target = id;
            reply.put(0, 0, account.name);
            reply.setFlags(0, account.flags);
            reply.setFlags(-1, account.extraFlags);
            for (int i = 0; i < presets.length; i++)
            {
                reply.put(1 + i, 0, i);
                reply.put(1 + i, 0, presets[i]);
            }
            send(reply);
            send(options());
            send(profile());
            if (limits != null)
            {
                send(limits);
            }
            clients.add(this);
            for (Enumeration<String> keys = lists.keys(); keys.hasMoreElements();)
            {
                String list = keys.nextElement();
                if (list.indexOf(':') < 0 || list.endsWith(":" + account.login))
                {
                    send(list(list));
                }
            }
            sendAll(users(this), group);
            send(users(group));
            sendAll(list(String.valueOf(ROOMS)), -1);
        }
    }

    /**
     * A USERS packet of every user in a room.
     */
    Packet users(int group)
    {
        Vector<Client> inRoom = new Vector<Client>();
        Client[] all = clients.toArray(new Client[0]);
        for (int i = 0; i < all.length; i++)
        {
            if (all[i].group == group)
            {
                inRoom.add(all[i]);
            }
        }
        return users(inRoom.toArray(new Client[0]));
    }

    /**
     * A USERS packet of these users: id and room in the int slots, the name in the String slot.
     */
    static Packet users(Client... inRoom)
    {
        Packet packet = new Packet(ChatContext.USERS, inRoom.length);
        for (int row = 0; row < inRoom.length; row++)
        {
            packet.put(row, 0, inRoom[row].id);
            packet.put(row, 1, inRoom[row].group);
            packet.put(row, 0, inRoom[row].account.name);
        }
        return packet;
    }

    /**
     * Sends to every logged-in client, or to those in one room when group is not -1.
     */
    void sendAll(Packet packet, int group)
    {
        Client[] all = clients.toArray(new Client[0]);
        for (int i = 0; i < all.length; i++)
        {
            try
            {
                if (group == -1 || all[i].group == group)
                {
                    all[i].send(packet);
                }
            }
            catch (IOException e)
            {
                // That client's own thread sees the closed connection and leaves.
            }
        }
    }

    public static void main(String[] args)
        throws IOException
    {
        ChatServer server = new ChatServer(Integer.getInteger("chat.port", 7700).intValue(), System.getProperty("chat.accounts", ""), System.getProperty("chat.admin"),
            System.getProperty("chat.icons", ""), System.getProperty("chat.rooms", ""), System.getProperty("chat.presets", ""));
        System.out.println("chat server stand-in on port " + server.getPort());
        server.run();
    }
}
