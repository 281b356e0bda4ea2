package chat;

import java.awt.Frame;

/**
 * The administration dialog: the server's list pages, a card each. Each page sends its changes
 * as OK builds it.
 */
public final class AdminDialog extends BaseDialog
{
    /** The id of the dialog's title. */
    static final int TITLE = 458;

    public AdminDialog(Frame owner, ChatContext session)
    {
        super(owner, Strings.get(TITLE), session);
        addPage(new UserEntryPanel(session));
        addPage(new ProfileEditor(session));
        addPage(new ViewPage(session, false));
        addPage(new UserIconPanel(session));
        addPage(new ContactPanel(session));
        addPage(new RoomSettingsPanel(session));
        addPage(new EmoticonEditorPanel(session));
        addPage(new ChannelEditorPanel(session));
        addPage(new ConnectionPanel(session));
        addPage(new TextEntryPanel(session));
        addPage(new ChatSettingsPanel(session));
        addPage(new ColorEntryEditor(session));
        addPage(new UserListPanel(session));
        addPage(new RoomEditPanel(session));
        addPage(new SmsSettingsPanel(session));
    }

    public void onAccept()
    {
    }
}
