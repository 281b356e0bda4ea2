/*
 * Opens the settings dialog as bob through item 1 of the first menu and checks what each page
 * saves. Options are kept in the session or sent to the server account, the profile carries name,
 * icon and colour, and there are the chat font and bob's own word filters. Several of these must
 * come back after a fresh client start. The helpers are used in order: loginBob grants permissions
 * and waits for the session's two ignoreEntries, open waits for the dialog, page finds one page
 * inside it, and ok presses the #459 button and waits for the dialog to close.
 */
package chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.TextField;
import java.util.List;

import org.junit.Test;

public class SettingsPagesTest extends UiTest
{
    SettingsDialog dialog;

    /**
     * Reads the server's account object directly, so tests can preset it and check what reached it
     * without going through the client.
     */
    ChatServer.Account bob()
    {
        return server.accounts.get("bob");
    }

    /** Logs bob in with the permissions to edit his name (31), colours (20, 32) and icon (30). */
    void loginBob() throws Exception
    {
        bob().flags = 1L << 20 | 1L << 30 | 1L << 31 | 1L << 32;
        login("bob", "pass");
        waitFor(() -> applet.session.ignoreEntries.size() == 2);
    }

    void open() throws Exception
    {
        choose(1);
        // window returns only once the dialog is showing and its modal wait has begun.
        dialog = window(SettingsDialog.class);
    }

    <T> T page(Class<T> type)
    {
        return find(dialog, type).get(0);
    }

    void ok() throws Exception
    {
        onEdt(() -> button(dialog, "#459").click());
        waitFor(() -> !dialog.isShowing());
    }

    /** Logs in anew from a new start of the program. */
    void again() throws Exception
    {
        closeClient();
        startClient();
        login("bob", "pass");
    }

    @Test
    public void optionsStayLocalOrGoToTheAccount() throws Exception
    {
        loginBob();
        open();
        OptionsPanel options = page(OptionsPanel.class);
        List<Checkbox> boxes = find(options, Checkbox.class);
        onEdt(() -> {
            find(options, Choice.class).get(0).select(2);
            boxes.get(1).setState(true);
            boxes.get(2).setState(true);
        });
        ok();
        waitFor(() -> Packet.isBitSet(bob().options, 1));
        assertEquals(2, applet.session.statusIndex);
        assertTrue(applet.session.hiddenOption);
        assertTrue(applet.session.visibleOption);
        // A fresh start has only what was saved, so visibleOption turning true again shows it was
        // stored.
        again();
        waitFor(() -> applet.session.visibleOption);
    }

    @Test
    public void sharedOptionsAndTheProfileAreSentOnlyWhenTheyChanged() throws Exception
    {
        loginBob();
        // Account options are preset on the server alone. If they are still only bit 10 after a
        // save that changed checkbox 1, shared options were not resent.
        bob().options = 1L << 10;
        open();
        onEdt(() -> find(page(OptionsPanel.class), Checkbox.class).get(1).setState(true));
        find(page(RoomSettingsPanel2.class), TextField.class).get(0).setText("robert");
        ok();
        waitFor(() -> "robert".equals(bob().name));
        assertEquals(1L << 10, bob().options);

        // The icon is set on the server alone. A save that changes only checkbox 2 must leave it
        // at 77, showing the profile was not resent.
        bob().icon = 77;
        open();
        onEdt(() -> find(page(OptionsPanel.class), Checkbox.class).get(2).setState(true));
        ok();
        waitFor(() -> Packet.isBitSet(bob().options, 1));
        assertEquals(77, bob().icon);
    }

    @Test
    public void theProfileChangesTheUsersOwnRecord() throws Exception
    {
        loginBob();
        open();
        RoomSettingsPanel2 profile = page(RoomSettingsPanel2.class);
        find(profile, TextField.class).get(0).setText("robert");
        onEdt(() -> {
            PagedPanel icons = find(profile, PagedPanel.class).get(0);
            // Icon page 1 must end up as entry 1 of ignoreEntries, as the check after ok requires.
            icons.setSelectedIndex(1);
            find(profile, ColorButton.class).get(0).setColor(new java.awt.Color(0x336699));
        });
        ok();
        waitFor(() -> "robert".equals(applet.session.name));
        assertEquals(applet.session.ignoreEntries.get(1), applet.session.ignoreEntries.findById(applet.session.iconId));
        // Only the low 24 bits are compared, since the colour field may carry higher bits.
        assertEquals(0x336699, applet.session.color & 0xFFFFFF);
        assertEquals(0x336699, bob().color & 0xFFFFFF);
        again();
        waitFor(() -> "robert".equals(applet.session.name));
    }

    @Test
    public void aNameMustNotBeEmpty() throws Exception
    {
        loginBob();
        open();
        find(page(RoomSettingsPanel2.class), TextField.class).get(0).setText(" ");
        // press does not wait, because the refusal opens a modal message box.
        press(button(dialog, "#459"));
        assertEquals("#22#10", dismissMessage());
        // A refused name keeps the dialog open.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void theFontPageSetsTheChatFont() throws Exception
    {
        loginBob();
        open();
        onEdt(() -> find(page(FontSettingsPanel.class), Choice.class).get(1).select("16"));
        ok();
        assertEquals(16, applet.session.theme.fontSize);
        // The new size reaches the users list as well as the theme.
        assertEquals(16, find(applet.users, ColumnTable.class).get(0).getFont().getSize());
    }

    @Test
    public void ownWordFiltersAreSavedAndApplied() throws Exception
    {
        loginBob();
        open();
        ViewPage filters = page(ViewPage.class);
        press(filters.addButton);
        FormDialog form = window(FormDialog.class);
        // Pressing #2 with empty fields brings up the #434 message and keeps the form open.
        press(button(form, "#2"));
        assertEquals("#434", dismissMessage());
        assertTrue(form.isShowing());
        onEdt(() -> {
            find(form, TextField.class).get(0).setText("darn");
            find(form, TextField.class).get(1).setText("gosh");
        });
        press(button(form, "#2"));
        waitFor(() -> filters.getItemCount() == 1);
        press(button(form, "#3"));
        ok();
        waitFor(() -> applet.session.ownFilters.size() == 1);
        // The filter keeps the capital letter, so "Darn" becomes "Gosh".
        assertEquals("Gosh, it works", applet.session.applyFilters("Darn, it works"));
        again();
        waitFor(() -> applet.session.ownFilters.size() == 1);
    }
}
