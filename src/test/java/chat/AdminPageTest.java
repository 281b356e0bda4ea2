package chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.TextComponent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;

/**
 * Logs in as administrator and works the pages of the administration dialog: opens a page, fills
 * its edit form, saves and waits for the stand-in's answer.
 */
public abstract class AdminPageTest extends UiTest
{
    AdminDialog dialog;

    /** Fills a page's own fields of an open edit form, after the helper wrote the name. */
    interface Fill
    {
        void fill(FormDialog form, String name);
    }

    /** The refusals tried in a new-entry form before the entries are added. */
    interface Mistakes
    {
        void make(FormDialog form) throws Exception;
    }

    @Before
    public void openAsAdministrator() throws Exception
    {
        login("admin", "secret");
        waitFor(() -> applet.session.ignoreEntries.size() == 2 && applet.session.channelSettings == 50
            && applet.session.rows.size() == 2 && applet.session.rooms.size() == 2);
    }

    <T extends FormPanel> T open(Class<T> type) throws Exception
    {
        choose(0);
        dialog = window(AdminDialog.class);
        return find(dialog, type).get(0);
    }

    /** Presses the dialog's OK and waits for a new list from the stand-in holding these names. */
    void save(Callable<Collection<?>> list, String... names) throws Exception
    {
        Collection<?> before = list.call();
        onEdt(() -> button(dialog, "#459").click());
        waitFor(() -> !dialog.isShowing() && list.call() != before && names(list.call()).equals(names(Arrays.asList(names))));
    }

    static List<String> names(Collection<?> records)
    {
        List<String> names = new ArrayList<String>();
        for (Object record : records)
        {
            names.add(record instanceof Record ? ((Record) record).name : (String) record);
        }
        Collections.sort(names);
        return names;
    }

    static Record row(ItemPanel page, String name)
    {
        for (int i = 0; i < page.getItemCount(); i++)
        {
            if (name.equals(page.getItem(i).name))
            {
                return page.getItem(i);
            }
        }
        return null;
    }

    static TextComponent text(Container form, int i)
    {
        return find(form, TextComponent.class).get(i);
    }

    /** Writes the name into the form's first field and the page's own fields, then presses OK. */
    void enter(FormDialog form, Fill fill, String name) throws Exception
    {
        onEdt(() -> {
            text(form, 0).setText(name);
            fill.fill(form, name);
        });
        press(button(form, "#2"));
    }

    /** Enters a mistake: the form answers this message and stays open. */
    void refuse(FormDialog form, Fill fill, String name, String message) throws Exception
    {
        enter(form, fill, name);
        assertEquals(message, dismissMessage());
        assertTrue(form.isShowing());
    }

    /** Adds entries through one new-entry form, after its mistakes. */
    void add(ItemPanel page, Fill fill, Mistakes mistakes, String... names) throws Exception
    {
        press(page.addButton);
        FormDialog form = window(FormDialog.class);
        if (mistakes != null)
        {
            mistakes.make(form);
        }
        for (String name : names)
        {
            int count = page.getItemCount() + 1;
            enter(form, fill, name);
            waitFor(() -> page.getItemCount() == count);
        }
        press(button(form, "#3"));
        waitFor(() -> !form.isShowing());
    }

    void select(ItemPanel page, String name) throws Exception
    {
        onEdt(() -> page.list.selectItem(row(page, name)));
    }

    FormDialog edit(ItemPanel page, String name) throws Exception
    {
        select(page, name);
        press(button(page, "#16"));
        return window(FormDialog.class);
    }
}
