/*
 * Drives each list page of the administration dialog through one add, edit, delete and save round
 * trip in job, then checks what each page stores beyond the name: file names, bot rooms and
 * countries, ban durations and authors, style sizes and colours, palette entries and SMS settings.
 * job chains the inherited open, add, save and edit helpers, so every step reopens the dialog from
 * the session's current lists. Some tests first push packets from the client or server to seed
 * records the form could not make, such as a size off the list or a locked colour id.
 */
package chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Event;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;

public class AdminPagesTest extends AdminPageTest
{
    /**
     * The job of a list page: a, b and c are added and saved; then b is edited to b2, c is marked
     * deleted and d is added; the session's list and the reopened page hold a, b2 and d.
     */
    <T extends ItemPanel> T job(Class<T> type, Fill fill, String[] refusal, Callable<Collection<?>> list) throws Exception
    {
        T page = open(type);
        // When given, the refusal pair is tried once in the new-entry form before a, b and c:
        // element 0 is the name typed and element 1 the message expected, and the form must stay
        // open after it.
        add(page, fill, refusal == null ? null : form -> refuse(form, fill, refusal[0], refusal[1]), "a", "b", "c");
        // save compares sorted names, so the order in which the session list arrives does not
        // matter here.
        save(list, "a", "b", "c");
        T again = open(type);
        FormDialog form = edit(again, "b");
        assertEquals("b", text(form, 0).getText());
        // An edit form closes on OK, unlike the new-entry form, which stays open for the next
        // name; hence the wait for it to hide before the page is touched again.
        enter(form, fill, "b2");
        waitFor(() -> !form.isShowing());
        select(again, "c");
        // The toggle marks the selected row c as deleted rather than removing it at once; the save
        // below leaves it out of the list.
        onEdt(() -> again.toggleButton.click());
        add(again, fill, null, "d");
        save(list, "a", "b2", "d");
        T shown = open(type);
        // The reopened page is built from the session's saved list, so this checks the round trip
        // and not only the page's local rows.
        assertEquals(List.of("a", "b2", "d"), names(shown.items));
        return shown;
    }

    @Test
    public void emoticonsAreSaved() throws Exception
    {
        // The second field gets the name plus .gif, so b2 ends up with b2.gif, which the lookup
        // below reads back; a name with a space is the refused case.
        job(EmoticonEditorPanel.class, (form, name) -> text(form, 1).setText(name + ".gif"),
            new String[] { "a b", "#352" }, () -> Collections.list(Emoticon.getAll()));
        assertEquals("b2.gif", Emoticon.lookup("b2").fileName);
    }

    @Test
    public void botsAreSavedAndLoggedInWhileTheDialogShows() throws Exception
    {
        RoomEditPanel page = job(RoomEditPanel.class, (form, name) -> {
            // The first choice picks the room: index 0 for b2 and index 1 for the others, which
            // the two room checks below compare against the session's rooms in that order.
            find(form, Choice.class).get(0).select("b2".equals(name) ? 0 : 1);
            find(form, Choice.class).get(1).select(HostList.indexOf("DE"));
        }, new String[] { "", "#223#10" }, () -> applet.session.bots);
        ListEntry bot = (ListEntry) applet.session.bots.get(0);
        assertEquals("DE", bot.country);
        assertEquals(applet.session.rooms.get(1), applet.session.rooms.findById(bot.roomId));
        assertEquals(applet.session.rooms.get(0), applet.session.rooms.findById(((ListEntry) row(page, "b2")).roomId));
        select(page, "a");
        // Selecting a and pressing this button must set flag 1 both on the session's first bot and
        // on the page's row; the wait covers the round trip to the server.
        press(button(page, "#26"));
        waitFor(() -> ((Record) applet.session.bots.get(0)).hasFlag(1) && row(page, "a").hasFlag(1));
    }

    @Test
    public void connectionBansAreSaved() throws Exception
    {
        // Index 2 of choice 1 becomes each ban's duration of 2, as the loop below checks.
        ConnectionPanel page = job(ConnectionPanel.class, (form, name) -> find(form, Choice.class).get(1).select(2),
            new String[] { "", "#409" }, () -> applet.session.bans);
        for (Object ban : applet.session.bans)
        {
            assertEquals(2, ((Item) ban).duration);
            // These bans are made without the country box, so they name an address and flag 2
            // stays off.
            assertFalse(((Item) ban).hasFlag(2));
        }
        // The author is the account that saved the ban, here the logged-in admin.
        assertEquals("admin", ((Item) row(page, "b2")).author);
    }

    @Test
    public void textEntriesAreSavedAndMovedByTheArrows() throws Exception
    {
        // After job the session holds a, b2 and d in that order.
        TextEntryPanel page = job(TextEntryPanel.class, (form, name) -> {}, new String[] { "", "#391" }, () -> applet.session.texts);
        select(page, "a");
        // a is first, so it cannot move up; two downs take it to the end, where down turns off,
        // and one up leaves the order b2, a, d.
        assertFalse(page.upButton.isEnabled());
        onEdt(() -> page.downButton.click());
        assertTrue(page.upButton.isEnabled());
        onEdt(() -> page.downButton.click());
        assertFalse(page.downButton.isEnabled());
        onEdt(() -> page.upButton.click());
        add(page, (form, name) -> {}, null, "e");
        select(page, "e");
        // The newly added row e shows neither arrow enabled while selected.
        assertFalse(page.upButton.isEnabled() || page.downButton.isEnabled());
        save(() -> applet.session.texts, "a", "b2", "d", "e");
        ItemQueue shown = open(TextEntryPanel.class).items;
        // The page may fill after it opens, so the test waits for all four rows before reading
        // positions.
        waitFor(() -> shown.size() == 4);
        // Positions, not sorted names, are compared here: the order set by the arrows must survive
        // the save, with e after the others.
        assertEquals(List.of("b2", "a", "d", "e"), List.of(((Record) shown.itemAt(0)).name, ((Record) shown.itemAt(1)).name,
            ((Record) shown.itemAt(2)).name, ((Record) shown.itemAt(3)).name));
    }

    @Test
    public void chatStylesAreSavedFromEveryTab() throws Exception
    {
        job(ChatSettingsPanel.class, (form, name) -> {
            find(form, Choice.class).get(2).select("16");
            text(form, 9).setText("336699");
        }, null, () -> applet.session.styleRecords);
        for (Object style : applet.session.styleRecords)
        {
            assertEquals(16, ((StyleRecord) style).fontSize);
            // getRGB carries the alpha in its top byte, so the mask keeps only the 24 colour bits,
            // 0x336699.
            assertEquals(0x336699, ((StyleRecord) style).textColor.getRGB() & 0xFFFFFF);
        }
    }

    /** A size that the page's list lacks is kept through an edit. */
    @Test
    public void aStylesOwnSizeIsKeptThroughAnEdit() throws Exception
    {
        // The style is built by hand and sent from the client so that its size 11, in column 13,
        // is one the form's size choice does not offer.
        Packet style = new Packet(67341, 1);
        style.put(0, 0, -999);
        style.put(0, 13, 11);
        style.put(0, 0, "odd");
        applet.session.send(style);
        waitFor(() -> applet.session.styleRecords.size() == 1);
        FormDialog form = edit(open(ChatSettingsPanel.class), "odd");
        // OK is pressed without touching any field; the saved size must still be 11 rather than a
        // value taken from the choice.
        press(button(form, "#2"));
        waitFor(() -> !form.isShowing());
        save(() -> applet.session.styleRecords, "odd");
        assertEquals(11, ((StyleRecord) applet.session.styleRecords.get(0)).fontSize);
    }

    /** Each colour is its name's first letter repeated: a is 616161. */
    @Test
    public void thePaletteIsSavedAndOfferedByTheColourButtons() throws Exception
    {
        // The appended space keeps charAt(0) valid for a refusal name with no characters. For b2
        // the code is 0x62, and 0x62 times 0x10101 gives 0x626262, written as hex.
        job(ColorEntryEditor.class, (form, name) -> text(form, 1).setText(Integer.toHexString((name + " ").charAt(0) * 0x10101)),
            new String[] { "", "#620#10" }, () -> applet.session.groups);
        // The channel page's new-entry form is opened only to reach its ColorButton, which is
        // filled from the palette just saved.
        press(find(dialog, ChannelEditorPanel.class).get(0).addButton);
        ColorButton button = find(window(FormDialog.class), ColorButton.class).get(0);
        assertEquals(List.of(new Color(0x616161), new Color(0x626262), new Color(0x646464)), List.of(button.colors));
        assertEquals("b2", button.colorNames.get(new Color(0x626262)));
    }

    @Test
    public void starImagesAreSaved() throws Exception
    {
        job(UserListPanel.class, (form, name) -> {}, new String[] { "", "#351" }, () -> applet.session.starImages);
    }

    @Test
    public void smsMessagesAreSaved() throws Exception
    {
        job(SmsSettingsPanel.class, (form, name) -> {}, new String[] { "", "#648#10" }, () -> applet.session.sms);
    }

    /** A country is stored as its code with flag 2, and comes back chosen in the edit form. */
    @Test
    public void aBanNamesAnAddressOrACountry() throws Exception
    {
        ConnectionPanel page = open(ConnectionPanel.class);
        press(page.addButton);
        FormDialog form = window(FormDialog.class);
        // Checkbox 1 switches the form from an address to a country; until it is on, the host
        // choice stays disabled.
        Checkbox country = find(form, Checkbox.class).get(1);
        Choice hosts = find(form, Choice.class).get(0);
        assertFalse(hosts.isEnabled());
        onEdt(() -> {
            country.setState(true);
            // setState alone fires no event, so the action event is posted by hand to make the
            // form react as it would to a click.
            country.postEvent(new Event(country, Event.ACTION_EVENT, Boolean.TRUE));
            hosts.select(HostList.indexOf("DE"));
        });
        assertTrue(hosts.isEnabled());
        assertFalse(text(form, 0).isEnabled());
        // The ban takes the chosen country's code as its name, which is why save expects DE.
        press(button(form, "#2"));
        waitFor(() -> page.getItemCount() == 1);
        press(button(form, "#3"));
        save(() -> applet.session.bans, "DE");
        assertTrue(((Item) applet.session.bans.get(0)).hasFlag(2));

        ConnectionPanel again = open(ConnectionPanel.class);
        FormDialog shown = edit(again, "DE");
        assertTrue(find(shown, Checkbox.class).get(1).getState());
        assertEquals(HostList.indexOf("DE"), find(shown, Choice.class).get(0).getSelectedIndex());
        assertTrue(find(shown, Choice.class).get(0).isEnabled());
        assertFalse(text(shown, 0).isEnabled());
    }

    /** #411 marks every ban deleted (flag 63) and becomes #412, which unmarks them all. */
    @Test
    public void markAllDeletesEveryBan() throws Exception
    {
        ConnectionPanel page = open(ConnectionPanel.class);
        add(page, (form, name) -> {}, null, "a", "b");
        save(() -> applet.session.bans, "a", "b");
        ConnectionPanel again = open(ConnectionPanel.class);
        onEdt(() -> button(again, "#411").click());
        for (Object ban : again.items)
        {
            assertTrue(((Record) ban).hasFlag(63));
        }
        onEdt(() -> button(again, "#412").click());
        for (Object ban : again.items)
        {
            assertFalse(((Record) ban).hasFlag(63));
        }
        onEdt(() -> button(again, "#411").click());
        // After marking all again, save expects no names: bans marked deleted drop out of the
        // session's list.
        save(() -> applet.session.bans);
        assertEquals(0, open(ConnectionPanel.class).getItemCount());
    }

    /** A colour with an id of 1000 or more is locked: its delete toggle stays off. */
    @Test
    public void lockedColoursCannotBeDeleted() throws Exception
    {
        // Two colours are broadcast from the server: id 5, which may be deleted, and id 1000,
        // which is locked.
        Packet palette = new Packet(65812, 2);
        palette.put(0, 0, 5);
        palette.put(0, 0, "FF0000");
        palette.put(0, 1, "red");
        palette.put(1, 0, 1000);
        palette.put(1, 0, "00FF00");
        palette.put(1, 1, "green");
        server.sendAll(server.save(palette, "65812"), -1);
        waitFor(() -> applet.session.groups.size() == 2);
        ColorEntryEditor page = open(ColorEntryEditor.class);
        select(page, "red");
        assertTrue(page.toggleButton.isEnabled());
        select(page, "green");
        assertFalse(page.toggleButton.isEnabled());
        // Clicking the disabled toggle must change nothing: the row gets no delete flag.
        onEdt(() -> page.toggleButton.click());
        assertFalse(row(page, "green").hasFlag(63));
    }

    /** The mode and the order go out in the header row, each alone too, and come back selected. */
    @Test
    public void smsModeAndOrderRoundTrip() throws Exception
    {
        SmsSettingsPanel page = open(SmsSettingsPanel.class);
        onEdt(() -> find(page, Choice.class).get(0).select(1));
        // OK saves and closes the dialog, so each change reopens the page before the next.
        onEdt(() -> button(dialog, "#459").click());
        waitFor(() -> applet.session.smsMode == 1);
        SmsSettingsPanel again = open(SmsSettingsPanel.class);
        assertEquals(1, find(again, Choice.class).get(0).getSelectedIndex());
        // Only the order changes here; the mode saved earlier must come back unchanged, as the
        // check on smsMode after the wait shows.
        onEdt(() -> find(again, Choice.class).get(1).select(4));
        onEdt(() -> button(dialog, "#459").click());
        waitFor(() -> applet.session.smsOrder == 4);
        assertEquals(1, applet.session.smsMode);
        SmsSettingsPanel shown = open(SmsSettingsPanel.class);
        assertEquals(1, find(shown, Choice.class).get(0).getSelectedIndex());
        assertEquals(4, find(shown, Choice.class).get(1).getSelectedIndex());
    }
}
