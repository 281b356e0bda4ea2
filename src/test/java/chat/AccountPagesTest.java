/*
 * Drives the admin pages through the running client and checks what the session and reopened pages
 * hold afterwards. The list pages for rooms, accounts, icons, banner slides and server word
 * filters share job: entries are added with bad input refused, then saved, edited, marked deleted
 * and saved again. Other tests cover an account's permissions and login, reserved names, copying
 * permissions, the expiry date picker, and the server filter mode and limits. The last test builds
 * room and user tables directly and checks their sort orders. Expected messages read like "#80#10"
 * because Strings.get(int) returns "#" plus the id, so two ids run together.
 */
package chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Event;
import java.awt.TextField;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.Test;

public class AccountPagesTest extends AdminPageTest
{
    /** An account's password, typed twice: "pw" and its name. */
    static final Fill PASSWORD = (form, name) -> {
        // Both fields get the same text so the confirmation matches, and the name suffix gives
        // each account its own password, such as "pwa" for a.
        text(form, 1).setText("pw" + name);
        text(form, 2).setText("pw" + name);
    };

    /**
     * The job of a list page: a, b and c are added and saved; then b is edited (to the name
     * edited), c is marked deleted and d is added; the session's list and the reopened page hold
     * the entries kept, a, the edited b and d.
     */
    <T extends ItemPanel> T job(Class<T> type, Fill fill, Mistakes mistakes, Fill change, String edited,
        Callable<Collection<?>> list, String... kept) throws Exception
    {
        // first is what the session must hold after the first save: the entries kept, then a, b
        // and c. last swaps b for the edited name and c for d. Both are copied into ArrayList
        // because List.of returns a list that cannot be added to.
        List<String> first = new ArrayList<String>(List.of(kept));
        List<String> last = new ArrayList<String>(first);
        first.addAll(List.of("a", "b", "c"));
        last.addAll(List.of("a", edited, "d"));
        T page = open(type);
        // mistakes goes only to this first add; the later add of d passes null.
        add(page, fill, mistakes, "a", "b", "c");
        save(list, first.toArray(new String[0]));
        T again = open(type);
        FormDialog form = edit(again, "b");
        // Checks that the form opened on b before the change fill replaces its name.
        assertEquals("b", text(form, 0).getText());
        onEdt(() -> change.fill(form, edited));
        // "#2" is the label Strings.get(2) gives the button.
        press(button(form, "#2"));
        // The list is touched only after the form has gone, so the next selection acts on the
        // page.
        waitFor(() -> !form.isShowing());
        onEdt(() -> again.list.selectItem(row(again, "c")));
        onEdt(() -> again.toggleButton.click());
        add(again, fill, null, "d");
        save(list, last.toArray(new String[0]));
        T shown = open(type);
        // The names must match last in order as well as content, kept entries first.
        assertEquals(names(last), names(shown.items));
        return shown;
    }

    /**
     * Changes only the name field; used as the change fill of every job call here.
     */
    static final Fill RENAME = (form, name) -> text(form, 0).setText(name);

    /**
     * Walks rows from 0 until a name matches; nothing bounds the walk, so the name must be in the
     * table.
     */
    static int indexOf(ColumnTable table, String name)
    {
        int row = 0;
        while (!name.equals(((Record) table.getItem(row)).name))
        {
            row++;
        }
        return row;
    }

    /** Clicks a row of a table in its first column, as the mouse does. */
    static void click(ColumnTable table, String name) throws Exception
    {
        ItemListCanvas body = find(table, ItemListCanvas.class).get(0);
        onEdt(() -> {
            // Aims at the row's vertical middle, its top plus half the row height; x 5 lies in the
            // first column.
            int y = table.rowTop(indexOf(table, name)) + table.getRowHeight() / 2;
            // A down and an up at the same point make one click.
            body.postEvent(new Event(body, 0, Event.MOUSE_DOWN, 5, y, 0, 0));
            body.postEvent(new Event(body, 0, Event.MOUSE_UP, 5, y, 0, 0));
        });
    }

    /** The account form's permission table. */
    static ColumnTable permissions(FormDialog form)
    {
        return find(form, ColumnTable.class).get(0);
    }

    /** Whether the account form's table shows this permission (by its row's name) on. */
    static boolean allowed(FormDialog form, String name)
    {
        // Boolean.TRUE.equals reads a null or non-Boolean property as off.
        return Boolean.TRUE.equals(permissions(form).getItem(indexOf(permissions(form), name)).getProperty("enabled"));
    }

    ProfileEditor accounts;

    FormDialog newAccount() throws Exception
    {
        // Kept in a field so keep can count the page's items.
        accounts = open(ProfileEditor.class);
        press(accounts.addButton);
        return window(FormDialog.class);
    }

    /** Adds the account the form holds under this name, closes the form and saves. */
    void keep(FormDialog form, String name, String... saved) throws Exception
    {
        // One more item than now is expected once the form's account is added.
        int count = accounts.getItemCount() + 1;
        enter(form, PASSWORD, name);
        waitFor(() -> accounts.getItemCount() == count);
        press(button(form, "#3"));
        save(() -> applet.session.rows, saved);
    }

    @Test
    public void roomsAreSavedAndListedInTheMainView() throws Exception
    {
        // Each room's topic is its name plus " topic", and both password fields are left empty.
        job(UserEntryPanel.class, (form, name) -> {
            text(form, 1).setText(name + " topic");
            text(form, 2).setText("");
            text(form, 3).setText("");
        }, form -> {
            // An empty name and, on its own, two passwords that differ are each refused with their
            // own message.
            refuse(form, (f, name) -> {}, "", "#80#10");
            refuse(form, (f, name) -> {
                text(f, 2).setText("p1");
                text(f, 3).setText("p2");
            }, "x", "#82#10");
        }, RENAME, "b2", () -> applet.session.rooms, "lobby", "music");
        // The main view lists the rooms a, b2, d, lobby and music.
        assertEquals(List.of("a", "b2", "d", "lobby", "music"), listed(applet.roomTable));
        // The session holds lobby, music, a, b2, d, so index 3 is b2, whose topic "b topic" was
        // set when it was still b and kept through the rename.
        assertEquals("b topic", ((ChatUser) applet.session.rooms.get(3)).title);
    }

    @Test
    public void accountsAreSaved() throws Exception
    {
        ProfileEditor page = job(ProfileEditor.class, PASSWORD, form -> {
            // Refused in turn: an empty name, a two-letter password, and two passwords that
            // differ.
            refuse(form, PASSWORD, "", "#223#10");
            refuse(form, (f, name) -> {
                text(f, 1).setText("ab");
                text(f, 2).setText("ab");
            }, "x", "#25#10");
            refuse(form, (f, name) -> {
                text(f, 1).setText("abc");
                text(f, 2).setText("abd");
            }, "x", "#226#10");
        }, (form, name) -> {
            // On edit the name field is disabled while the first checkbox stays enabled; field 4
            // takes the new text.
            assertFalse(text(form, 0).isEnabled());
            assertTrue(find(form, Checkbox.class).get(0).isEnabled());
            text(form, 4).setText("edited");
        }, "b", () -> applet.session.rows, "admin", "bob");
        assertEquals("edited", ((ScoredItem) row(page, "b")).note);
        // a's password comes from PASSWORD with the name a, so it reads "pwa".
        assertEquals("pwa", ((ScoredItem) row(page, "a")).password.toString());
    }

    /**
     * Permission 35 is row #26, on for a new account; 58 is row #119, off. An account made after
     * bob's deletion takes an id past the page's own 0 to 2, so it stays editable.
     */
    @Test
    public void anAccountMadeHereLogsInWithItsPasswordAndPermissions() throws Exception
    {
        // bob is deleted first so that only admin is left when carol is made.
        accounts = open(ProfileEditor.class);
        select(accounts, "bob");
        onEdt(() -> accounts.toggleButton.click());
        save(() -> applet.session.rows, "admin");
        FormDialog form = newAccount();
        assertTrue(allowed(form, "#26"));
        assertFalse(allowed(form, "#119"));
        // Each click flips a row, so after these #26 is off and #119 is on.
        click(permissions(form), "#26");
        click(permissions(form), "#119");
        keep(form, "carol", "admin", "carol");
        assertTrue(text(edit(open(ProfileEditor.class), "carol"), 1).isEnabled());

        // The client is restarted so that the login reads the saved account.
        closeClient();
        startClient();
        // carol's password is "pw" plus her name, as PASSWORD typed it.
        login("carol", "pwcarol");
        assertEquals("carol", applet.session.name);
        // The two flipped permissions come back as flag 35 off and flag 58 on; 31 on, 52 off and
        // no admin are checked as well.
        assertFalse(applet.session.hasFlag(35));
        assertTrue(applet.session.hasFlag(58));
        assertTrue(applet.session.hasFlag(31));
        assertFalse(applet.session.hasFlag(52));
        assertFalse(applet.session.admin);
    }

    /** "Admin" is reserved and a name taken in any case; an account keeps its own name. */
    @Test
    public void reservedAndTakenNamesAreRefused() throws Exception
    {
        FormDialog form = newAccount();
        // The upper-case spellings show that both checks ignore case.
        refuse(form, PASSWORD, "ADMIN", "#224");
        refuse(form, PASSWORD, "BOB", "#225");
        // The new-account form is closed with "#3" before bob's own form is opened.
        press(button(form, "#3"));
        waitFor(() -> !form.isShowing());
        FormDialog own = edit(accounts, "bob");
        // Pressing "#2" on bob's form with his unchanged name closes it, so his own name is not
        // refused as taken.
        press(button(own, "#2"));
        waitFor(() -> !own.isShowing());
    }

    /** The choice leaves out the second account, so its entries map past it onto the rows. */
    @Test
    public void permissionsAreCopiedFromTheChosenAccount() throws Exception
    {
        // A one-row ACCOUNTS packet for an account x whose two key words are 1 << 58 and 1 << 5,
        // with password "pwx".
        Packet x = new Packet(ChatServer.ACCOUNTS, 1);
        x.put(0, 0, -1);
        x.setKey(0, new long[] { 1L << 58, 1L << 5 });
        x.put(0, 0, "x");
        x.put(0, 4, "pwx");
        applet.session.send(x);
        // Three rows: admin, bob and x.
        waitFor(() -> applet.session.rows.size() == 3);
        FormDialog form = newAccount();
        Choice from = find(form, Choice.class).get(1);
        // The choice has two items; x is item 1 and maps to row 2, past bob.
        assertEquals(2, from.getItemCount());
        assertEquals("x", from.getItem(1));
        onEdt(() -> {
            from.select(1);
            // The "#588" button copies the chosen account's permissions into the form's table.
            button(form, "#588").click();
        });
        // x's key turns #119 on and #26 off, the reverse of a new account's defaults.
        assertTrue(allowed(form, "#119"));
        assertFalse(allowed(form, "#26"));
        keep(form, "y", "admin", "bob", "x", "y");
        ScoredItem y = (ScoredItem) applet.session.rows.get(3);
        // y keeps exactly x's two key words.
        assertEquals(List.of(1L << 58, 1L << 5), List.of(y.getKey()[0], y.getKey()[1]));
    }

    /**
     * The picker opens on the date field's date; its arrows move a month, into the next year and
     * to the end of a shorter month; a day click writes the date and tells the form, whose
     * preview (a month on) follows. The account keeps the date.
     */
    @Test
    public void theExpiryDateIsPickedOnTheCalendar() throws Exception
    {
        FormDialog form = newAccount();
        Checkbox expires = find(form, Checkbox.class).get(0);
        onEdt(() -> {
            expires.setState(true);
            // The ACTION_EVENT is posted by hand so the form responds to the tick as if it were
            // clicked.
            expires.postEvent(new Event(expires, Event.ACTION_EVENT, Boolean.TRUE));
            text(form, 5).setText("31/12/2023");
        });
        press(button(form, "#645"));
        DatePickerDialog picker = window(DatePickerDialog.class);
        List<ActionButton> arrows = find(picker, ActionButton.class);
        TextLabel month = find(picker, TextLabel.class).get(0);
        assertEquals("December 2023", month.getText());
        assertEquals("31", picker.selectedCell.label.getText());
        // arrows.get(1) moves forward a month.
        onEdt(() -> arrows.get(1).click());
        assertEquals("January 2024", month.getText());
        onEdt(() -> arrows.get(1).click());
        assertEquals("February 2024", month.getText());
        // February 2024 has 29 days, so the selected 31 falls back to 29.
        assertEquals("29", picker.selectedCell.label.getText());
        for (SelectablePanel day : find(picker, SelectablePanel.class))
        {
            if ("15".equals(day.label.getText()))
            {
                // The day is chosen on mouse release.
                onEdt(() -> day.dispatchEvent(new MouseEvent(day, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false)));
            }
        }
        assertFalse(picker.isShowing());
        assertEquals("15/02/2024", text(form, 5).getText());
        // The preview shows "#684" followed by the date a month after 15/02/2024, so 15/03/2024.
        assertEquals("#68415/03/2024", find(form, TextLabel.class).stream()
            .filter(label -> label.getText().startsWith("#684")).findFirst().get().getText());
        keep(form, "eve", "admin", "bob", "eve");
        FormDialog shown = edit(open(ProfileEditor.class), "eve");
        assertTrue(find(shown, Checkbox.class).get(0).getState());
        assertEquals("15/02/2024", text(shown, 5).getText());
    }

    @Test
    public void iconsAreSaved() throws Exception
    {
        // Each icon's choice is set to bob; an empty name is refused, and general and music are
        // the kept entries.
        UserIconPanel page = job(UserIconPanel.class, (form, name) -> find(form, Choice.class).get(0).select("bob"),
            form -> refuse(form, (f, name) -> {}, "", "#354"), RENAME, "b2", () -> applet.session.ignoreEntries, "general", "music");
        // b2 keeps the scope bob chosen when it was still b.
        assertEquals("bob", ((IgnoreEntry) row(page, "b2")).scope);
    }

    /** A click in the Restricted column is a change of its own, and OK saves it as flag 36. */
    @Test
    public void restrictingAnIconIsSaved() throws Exception
    {
        UserIconPanel page = open(UserIconPanel.class);
        click(page.list, "music");
        save(() -> applet.session.ignoreEntries, "general", "music");
        // Only music was clicked, so general at index 0 stays without flag 36.
        assertTrue(((Record) applet.session.ignoreEntries.get(1)).hasFlag(36));
        assertFalse(((Record) applet.session.ignoreEntries.get(0)).hasFlag(36));
        // The reopened page reads flag 36 back as "restricted".
        assertEquals(Boolean.TRUE, row(open(UserIconPanel.class), "music").getProperty("restricted"));
    }

    @Test
    public void bannerSlidesAreSavedAndShownInTheBanner() throws Exception
    {
        job(ContactPanel.class, (form, name) -> text(form, 2).setText("http://localhost/" + name), form -> {
            // An empty name with a bare address is refused, and so is the name x with an empty
            // address.
            refuse(form, (f, name) -> text(f, 2).setText("http://localhost/"), "", "#163#10");
            refuse(form, (f, name) -> text(f, 2).setText(""), "x", "#164#10");
        }, RENAME, "b2", () -> applet.session.slides);
        // The banner's slides field is private, so it is read through reflection.
        java.lang.reflect.Field slides = ScrollingBanner.class.getDeclaredField("slides");
        slides.setAccessible(true);
        assertEquals(List.of("a", "b2", "d"), names((Collection<?>) slides.get(applet.banner)));
        // Index 1 is b2, whose address still ends in its first name, b.
        assertEquals("http://localhost/b", ((BannerSlide) applet.session.slides.get(1)).url);
    }

    @Test
    public void serverWordFiltersAreSaved() throws Exception
    {
        job(ViewPage.class, (form, name) -> text(form, 1).setText(name + "!"), form -> refuse(form, (f, name) -> {}, "", "#434"),
            RENAME, "b2", () -> applet.session.serverFilters);
        // b2's replacement "b!" was set when it was still b.
        assertEquals("b!", ((WordFilter) applet.session.serverFilters.get(1)).replacement);
        // Only the server list changes; the own filters stay empty.
        assertEquals(0, applet.session.ownFilters.size());
    }

    /** The mode goes out as header flag 61 (first), 60 (second) or neither, and comes back chosen. */
    @Test
    public void theServerFilterModeRoundTrips() throws Exception
    {
        // The order 1, 0, 2 makes every round change the mode from the one before.
        for (int mode : new int[] { 1, 0, 2 })
        {
            ViewPage page = open(ViewPage.class);
            onEdt(() -> find(page, Choice.class).get(0).select(mode));
            // Mode 0 is bit 61, mode 1 is bit 60, and mode 2 sets neither.
            long flags = mode == 0 ? 1L << 61 : mode == 1 ? 1L << 60 : 0;
            onEdt(() -> button(dialog, "#459").click());
            waitFor(() -> applet.session.serverFilterFlags == flags);
            assertEquals(mode, find(open(ViewPage.class), Choice.class).get(0).getSelectedIndex());
            // The dialog is disposed so that the next round opens a fresh one.
            onEdt(() -> dialog.dispose());
        }
    }

    /** The fields top to bottom, left to right: slots, their least, level, its least, and so on. */
    static final int[] LIMIT_MESSAGES = { 523, 523, 524, 524, 526, 526, 527, 527, 525 };

    @Test
    public void serverLimitsAreSaved() throws Exception
    {
        RoomSettingsPanel page = open(RoomSettingsPanel.class);
        List<TextField> fields = find(page, TextField.class);
        List<Checkbox> boxes = find(page, Checkbox.class);
        onEdt(() -> {
            for (int i = 0; i < fields.size(); i++)
            {
                // Field i gets 10 + i, so each field can be told apart when the values are read
                // back.
                fields.get(i).setText(String.valueOf(10 + i));
            }
            find(page, Choice.class).get(0).select("75");
            find(page, Choice.class).get(1).select(1);
            boxes.get(0).setState(true);
            boxes.get(3).setState(true);
            // Field 2 is then set to text that is not a number, so the save is refused with
            // LIMIT_MESSAGES[2].
            fields.get(2).setText("many");
        });
        press(button(dialog, "#459"));
        assertEquals("#524#10", dismissMessage());
        assertTrue(dialog.isShowing());
        // " 12 " is accepted with its spaces, and restores the 10 + 2 the field had.
        onEdt(() -> fields.get(2).setText(" 12 "));
        onEdt(() -> button(dialog, "#459").click());
        // slots comes from field 0 (10) and rate from field 8 (10 + 8 = 18).
        waitFor(() -> applet.session.slots == 10 && applet.session.rate == 18);

        RoomSettingsPanel shown = open(RoomSettingsPanel.class);
        for (int i = 0; i < fields.size(); i++)
        {
            assertEquals(String.valueOf(10 + i), find(shown, TextField.class).get(i).getText());
        }
        assertEquals("75", find(shown, Choice.class).get(0).getSelectedItem());
        assertEquals(1, find(shown, Choice.class).get(1).getSelectedIndex());
        List<Boolean> states = new ArrayList<Boolean>();
        find(shown, Checkbox.class).forEach(box -> states.add(box.getState()));
        // Only the first and fourth boxes were ticked.
        assertEquals(List.of(true, false, false, true), states);
    }

    /** Each field that is not a number names its own row and keeps the dialog open. */
    @Test
    public void eachLimitFieldNamesItsRow() throws Exception
    {
        RoomSettingsPanel page = open(RoomSettingsPanel.class);
        List<TextField> fields = find(page, TextField.class);
        for (int i = 0; i < fields.size(); i++)
        {
            int bad = i;
            onEdt(() -> {
                for (int j = 0; j < fields.size(); j++)
                {
                    // Only field i is blank; every other field holds a valid 7, so each refusal
                    // comes from field i alone.
                    fields.get(j).setText(j == bad ? "" : "7");
                }
            });
            press(button(dialog, "#459"));
            // The message must be LIMIT_MESSAGES[i], the one for the blank field's row.
            assertEquals("#" + LIMIT_MESSAGES[i] + "#10", dismissMessage());
            assertTrue(dialog.isShowing());
        }
    }

    static ChatUser room(String name, int users, boolean top)
    {
        ChatUser room = new ChatUser(0, name);
        room.userCount = users;
        // Flag 50 marks a top room.
        room.setFlag(50, top);
        return room;
    }

    static UserEntry user(String name, int flag, int index, int rp)
    {
        UserEntry user = new UserEntry(0, name);
        user.setFlag(flag, true);
        user.index = index;
        user.rpScore = rp;
        // Comes after the flag, index and score are set, so the sort sees them.
        user.updateSortTier();
        return user;
    }

    static ColumnTable table(List<? extends ItemData> rows, ListColumn... columns)
    {
        ColumnTable table = new ColumnTable();
        for (ListColumn column : columns)
        {
            // Every column is marked highlighted, as RoomUsersPanel does for its name column.
            column.highlighted = true;
            table.addColumn(column);
        }
        table.enableScrollBar();
        rows.forEach(table::addItem);
        return table;
    }

    static List<String> sorted(ColumnTable table, ListColumn column)
    {
        // The current column is set before resorting, so the order comes from that column.
        table.setCurrentColumn(column);
        table.resort();
        return listed(table);
    }

    static List<String> listed(ColumnTable table)
    {
        // Reads each row's name in its current display order.
        return IntStream.range(0, table.itemCount()).mapToObj(i -> ((Record) table.getItem(i)).name).collect(Collectors.toList());
    }

    /**
     * Rooms: top rooms (flag 50) first, then by name ignoring case, or by users, most first.
     * Users: by rank (62, 52, none, 119 last), or by score with the alternative sort, or with the
     * secondary sort the numbered (flag 41) first.
     */
    @Test
    public void roomsAndUsersSortByTheirOrders()
    {
        ListColumn name = new ListColumn("n", "name");
        ListColumn users = new ListColumn("u", "users");
        ColumnTable rooms = table(List.of(room("B", 5, false), room("a", 1, false), room("d", 2, true), room("c", 0, true)), name, users);
        // Top rooms c and d come first by name, then a before B because case is ignored.
        assertEquals(List.of("c", "d", "a", "B"), sorted(rooms, name));
        // By users the top rooms d (2) and c (0) still lead, then B (5) and a (1).
        assertEquals(List.of("d", "c", "B", "a"), sorted(rooms, users));

        ListColumn nick = new ListColumn("n", "name");
        UserEntry guest = user("guest", 119, 0, 5);
        ColumnTable people = table(List.of(guest, user("Bob", 41, 3, 1), user("amy", 52, 0, 3), user("al", 41, 7, 2), user("zed", 62, 0, 4)), nick);
        // zed (62) and amy (52) lead, al and Bob have no rank and go by name, and guest (119) is
        // last.
        assertEquals(List.of("zed", "amy", "al", "Bob", "guest"), sorted(people, nick));
        people.setAltSort(true);
        // The alternative sort orders by score from highest to lowest: guest 5, zed 4, amy 3, al
        // 2, Bob 1.
        assertEquals(List.of("guest", "zed", "amy", "al", "Bob"), sorted(people, nick));
        people.setAltSort(false);
        people.setSecondarySort(true);
        // The numbered users lead by index, Bob 3 before al 7, and the rest keep their rank order.
        assertEquals(List.of("Bob", "al", "amy", "zed", "guest"), sorted(people, nick));
    }
}
