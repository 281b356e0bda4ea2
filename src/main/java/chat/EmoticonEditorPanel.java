/*
 * Edits the emoticon list held by the ItemPanel base. refresh loads every entry from
 * Emoticon.getAll into the list. onItemChanged copies the selected entry's name and file name into
 * two text fields, and isAllowed validates those fields and writes them back, loading the image
 * from the emoticons folder. build then sends the changed entries to the server in one packet and
 * clears modified.
 */
package chat;

import java.awt.Event;
import java.awt.TextField;
import java.util.Enumeration;

public final class EmoticonEditorPanel extends ItemPanel
{
    private TextField keyField;
    private TextField valueField;

    /**
     * fileName is set to "" so onItemChanged puts no null into the value field.
     */
    public final Record pickReplacement()
    {
        Emoticon emoticon;

        (emoticon = new Emoticon(-999, "")).fileName = "";

        return emoticon;
    }

    public final boolean handleDialogEvent(FormDialog dialog, Event event)
    {
        // Returns false for every event, so no dialog event is marked as handled here.
        return false;
    }

    public final void onItemChanged(Record item)
    {
        Emoticon emoticon = (Emoticon) item;

        keyField.setText(emoticon.name);
        valueField.setText(emoticon.fileName);
    }

    /**
     * Checks run in order: empty key, key with a space, then empty value. The first failure
     * focuses its field, shows a message and returns false before the emoticon is touched. Only
     * the key is trimmed, so the file name is kept exactly as typed.
     */
    public final boolean isAllowed(Record item)
    {
        Emoticon emoticon = (Emoticon) item;
        String key = keyField.getText().trim();
        String value = valueField.getText();

        if (key.length() == 0)
        {
            keyField.requestFocus();
            (new MessageDialog(getFrame(), Strings.get(1), Strings.get(351), session)).setVisible(true);

            return false;
        }

        if (key.indexOf(' ') != -1)
        {
            keyField.requestFocus();
            (new MessageDialog(getFrame(), Strings.get(1), Strings.get(352), session)).setVisible(true);

            return false;
        }

        if (value.length() == 0)
        {
            valueField.requestFocus();
            (new MessageDialog(getFrame(), Strings.get(1), Strings.get(353), session)).setVisible(true);

            return false;
        }

        emoticon.name = key;
        emoticon.fileName = value;
        emoticon.image = session.loadImage("emoticons/" + value, true, 50);

        return true;
    }

    public final void addFields(FormDialog dialog)
    {
        dialog.addLabeledField(Strings.get(348), keyField, 0);
        dialog.addLabeledField(Strings.get(349), valueField, 0);
        dialog.addField(new LinkLabel(Strings.get(350)), 2, 1.0F, 0.0F);
    }

    public final void build()
    {
        // Nothing is sent unless an edit set modified.
        if (modified)
        {
            int i = 0;
            Packet message = new Packet(33621775, countChanged());
            message.source = (message.target = -1);

            // Entries with status 0 are skipped and i counts only the rows written, so written
            // rows are numbered 0, 1, 2 with no gaps.
            for (int j = 0; j < getItemCount(); j++)
            {
                Emoticon emoticon;

                if ((emoticon = (Emoticon) getItem(j)).status != 0)
                {
                    message.put(i, 0, emoticon.id);
                    message.put(i, 0, emoticon.name);
                    message.put(i, 1, emoticon.fileName);
                    message.setFlags(i, emoticon.flags);
                    i++;
                }
            }

            session.send(message);
            modified = false;
        }
    }

    public final void refresh()
    {
        super.refresh();

        Enumeration emoticons;

        for (emoticons = Emoticon.getAll(); emoticons.hasMoreElements();)
        {
            insertItem((Emoticon) emoticons.nextElement());
        }
    }

    public EmoticonEditorPanel(ChatContext context)
    {
        super(context, Strings.get(103), Strings.get(104));

        keyField = new TextField(20);
        valueField = new TextField(20);

        // The row height of 22 matches the image column width of 22.
        super.list.setRowHeight(22);

        ListColumn imageColumn;

        (imageColumn = new ListColumn(ChatContext.imageTitle, "image")).setWidth(22);
        sortByColumn(defaultColumn, 0);
        defaultColumn.setMinWidth(0);
        sortByColumn(imageColumn, 2);
        imageColumn.setMinWidth(0);
    }
}
