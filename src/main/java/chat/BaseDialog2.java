package chat;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;

/**
 * The base of the program's dialogs: a Dialog owned by the main frame, which remembers the
 * component under the pointer for the help strip.
 */
public class BaseDialog2 extends Dialog
{
    /** The component under the pointer. */
    Component target;

    public BaseDialog2(Frame owner, String title, boolean modal)
    {
        super(owner, title, modal);
    }

    public BaseDialog2(Frame owner, boolean modal)
    {
        super(owner, modal);
    }

    /**
     * A strip that carries the dialog's title in the given colour.
     */
    protected Component createBanner(Color color)
    {
        TextLabel banner = new TextLabel(getTitle(), (byte) 0);
        banner.setForeground(color);
        banner.setFont(Fonts.labelFont);
        return banner;
    }
}
