package chat;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;

/**
 * Stand-in for the chat server, which is outside code and cannot be had. It listens on a loopback
 * port, agrees the stream key with each client as ChatContext does, and answers the client's
 * packets with the project's own Packet.
 *
 * Settings: chat.port (default 7700), chat.accounts ("name:password,..."), and chat.admin, the
 * account that holds every permission. A name that is no account logs in as a guest without a
 * password.
 */
public class ChatServer implements Runnable
{
    private ServerSocket                listener;
    private Hashtable<String, String>   passwords = new Hashtable<String, String>();
    private String                      admin;
    private int                         nextId = 1;

    public ChatServer(int port, String accounts, String admin)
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
            }
            send(reply);
        }
    }

    public static void main(String[] args)
        throws IOException
    {
        ChatServer server = new ChatServer(Integer.getInteger("chat.port", 7700).intValue(), System.getProperty("chat.accounts", ""), System.getProperty("chat.admin"));
        System.out.println("chat server stand-in on port " + server.getPort());
        server.run();
    }
}
