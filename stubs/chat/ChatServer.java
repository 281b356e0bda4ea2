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
 * account that holds every permission, and chat.icons, the names of the icons it starts with
 * (they serve as the channel categories). A name that is no account logs in as a guest without a
 * password.
 *
 * The list pages save through one rule: each row's int slot 0 is its id, a row flagged 63 is
 * dropped, a new row (a negative id) gets the next free id, and the header row is kept. The whole
 * list then goes back to every client, as the same packet type.
 */
public class ChatServer implements Runnable
{
    private ServerSocket                listener;
    private Hashtable<String, String>   passwords = new Hashtable<String, String>();
    private String                      admin;
    private int                         nextId = 1;
    private Vector<Client>              clients = new Vector<Client>();
    /** Each saved list, by packet type: the rows, and a one-row packet holding the header row. */
    private Hashtable<Integer, Vector<Packet>> lists = new Hashtable<Integer, Vector<Packet>>();
    private Hashtable<Integer, Packet>  headers = new Hashtable<Integer, Packet>();

    /** The packet types of the list pages' saves. */
    static final int BANNERS = 67329, ICONS = 67331, CHANNELS = 67332;

    static boolean isList(int type)
    {
        return type == BANNERS || type == ICONS || type == CHANNELS;
    }

    public ChatServer(int port, String accounts, String admin, String icons)
        throws IOException
    {
        listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.admin = admin;
        String[] pairs = accounts.split(",");
        for (int i = 0; i < pairs.length; i++)
        {
            int colon = pairs[i].indexOf(':');
            if (colon > 0)
            {
                passwords.put(pairs[i].substring(0, colon), pairs[i].substring(colon + 1));
            }
        }
        Packet start = new Packet(ICONS, 0);
        String[] names = icons.split(",");
        for (int i = 0; i < names.length; i++)
        {
            if (names[i].length() > 0)
            {
                Packet row = new Packet(ICONS, 1);
                row.put(0, 0, -999);
                row.put(0, 0, names[i]);
                start = join(start, row);
            }
        }
        save(start);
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
    synchronized Packet save(Packet packet)
    {
        Vector<Packet> rows = lists.get(packet.type);
        if (rows == null)
        {
            lists.put(packet.type, rows = new Vector<Packet>());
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
        headers.put(packet.type, header);
        return list(packet.type);
    }

    synchronized Packet list(int type)
    {
        Vector<Packet> rows = lists.get(type);
        Packet list = new Packet(type, rows.size());
        list.target = list.source = -1;
        list.copyRow(-1, headers.get(type), -1);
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
        private String             name;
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
            else if (id > 0 && isList(packet.type))
            {
                sendAll(save(packet), -1);
            }
        }

        /**
         * An account needs its own password; any other name is let in as a guest when it brings
         * no password.
         */
        void login(String name, String password)
            throws IOException
        {
            String stored = passwords.get(name);
            Packet reply = new Packet(ChatContext.LOGIN, 1);
            reply.target = -1;
            if (stored != null ? !stored.equals(password) : password != null)
            {
                reply.put(0, 0, stored != null ? "Wrong password for " + name : "No account " + name);
            }
            else
            {
                synchronized (ChatServer.this)
                {
                    id = nextId++;
                }
                reply.target = id;
                reply.put(0, 0, name);
                reply.setFlags(0, name.equals(admin) ? -1L : 0L);
                this.name = name;
            }
            send(reply);
            if (reply.target > 0)
            {
                for (Enumeration<Integer> types = lists.keys(); types.hasMoreElements();)
                {
                    send(list(types.nextElement().intValue()));
                }
                sendAll(users(this), group);
                clients.add(this);
                send(users(clients.toArray(new Client[0])));
            }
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
            packet.put(row, 0, inRoom.get(row).name);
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
        ChatServer server = new ChatServer(Integer.getInteger("chat.port", 7700).intValue(), System.getProperty("chat.accounts", ""), System.getProperty("chat.admin"), System.getProperty("chat.icons", ""));
        System.out.println("chat server stand-in on port " + server.getPort());
        server.run();
    }
}
