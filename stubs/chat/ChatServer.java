package chat;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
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
 * serve as the channel categories), and chat.rooms, the names of the open rooms it starts with;
 * a user comes into the first room. A name that is no account logs in as a guest without a
 * password.
 *
 * The list pages save through one rule: each row's int slot 0 is its id, a row flagged 63 is
 * dropped, a new row (a negative id) gets the next free id, and the header row is kept. The whole
 * list then goes back to every client, as the same packet type; a user's own list goes back to
 * that user alone.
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

    private ServerSocket                listener;
    Hashtable<String, Account>          accounts = new Hashtable<String, Account>();
    private int                         nextId = 1;
    private Vector<Client>              clients = new Vector<Client>();
    /** Each saved list, by its key (the packet type, with ":name" for a user's own): the rows, and a one-row packet holding the header row. */
    private Hashtable<String, Vector<Packet>> lists = new Hashtable<String, Vector<Packet>>();
    private Hashtable<String, Packet>   headers = new Hashtable<String, Packet>();

    /** The packet types of the list pages' saves. */
    static final int BANNERS = 67329, ROOMS = 67330, ICONS = 67331, CHANNELS = 67332, FILTERS = 67333, BANS = 67339, BOTS = 67360;
    static final int[] LISTS = { BANNERS, ROOMS, ICONS, CHANNELS, FILTERS, BANS, 67341, 67343, 67351, BOTS, 65812, 16844556, 33621775 };
    /** The user's options and profile, and the bots' log-in buttons. */
    static final int OPTIONS = 196865, PROFILE = 67334, BOT_LOGIN = 67346;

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

    public ChatServer(int port, String accounts, String admin, String icons, String rooms)
        throws IOException
    {
        listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        String[] pairs = accounts.split(",");
        for (int i = 0; i < pairs.length; i++)
        {
            int colon = pairs[i].indexOf(':');
            if (colon > 0)
            {
                Account account = new Account();
                account.login = account.name = pairs[i].substring(0, colon);
                account.password = pairs[i].substring(colon + 1);
                account.flags = account.extraFlags = account.name.equals(admin) ? -1L : 0L;
                this.accounts.put(account.login, account);
            }
        }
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
        String[] name = names.split(",");
        for (int i = 0; i < name.length; i++)
        {
            if (name[i].length() > 0)
            {
                Packet row = new Packet(type, 1);
                row.put(0, 0, -999);
                row.put(0, 1, -999);
                row.put(0, 0, name[i]);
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
                    id = 1;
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
        }
        return list;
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
                sendAll(save(packet, String.valueOf(packet.type)), -1);
            }
            else if (packet.type == BOT_LOGIN)
            {
                loginBots(packet.getInt(0, 0), packet.getInt(0, 1) == 1);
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
         * no password. The reply carries the account's permissions; its options, profile and
         * every list follow.
         */
        void login(String name, String password)
            throws IOException
        {
            Account stored = accounts.get(name);
            Packet reply = new Packet(ChatContext.LOGIN, 1);
            reply.target = -1;
            if (stored != null ? !stored.password.equals(password) : password != null)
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
            send(reply);
            send(options());
            send(profile());
            for (Enumeration<String> keys = lists.keys(); keys.hasMoreElements();)
            {
                String list = keys.nextElement();
                if (list.indexOf(':') < 0 || list.endsWith(":" + account.login))
                {
                    send(list(list));
                }
            }
            sendAll(users(this), group);
            clients.add(this);
            send(users(clients.toArray(new Client[0])));
        }
    }

    /**
     * A USERS packet of the given users who are in the first one's room: id and room in the int
     * slots, the name in the String slot.
     */
    static Packet users(Client... users)
    {
        Vector<Client> inRoom = new Vector<Client>();
        for (int i = 0; i < users.length; i++)
        {
            if (users[i].group == users[0].group)
            {
                inRoom.add(users[i]);
            }
        }
        Packet packet = new Packet(ChatContext.USERS, inRoom.size());
        for (int row = 0; row < inRoom.size(); row++)
        {
            packet.put(row, 0, inRoom.get(row).id);
            packet.put(row, 1, inRoom.get(row).group);
            packet.put(row, 0, inRoom.get(row).account.name);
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
        ChatServer server = new ChatServer(Integer.getInteger("chat.port", 7700).intValue(), System.getProperty("chat.accounts", ""), System.getProperty("chat.admin"), System.getProperty("chat.icons", ""), System.getProperty("chat.rooms", ""));
        System.out.println("chat server stand-in on port " + server.getPort());
        server.run();
    }
}
