package chat;

import java.awt.Frame;

/**
 * The settings dialog: the pages a user sets for themselves, a card each. Each page keeps or
 * sends its changes as OK builds it.
 */
public final class SettingsDialog extends BaseDialog
{
    /** The id of the dialog's title. */
    static final int TITLE = 457;

    public SettingsDialog(Frame owner, ChatContext session)
    {
        super(owner, Strings.get(TITLE), session);
        addPage(new OptionsPanel(session));
        addPage(new FontSettingsPanel(session));
        addPage(new RoomSettingsPanel2(session));
        addPage(new ViewPage(session, true));
    }

    public void onAccept()
    {
    }
}
