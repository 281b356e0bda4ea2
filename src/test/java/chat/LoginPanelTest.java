/*
 * Drives the login form through UiTest's helpers: a password login as admin, a form built without
 * a level field, and a table of refused inputs. Each refused input must show its message box and
 * then release the button, and none of them may log in.
 */
package chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.TextField;

import org.junit.Test;

public class LoginPanelTest extends UiTest
{
    @Test
    public void administratorLogsInWithPassword() throws Exception
    {
        login("admin", "secret");
        assertEquals("admin", applet.session.name);
        assertTrue(applet.session.id > 0);
        // Long.MAX_VALUE sets every bit but the sign bit, so admin comes back with all 63
        // permission flags.
        assertEquals(Long.MAX_VALUE, applet.session.flags);
    }

    /** A form that does not ask for the level logs in with the session's, even with none (-999). */
    @Test
    public void aFormWithoutTheLevelLogsIn() throws Exception
    {
        applet.session.userLevel = -999;
        LoginPanel form = new LoginPanel(applet.session, true, true, false, false, null);
        find(form, TextField.class).get(0).setText("bob");
        find(form, TextField.class).get(1).setText("pass");
        find(form, ActionButton.class).get(0).click();
        // waitFor polls 200 times at 50 ms, so the test fails if no id arrives within about ten
        // seconds.
        waitFor(() -> applet.session.id > 0);
    }

    @Test
    public void eachCheckShowsItsMessageAndReleasesTheButton() throws Exception
    {
        // Each row holds a name, a password, the level text and the exact message expected: a
        // comma, a quote, a non-numeric level, a blank name, a 101-character name, an empty
        // password, a two-character password, and a wrong password checked by the server.
        String[][] cases = {
            { "a,b", "pass", "0", "#20#10" },
            { "a\"b", "pass", "0", "#20#10" },
            { "bob", "pass", "x", "#21#10" },
            { " ", "pass", "0", "#22#10" },
            { "n".repeat(101), "pass", "0", "#23#10" },
            { "bob", "", "0", "#24#10" },
            { "bob", "ab", "0", "#25#10" },
            { "bob", "wrong", "0", "Wrong password for bob" },
        };
        for (String[] c : cases)
        {
            ActionButton button = submit(c[0], c[1], c[2]);
            assertEquals(c[3], dismissMessage());
            waitFor(() -> button.isEnabled());
            // Only the 101-character row goes past 100, and the form must have cut its name field
            // back to 100 characters.
            if (c[0].length() > 100)
            {
                assertEquals(100, find(applet.panel, TextField.class).get(0).getText().length());
            }
        }
        assertFalse(applet.session.id > 0);
    }
}
