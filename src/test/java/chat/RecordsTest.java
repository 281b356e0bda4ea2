/*
 * Unit tests with no server or window. Each builds a record, copies it through a wrapper type's
 * copy constructor, and checks the carried fields and what getProperty answers under its keys.
 * Some also check whether setProperty moves the status field.
 */
package chat;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The records no page lists: their properties, copies and changed marks.
 */
public class RecordsTest
{
    @Test
    public void transferSettingsCopyTheTemplateAndAnswerTheirOptions()
    {
        Stats template = new Stats(4, "uploads");
        template.setFlag(21, true);
        template.baseValue = 7;
        template.createdAt = 86400000L;
        TransferSettings copy = new TransferSettings(template);
        assertEquals(4, copy.id);
        assertEquals(7, copy.baseValue);
        assertEquals(86400000L, copy.createdAt);
        assertEquals(Boolean.FALSE, copy.getProperty("site"));
        // Flag 21 set on the template reads as ftp true, while site stays false.
        assertEquals(Boolean.TRUE, copy.getProperty("ftp"));
        // The int baseValue 7 is answered as the text "7".
        assertEquals("7", copy.getProperty("#270"));
    }

    @Test
    public void messageInfoAnswersItsValuesAndAnUnsetDate()
    {
        MessageInfo info = new MessageInfo(1, "note");
        info.extraValue = 3;
        info.virtualValue = 9;
        assertEquals("3", info.getProperty("#271"));
        assertEquals("9", info.getProperty("virtual"));
        // No date was set, so the key answers a fixed text instead of a formatted date.
        assertEquals("#29", info.getProperty("#273"));
    }

    @Test
    public void aShortcutCopiesItsMacroAndItsSettersLeaveItUnmarked()
    {
        Macro macro = new Macro(2, "brb");
        macro.replacement = "be right back";
        macro.mode = 1;
        ShortcutMacro copy = new ShortcutMacro(macro);
        assertEquals("be right back", copy.getProperty("Shortcut"));
        assertEquals(1, copy.mode);
        copy.setProperty("replace", "back soon");
        copy.setProperty("restricted", Boolean.TRUE);
        assertEquals("back soon", copy.getProperty("Shortcut"));
        // Setting restricted to true sets flag 36 on the copy.
        assertEquals(Boolean.TRUE, Boolean.valueOf(copy.hasFlag(36)));
        assertEquals(0, copy.status);
    }

    @Test
    public void aCheckableItemCopiesItsUserAndASelectionMarksIt()
    {
        UserEntry user = new UserEntry(5, "ann");
        user.setFlag(62, true);
        user.index = 3;
        user.color = 0x336699;
        CheckableItem copy = new CheckableItem(user);
        assertEquals("ann", copy.name);
        assertEquals(3, copy.index);
        assertEquals(0x336699, copy.color);
        assertEquals(Boolean.FALSE, copy.getProperty("select"));
        copy.setProperty("select", Boolean.TRUE);
        // The first selection marks the copy, moving status from 0 to 1.
        assertEquals(1, copy.status);
        assertEquals(Boolean.TRUE, copy.getProperty("select"));
        copy.status = 0;
        copy.setProperty("select", Boolean.TRUE);
        // With select already true, setting true again leaves status at 0. Only a real change
        // marks the record.
        assertEquals(0, copy.status);
    }
}
