package chat;

import java.awt.BorderLayout;

/**
 * The users of the room the session is in, as the server reports them; each row takes
 * EntryPanel's colours and visibility rules, with the session as the host.
 */
public final class RoomUsersPanel extends EntryPanel
{
    public RoomUsersPanel(ChatContext host)
    {
        this.host = host;
        setLayout(new BorderLayout());
        ListColumn name = new ListColumn(Strings.get(27), "name");
        name.highlighted = true;
        userTable.addColumn(name);
        userTable.enableScrollBar();
        userTable.setCurrentColumn(name);
        add("Center", userTable);
    }
}
