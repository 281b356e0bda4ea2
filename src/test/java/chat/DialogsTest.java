/*
 * Exercises the user dialogs of the chat client against the server: creating rooms with passwords,
 * colours and permission-dependent boxes, moving between rooms, sending formatted messages and
 * searching the history, changing the password, and answering incoming messages. Most tests log in
 * through loginBob with chosen permission flags and add Peer connections as second users, whose
 * packets the tests read directly to see what the server relayed. Every Peer is kept in peers so
 * that closePeers can close its socket after the test. Server state is checked through its
 * accounts, room rows and history, and by reflection on its private statuses map.
 */
package chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Event;
import java.awt.EventQueue;
import java.awt.TextArea;
import java.awt.TextField;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

public class DialogsTest extends UiTest
{
    /** A second user on a bare connection that keeps its key, so that it can send and read. */
    class Peer
    {
        /**
         * These fields are set up in order before the constructor body runs: connect, wrap the
         * input, then agree a key, so the key exists by the time the login is sent.
         */
        Socket             socket = new Socket("localhost", server.getPort());
        XorDataInputStream in     = new XorDataInputStream(socket.getInputStream());
        byte[]             key    = ChatContext.agreeKey(in, socket.getOutputStream());
        /**
         * Position reached in the key by the bytes written so far; each write continues from it
         * and returns the next one, so sends must go through send one after another.
         */
        int                keyPos;
        int                id;

        Peer(String name) throws Exception
        {
            // Added first, so that closePeers closes this socket even if the login below fails.
            peers.add(this);
            // A read that waits ten seconds throws instead of hanging the test.
            socket.setSoTimeout(10000);
            Packet login = new Packet(ChatContext.LOGIN, 1);
            login.put(0, 0, name);
            send(login);
            // The server answers the login with a packet of the same type whose target is the id
            // given to this user.
            id = next(ChatContext.LOGIN).target;
        }

        void send(Packet packet) throws Exception
        {
            keyPos = packet.write(socket.getOutputStream(), key, keyPos);
        }

        /** Reads up to the next packet of this type; earlier ones are skipped. */
        Packet next(int type) throws Exception
        {
            Packet packet;
            // Packets of other types are read and dropped; with the socket timeout, a type that
            // never comes ends the loop with an exception.
            while ((packet = Packet.read(in)).type != type)
            {
            }
            return packet;
        }
    }

    List<Peer> peers = new ArrayList<Peer>();

    @After
    public void closePeers() throws Exception
    {
        for (Peer peer : peers)
        {
            peer.socket.close();
        }
    }

    ChatServer.Account bob()
    {
        // Returns the server's own account record, so tests can set flags before login and read
        // the password after a change.
        return server.accounts.get("bob");
    }

    /** Logs bob in with these permissions, from a new start of the program if one is logged in. */
    void loginBob(long flags) throws Exception
    {
        bob().flags = flags;
        if (applet.panel.getParent() == null)
        {
            closeClient();
            startClient();
        }
        login("bob", "pass");
        // Waits for at least two rooms so that callers can choose among them.
        waitFor(() -> applet.session.rooms.size() >= 2);
    }

    ChatUser room(String name)
    {
        for (int i = 0; i < applet.session.rooms.size(); i++)
        {
            ChatUser room = (ChatUser) applet.session.rooms.get(i);
            if (name.equals(room.name))
            {
                return room;
            }
        }
        return null;
    }

    /**
     * Selects a room in the room table and presses Enter on it, which opens MoveDialog. A rooms
     * list that arrives in between empties the table, so callers wait for the last one first.
     */
    MoveDialog chooseRoom(String name) throws Exception
    {
        // waitFor keeps calling room until it finds the room and hands that room back.
        ChatUser room = waitFor(() -> room(name));
        onEdt(() -> applet.roomTable.selectItem(room));
        // Enter is posted with invokeLater so this thread is not held while the dialog opens and
        // can go on to find it.
        EventQueue.invokeLater(() -> applet.roomTable.postEvent(new Event(applet.roomTable, 0, Event.KEY_PRESS, 0, 0, Event.ENTER, 0)));
        return window(MoveDialog.class);
    }

    /** Fills a password dialog's field and presses its OK. */
    void enter(BaseDialog2 dialog, String password) throws Exception
    {
        find(dialog, TextField.class).get(0).setText(password);
        press(button(dialog, "#2"));
        waitFor(() -> !dialog.isShowing());
    }

    @Test
    public void aNewRoomWithAPasswordIsListedLockedAfterItsChecks() throws Exception
    {
        login("admin", "secret");
        choose(2);
        ChatRoomDialog dialog = window(ChatRoomDialog.class);
        List<TextField> fields = find(dialog, TextField.class);
        // Each case is name, password, confirmation and message: a blank name, a missing password
        // and a confirmation differing only in case are each refused, with the dialog left open.
        String[][] cases = { { " ", "", "", "#555#10" }, { "jazz", "", "", "#496#10" }, { "jazz", "pw", "pW", "#497#10" } };
        for (String[] c : cases)
        {
            fields.get(0).setText(c[0]);
            fields.get(2).setText(c[1]);
            fields.get(3).setText(c[2]);
            press(button(dialog, "#2"));
            assertEquals(c[3], dismissMessage());
            assertTrue(dialog.isShowing());
        }
        // With the confirmation now matching, the room is created and its password is stored in
        // column 3 of its server row.
        fields.get(3).setText("pw");
        press(button(dialog, "#2"));
        ChatUser jazz = waitFor(() -> room("jazz"));
        assertEquals("pw", server.row(String.valueOf(ChatServer.ROOMS), jazz.id).getString(0, 3));
        assertFalse(jazz.hasFlag(58));
        waitFor(() -> applet.roomTable.indexOf(jazz) >= 0);
        // A room with a password is shown with * as its lock property.
        assertEquals("*", jazz.getProperty("lock"));
    }

    /** Clicks a point of a component with the mouse, as a user does; a modal dialog may block it. */
    static void click(java.awt.Component component, int x, int y) throws Exception
    {
        // Robot sends real mouse input at screen coordinates, so the click passes through the
        // window system as a user's would.
        java.awt.Point at = component.getLocationOnScreen();
        java.awt.Robot mouse = new java.awt.Robot();
        mouse.mouseMove(at.x + x, at.y + y);
        mouse.mousePress(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
        mouse.mouseRelease(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
        mouse.waitForIdle();
    }

    @Test
    public void coloursPickedInTheModalRoomDialogAreStoredWithTheRoom() throws Exception
    {
        login("admin", "secret");
        choose(2);
        ChatRoomDialog dialog = window(ChatRoomDialog.class);
        int[] picked = new int[2];
        for (int i = 0; i < 2; i++)
        {
            ColorButton button = find(dialog, ColorButton.class).get(i);
            click(button, 5, 5);
            // The picker's window is found by scanning every showing window for one that holds an
            // HsbColorPicker.
            HsbColorPicker picker = waitFor(() -> {
                for (java.awt.Window window : java.awt.Window.getWindows())
                {
                    if (window.isShowing() && !find(window, HsbColorPicker.class).isEmpty())
                    {
                        return find(window, HsbColorPicker.class).get(0);
                    }
                }
                return null;
            });
            // Each pass clicks a different point of the square, 100 pixels apart, so the two
            // buttons end with different colours, as the checks below require.
            click(find(picker, SquarePanel.class).get(0), 20 + 100 * i, 20);
            click(button(picker, "#2"), 5, 5);
            waitFor(() -> !picker.isShowing());
            picked[i] = button.colorRgb;
        }
        assertNotEquals(0, picked[0]);
        assertNotEquals(picked[0], picked[1]);
        onEdt(() -> {
            find(dialog, TextField.class).get(0).setText("jazz");
            // Turning the password box off, with the event posted so the dialog reacts, lets the
            // room be saved without a password, which the first test shows is refused otherwise.
            find(dialog, Checkbox.class).get(0).setState(false);
            find(dialog, Checkbox.class).get(0).postEvent(new Event(find(dialog, Checkbox.class).get(0), Event.ACTION_EVENT, Boolean.FALSE));
        });
        press(button(dialog, "#2"));
        ChatUser jazz = waitFor(() -> room("jazz"));
        // The two picked colours are stored in columns 5 and 6 of the room's server row.
        assertEquals(picked[0], server.row(String.valueOf(ChatServer.ROOMS), jazz.id).getInt(0, 5));
        assertEquals(picked[1], server.row(String.valueOf(ChatServer.ROOMS), jazz.id).getInt(0, 6));
    }

    @Test
    public void theRoomDialogsBoxesFollowThePermissions() throws Exception
    {
        // flags; password box state, enabled; moderated box state, enabled; then after the
        // password box is turned off (where it can be): moderated state, enabled.
        long[] flags = { 0, 1L << 29, 1L << 27 | 1L << 28 | 1L << 29, 1L << 27 | 1L << 29 | 1L << 38 };
        boolean[][] expected = { { false, false, true, false }, { true, false, true, false },
            { true, true, true, false, false, true }, { true, true, false, true, true, false } };
        for (int i = 0; i < flags.length; i++)
        {
            // From the second case on, loginBob restarts the client so that the account's new
            // flags apply.
            loginBob(flags[i]);
            choose(2);
            ChatRoomDialog dialog = window(ChatRoomDialog.class);
            List<Checkbox> boxes = find(dialog, Checkbox.class);
            List<TextField> fields = find(dialog, TextField.class);
            boolean[] e = expected[i];
            String at = "case " + i;
            assertEquals(at, e[0], boxes.get(0).getState());
            assertEquals(at, e[1], boxes.get(0).isEnabled());
            assertEquals(at, e[0], fields.get(2).isEnabled() && fields.get(3).isEnabled());
            assertEquals(at, e[2], boxes.get(1).getState());
            assertEquals(at, e[3], boxes.get(1).isEnabled());
            // Case 2 frees the moderated box once the password goes off; case 3 instead turns it
            // on and locks it.
            if (e.length > 4)
            {
                onEdt(() -> {
                    boxes.get(0).setState(false);
                    boxes.get(0).postEvent(new Event(boxes.get(0), Event.ACTION_EVENT, Boolean.FALSE));
                });
                assertEquals(at, e[4], boxes.get(1).getState());
                assertEquals(at, e[5], boxes.get(1).isEnabled());
                assertFalse(at, fields.get(2).isEnabled() || fields.get(3).isEnabled());
            }
            if (i == 0)
            {
                // Without a password the room is open; the locked moderated box makes it temporary.
                fields.get(0).setText("corner");
                press(button(dialog, "#2"));
                ChatUser corner = waitFor(() -> room("corner"));
                assertNull(corner.getProperty("lock"));
                assertTrue(corner.hasFlag(58));
            }
            else
            {
                // The other cases cancel, so the next login starts with no room dialog open.
                press(button(dialog, "#3"));
                waitFor(() -> !dialog.isShowing());
            }
        }
    }

    @Test
    public void movingIntoAnOpenRoomMovesTheUserAndBothRoomsListsFollow() throws Exception
    {
        loginBob(0);
        Peer visitor = new Peer("visitor");
        // Both users start in lobby, so its count is 2 before the move.
        waitFor(() -> listed("visitor") && listed("bob") && room("lobby").userCount == 2);
        // music is an open room, so the move dialog is confirmed with its field left blank.
        enter(chooseRoom("music"), "");
        waitFor(() -> applet.session.group == room("music").id && room("music").userCount == 1);
        // The user list follows the current room: after the move, visitor, left in lobby, drops
        // out of it while bob stays.
        waitFor(() -> !listed("visitor") && listed("bob"));
        assertEquals(1, applet.session.roomUsers.size());
        assertEquals(1, room("lobby").userCount);
        // arrowEnabled follows the current room, so it moves from lobby to music.
        assertTrue(room("music").arrowEnabled);
        assertFalse(room("lobby").arrowEnabled);
        Packet left;
        // The visitor's USERS packets are read until one whose first row has flag 63; that row
        // names the user who left, which must be this session's id.
        while (!Packet.isBitSet((left = visitor.next(ChatContext.USERS)).getFlags(0), 63))
        {
        }
        assertEquals(applet.session.id, left.getInt(0, 0));
    }

    @Test
    public void aLockedRoomTakesItsPasswordOrAsksForItAgainAndRefusesAWrongOne() throws Exception
    {
        loginBob(0);
        // Two locked rooms are created straight through the session, without the room dialog.
        applet.session.submitRoom("vault", null, "key", false, 0, 0, 0, 0);
        applet.session.submitRoom("safe", null, "lock", false, 0, 0, 0, 0);
        int before = applet.session.group;
        // safe is submitted last, so waiting for it also waits for the rooms list that follows, as
        // chooseRoom needs.
        waitFor(() -> room("safe"));
        enter(chooseRoom("vault"), "nope");
        // A wrong password opens MoveDialog2 to ask again; a second wrong one ends in the server's
        // refusal, and the user stays in the room it was in.
        enter(window(MoveDialog2.class), "nope again");
        assertEquals("Wrong password for room " + room("vault").id, dismissMessage());
        assertEquals(before, applet.session.group);

        enter(chooseRoom("vault"), "key");
        // With the right password the first time, the move happens at once.
        waitFor(() -> applet.session.group == room("vault").id && room("vault").userCount == 1);
        enter(chooseRoom("safe"), "nope");
        // The right password on the second asking also completes the move.
        enter(window(MoveDialog2.class), "lock");
        waitFor(() -> applet.session.group == room("safe").id);
    }

    /** Sends TEXT messages with these texts to the room. */
    void say(String... texts)
    {
        for (String text : texts)
        {
            Packet packet = new Packet(ChatServer.TEXT, 1);
            // Target -1 sends the text to the room rather than to one user; the source is this
            // session.
            packet.target = -1;
            packet.source = applet.session.id;
            packet.put(0, 0, text);
            applet.session.send(packet);
        }
    }

    ChatHistoryDialog openHistory() throws Exception
    {
        choose(3);
        return window(ChatHistoryDialog.class);
    }

    List<String> shown(ChatHistoryDialog dialog)
    {
        List<String> texts = new ArrayList<String>();
        for (Object message : find(dialog, MessageList.class).get(0).messages)
        {
            texts.add(((Message) message).caption + ":" + ((Message) message).text.split("\n")[0]);
        }
        return texts;
    }

    void reload(ChatHistoryDialog dialog) throws Exception
    {
        onEdt(() -> button(dialog, "#534").click());
        // The wait for the button to be enabled again is what tells the test the reload has
        // finished before it reads the list.
        waitFor(() -> button(dialog, "#534").isEnabled());
    }

    @Test
    public void aFormattedMessageReachesTheRoomAndIsFoundInTheHistory() throws Exception
    {
        loginBob(0);
        Peer visitor = new Peer("visitor");
        choose(4);
        FormatDialog format = window(FormatDialog.class);
        onEdt(() -> find(format, Choice.class).get(0).select("sports"));
        find(format, TextArea.class).get(0).setText("goal scored");
        // Button #13 sends the text with the chosen template; the peer receives it relayed, with
        // the text in column 1 and the sender in column 2.
        press(button(format, "#13"));
        Packet relayed = visitor.next(ChatServer.FORMATTED);
        assertEquals("goal scored", relayed.getString(0, 1));
        assertEquals("bob", relayed.getString(0, 2));

        // Two that the search leaves out: one without the template, one without the text.
        say("goal kick");
        Packet other = new Packet(ChatServer.FORMATTED, 1);
        other.target = -1;
        other.source = 1;
        other.put(0, 1, "half time");
        visitor.send(other);
        // The peer reads its own message back, so it has been relayed before the history is
        // opened.
        visitor.next(ChatServer.FORMATTED);

        ChatHistoryDialog history = openHistory();
        onEdt(() -> find(history, Choice.class).get(0).select("sports"));
        // Text field 1 is the search: GOAL in capitals still finds goal scored, while goal kick
        // lacks the sports template and is left out.
        find(history, TextField.class).get(1).setText("GOAL");
        reload(history);
        assertEquals(List.of("bob:goal scored"), shown(history));
    }

    /** Posts a key release of this character on the history dialog's date field. */
    String key(TextField date, char key) throws Exception
    {
        onEdt(() -> date.postEvent(new Event(date, 0, Event.KEY_RELEASE, 0, 0, key, 0)));
        return date.getText();
    }

    @Test
    public void theHistoryPagesByFifteenAndItsDateKeysShiftTheDay() throws Exception
    {
        loginBob(0);
        String[] lines = new String[16];
        for (int i = 0; i < lines.length; i++)
        {
            lines[i] = "line " + i;
        }
        say(lines);
        ChatHistoryDialog history = openHistory();
        ActionButton previous = button(history, "#533");
        ActionButton next = button(history, "#532");
        reload(history);
        int[][] pages = { { 0, 15 }, { 15, 16 }, { 0, 15 } };
        ActionButton[] presses = { null, next, previous };
        boolean[][] enabled = { { false, true }, { true, false }, { false, true } };
        for (int p = 0; p < pages.length; p++)
        {
            ActionButton button = presses[p];
            if (button != null)
            {
                onEdt(button::click);
            }
            List<String> expected = new ArrayList<String>();
            for (int i = pages[p][0]; i < pages[p][1]; i++)
            {
                expected.add("bob:line " + i);
            }
            assertEquals(expected, shown(history));
            assertEquals("page " + p, enabled[p][0], previous.isEnabled());
            assertEquals("page " + p, enabled[p][1], next.isEnabled());
        }

        TextField date = find(history, TextField.class).get(0);
        String today = date.getText();
        // Minus moves the date one day back; nothing was said that day, so the reloaded list is
        // empty.
        key(date, '-');
        assertNotEquals(today, date.getText());
        reload(history);
        assertEquals(List.of(), shown(history));
        // Traced from the first of a month: minus gives the last day of the month before, star
        // adds a month keeping the day, slash takes one off, and plus adds a day.
        date.setText("01/03/2024");
        assertEquals("29/02/2024", key(date, '-'));
        assertEquals("29/03/2024", key(date, '*'));
        assertEquals("29/02/2024", key(date, '/'));
        assertEquals("01/03/2024", key(date, '+'));
    }

    /** Opens a password dialog from the menu and fills its three fields. */
    ChatDialog passwordDialog(int item, String current, String password, String confirmation) throws Exception
    {
        choose(item);
        ChatDialog dialog = window(ChatDialog.class);
        dialog.currentField.setText(current);
        dialog.newField.setText(password);
        dialog.confirmField.setText(confirmation);
        return dialog;
    }

    @Test
    public void bothPasswordDialogsChangeThePasswordTheNextLoginNeeds() throws Exception
    {
        loginBob(0);
        ChatDialog dialog = passwordDialog(5, "pass", "word1", "word1");
        // Menu items 5 and 6 open the two kinds of ChatDialog, and both change the same stored
        // password.
        assertTrue(dialog instanceof NameEntryDialog);
        press(dialog.okButton);
        ChatDialog first = dialog;
        waitFor(() -> "word1".equals(bob().password) && !first.isShowing());
        dialog = passwordDialog(6, "word1", "word2", "word2");
        assertTrue(dialog instanceof NewChatDialog);
        press(dialog.okButton);
        waitFor(() -> "word2".equals(bob().password));

        closeClient();
        startClient();
        // After a restart the first new password is refused and only the last one logs in.
        submit("bob", "word1", "0");
        assertEquals("Wrong password for bob", dismissMessage());
        login("bob", "word2");
    }

    @Test
    public void thePasswordDialogsCheckTheirFieldsAndShowTheServersRefusal() throws Exception
    {
        loginBob(0);
        // Each case is current, new, confirmation and message: a blank current or new password, a
        // new one with spaces around it, and a confirmation that does not match are each refused
        // by the dialog, which stays open.
        String[][] cases = { { " ", "word1", "word1", "#24#10" }, { "pass", " ", "", "#496#10" },
            { "pass", " ab ", "ab", "#25#10" }, { "pass", "word1", "word2", "#226#10" } };
        for (int item = 5; item <= 6; item++)
        {
            for (String[] c : cases)
            {
                ChatDialog dialog = passwordDialog(item, c[0], c[1], c[2]);
                press(dialog.okButton);
                assertEquals(c[3], dismissMessage());
                assertTrue(dialog.isShowing());
                press(dialog.cancelButton);
                waitFor(() -> !dialog.isShowing());
            }
            // A wrong current password passes the dialog's checks but is refused by the server,
            // and the stored password stays unchanged.
            press(passwordDialog(item, "wrong", "word1", "word1").okButton);
            assertEquals("Wrong password for bob", dismissMessage());
            assertEquals("pass", bob().password);
        }
    }

    /** Sends a message from the peer to the session's user, and waits for the ResponseDialog it opens. */
    ResponseDialog message(Peer from, String text) throws Exception
    {
        Packet packet = new Packet(ChatServer.TEXT, 1);
        // The text is addressed to this session's user alone, which makes the client open a
        // ResponseDialog for it.
        packet.target = applet.session.id;
        packet.put(0, 0, text);
        from.send(packet);
        return window(ResponseDialog.class);
    }

    @SuppressWarnings("unchecked")
    Integer status(int number) throws Exception
    {
        java.lang.reflect.Field statuses = ChatServer.class.getDeclaredField("statuses");
        statuses.setAccessible(true);
        // statuses is private in ChatServer, so it is read by reflection; it maps a message's
        // number to its status and gives null for a number it lacks.
        return ((Map<Integer, Integer>) statuses.get(server)).get(number);
    }

    @Test
    public void aReplyGoesBackToItsSenderWithTheQuote() throws Exception
    {
        loginBob(0);
        Peer visitor = new Peer("visitor");
        ResponseDialog dialog = message(visitor, "hi bob");
        assertEquals("hi bob", find(dialog, TextArea.class).get(0).getText());
        // Showing the dialog sets the first message's status to 1.
        waitFor(() -> Integer.valueOf(1).equals(status(1)));
        find(dialog, TextArea.class).get(1).setText("hello visitor");
        // The reply button carries the sender's name; pressing it sends the quote first and then
        // the text, both addressed to the visitor alone.
        press(button(dialog, "visitor"));
        Packet quote = visitor.next(ChatServer.QUOTE);
        assertEquals("hi bob", quote.getString(0, 0));
        assertEquals("bob", quote.getString(0, 1));
        assertEquals(visitor.id, quote.target);
        Packet reply = visitor.next(ChatServer.TEXT);
        assertEquals("hello visitor", reply.getString(0, 0));
        assertEquals("bob", reply.getString(0, 1));
        assertEquals(visitor.id, reply.target);
        assertEquals(applet.session.id, reply.source);
    }

    @Test
    public void aModeratorPassesAnAnswerOnToTheModerators() throws Exception
    {
        loginBob(1L << 52);
        Peer visitor = new Peer("visitor");
        ResponseDialog dialog = message(visitor, "help");
        find(dialog, TextArea.class).get(1).setText("passed on");
        press(button(dialog, "#424"));
        waitFor(() -> !dialog.isShowing());
        String today = new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date());
        // The passed-on answer lands in the server's history for today under the visitor's id,
        // with bob in column 0.
        waitFor(() -> server.history(visitor.id, true, "--", today, "passed on").rows() == 1);
        assertEquals("bob", server.history(visitor.id, true, "--", today, "passed on").getString(0, 0));
    }

    @Test
    public void skipAndCloseSetTheMessagesStatusAndTheOtherButtonAnswersTheRoom() throws Exception
    {
        loginBob(0);
        Peer visitor = new Peer("visitor");
        ResponseDialog first = message(visitor, "one");
        // #426 sets the message's status to 2 and closes the dialog.
        press(button(first, "#426"));
        waitFor(() -> Integer.valueOf(2).equals(status(1)) && !first.isShowing());

        ResponseDialog second = message(visitor, "two");
        waitFor(() -> Integer.valueOf(1).equals(status(2)));
        // Closing the window instead sets the status to 0; this is the second message, so its
        // number is 2.
        EventQueue.invokeLater(() -> second.postEvent(new Event(second, Event.WINDOW_DESTROY, null)));
        waitFor(() -> Integer.valueOf(0).equals(status(2)) && !second.isShowing());

        ResponseDialog third = message(visitor, "three");
        // With the box off, #423 answers the whole room, so the packet checked below goes out with
        // target -1.
        onEdt(() -> find(third, Checkbox.class).get(0).setState(false));
        find(third, TextArea.class).get(1).setText("to all");
        press(button(third, "#423"));
        // Without the box no quote goes: the first record the room gets is the reply.
        Packet reply = visitor.next(ChatServer.QUOTE);
        assertEquals("to all", reply.getString(0, 0));
        assertEquals("bob", reply.getString(0, 1));
        assertEquals(-1, reply.target);
    }
}
