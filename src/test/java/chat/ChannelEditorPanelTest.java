/*
 * Drives the channel page of the administration dialog: it adds channels through the page's form,
 * edits, deletes and reorders them, sets the page's limit fields, and checks the channels and
 * settings the session gets back after each save. save and open go together: OK closes the dialog,
 * so save reopens it and refreshes page before the next step reads it. Each test starts from a
 * fresh admin login with the page already open.
 */
package chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.TextArea;
import java.awt.TextField;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class ChannelEditorPanelTest extends UiTest
{
    /**
     * Both fields are replaced on every open, since the dialog is built again each time it is
     * shown.
     */
    AdminDialog         dialog;
    ChannelEditorPanel  page;

    @Before
    public void openAsAdministrator() throws Exception
    {
        login("admin", "secret");
        waitFor(() -> applet.session.ignoreEntries.size() == 2);
        open();
    }

    void open() throws Exception
    {
        choose(0);
        dialog = window(AdminDialog.class);
        page = find(dialog, ChannelEditorPanel.class).get(0);
    }

    /** Saves with OK and waits for the list the stand-in sends back. */
    void save(int channels) throws Exception
    {
        // The list object is captured so the wait can tell a newly received list from the old one
        // by identity, even when the size is unchanged.
        Object before = applet.session.channels;
        onEdt(() -> button(dialog, "#459").click());
        waitFor(() -> !dialog.isShowing() && applet.session.channels != before && applet.session.channels.size() == channels);
        open();
    }

    /** Fills the open edit form and presses its OK. */
    void fill(FormDialog form, String name, String description, int access) throws Exception
    {
        onEdt(() -> {
            find(form, TextField.class).get(0).setText(name);
            find(form, TextArea.class).get(0).setText(description);
            find(form, Choice.class).get(0).select(access);
            // Every channel gets the same colour, which the first test reads back masked.
            find(form, ColorButton.class).get(0).setColor(new Color(0x336699));
        });
        press(button(form, "#2"));
    }

    void add(String... names) throws Exception
    {
        press(page.addButton);
        FormDialog form = window(FormDialog.class);
        for (String name : names)
        {
            fill(form, name, name + " talk", 0);
            // The new-entry form clears its name after each accepted entry, so an empty field
            // means the previous name was taken.
            waitFor(() -> find(form, TextField.class).get(0).getText().isEmpty());
        }
        press(button(form, "#3"));
        waitFor(() -> !form.isShowing());
    }

    EditableMenuEntry row(String name)
    {
        for (int i = 0; i < page.getItemCount(); i++)
        {
            if (name.equals(page.getItem(i).name))
            {
                return (EditableMenuEntry) page.getItem(i);
            }
        }
        return null;
    }

    void select(String name) throws Exception
    {
        onEdt(() -> page.list.selectItem(row(name)));
    }

    List<String> names()
    {
        List<String> names = new ArrayList<String>();
        // Unlike the admin-page helper, the names stay in session order, which the reorder test
        // relies on.
        for (int i = 0; i < applet.session.channels.size(); i++)
        {
            names.add(((Record) applet.session.channels.get(i)).name);
        }
        return names;
    }

    void limit(String text, int mode)
    {
        find(page, TextField.class).get(0).setText(text);
        find(page, Choice.class).get(0).select(mode);
    }

    @Test
    public void channelsAreAddedEditedDeletedAndShownAgain() throws Exception
    {
        add("lobby", "music", "games");
        // A valid limit is set before each save, since the page checks it on OK and refuses to
        // save otherwise, as theLimitIsCheckedOnOk shows.
        limit("20", 0);
        save(3);
        assertEquals(List.of("lobby", "music", "games"), names());

        select("music");
        press(button(page, "#16"));
        FormDialog form = window(FormDialog.class);
        assertEquals("music", find(form, TextField.class).get(0).getText());
        fill(form, "music", "songs", 0);
        waitFor(() -> !form.isShowing());
        select("games");
        // games is marked deleted, so the save that follows expects two channels.
        onEdt(() -> page.toggleButton.click());
        onEdt(() -> find(page, Checkbox.class).get(1).setState(true));
        limit("5", 1);
        save(2);

        assertEquals(List.of("lobby", "music"), names());
        assertEquals("songs", row("music").description);
        assertEquals(0x336699, row("music").nameColor & 0xFFFFFF);
        assertTrue(row("lobby").id > 0);
        assertTrue(find(page, Checkbox.class).get(1).getState());
        assertEquals("5", find(page, TextField.class).get(0).getText());
        assertEquals(1, find(page, Choice.class).get(0).getSelectedIndex());
        // Worked value: limit 5 in the low bits, mode 1 at bit 32 and the page's second checkbox
        // at bit 62, so 5 + 4294967296 + 4611686018427387904.
        assertEquals(5L | 1L << 32 | 1L << 62, applet.session.channelSettings);
    }

    @Test
    public void anEmptyNameKeepsTheFormOpen() throws Exception
    {
        press(page.addButton);
        FormDialog form = window(FormDialog.class);
        fill(form, "", "talk", 0);
        assertEquals("#362#10", dismissMessage());
        assertTrue(form.isShowing());
        assertEquals(0, page.getItemCount());
    }

    @Test
    public void theLimitIsCheckedOnOk() throws Exception
    {
        // Each case is text, mode and expected message: a non-number, 5 in mode 0 and 0 in mode 1
        // are all refused, and the dialog stays open after each.
        String[][] cases = { { "x", "0", "#366" }, { "5", "0", "#365" }, { "0", "1", "#365" } };
        for (String[] c : cases)
        {
            limit(c[0], Integer.parseInt(c[1]));
            press(button(dialog, "#459"));
            assertEquals(c[2], dismissMessage());
            assertTrue(dialog.isShowing());
        }
        limit("5", 1);
        press(button(dialog, "#459"));
        // 5 in mode 1 is accepted; with the checkbox untouched, bit 62 stays clear.
        waitFor(() -> applet.session.channelSettings == (5L | 1L << 32));
    }

    @Test
    public void theAccessChoiceFollowsFlags6And7() throws Exception
    {
        press(page.addButton);
        FormDialog form = window(FormDialog.class);
        for (int access = 0; access < 3; access++)
        {
            fill(form, "c" + access, "talk", access);
            waitFor(() -> find(form, TextField.class).get(0).getText().isEmpty());
        }
        press(button(form, "#3"));
        limit("20", 0);
        save(3);
        // Access 0 sets neither flag, 1 sets flag 7 and 2 sets flag 6; opening each entry again
        // must show the same choice.
        boolean[][] flags = { { false, false }, { false, true }, { true, false } };
        for (int access = 0; access < 3; access++)
        {
            EditableMenuEntry entry = row("c" + access);
            assertEquals(flags[access][0], entry.hasFlag(6));
            assertEquals(flags[access][1], entry.hasFlag(7));
            select("c" + access);
            press(button(page, "#16"));
            FormDialog edit = window(FormDialog.class);
            assertEquals(access, find(edit, Choice.class).get(0).getSelectedIndex());
            press(button(edit, "#3"));
            waitFor(() -> !edit.isShowing());
        }
    }

    @Test
    public void movingARowSwapsItsIdWithTheNextOrPreviousRow() throws Exception
    {
        add("a", "b", "c");
        limit("20", 0);
        save(3);
        int b = row("b").id;
        int c = row("c").id;
        select("b");
        // Moving b down swaps only the ids of b and c; after the save the session lists them as a,
        // c, b.
        onEdt(() -> page.downButton.click());
        assertEquals(c, row("b").id);
        assertEquals(b, row("c").id);
        select("a");
        // a is the top row, so up is off.
        assertFalse(page.upButton.isEnabled());
        save(3);
        assertEquals(List.of("a", "c", "b"), names());
        assertEquals(c, row("b").id);
    }

    @Test
    public void closingTheDialogAsksFirst() throws Exception
    {
        java.awt.Event close = new java.awt.Event(dialog, java.awt.Event.WINDOW_DESTROY, null);
        // The close is posted with invokeLater, so this thread goes on to find the question dialog
        // while the event is handled.
        java.awt.EventQueue.invokeLater(() -> dialog.postEvent(close));
        MessageDialog ask = window(MessageDialog.class);
        // Button #3 on the question keeps the dialog open, while #2 below lets it close.
        press(button(ask, "#3"));
        waitFor(() -> !ask.isShowing());
        assertTrue(dialog.isShowing());
        java.awt.EventQueue.invokeLater(() -> dialog.postEvent(close));
        press(button(window(MessageDialog.class), "#2"));
        waitFor(() -> !dialog.isShowing());
    }
}
