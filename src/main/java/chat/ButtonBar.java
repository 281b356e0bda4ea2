package chat;

import java.awt.FlowLayout;
import java.awt.Panel;

/**
 * The cell that closes a form's last row and holds its default button on the right.
 */
public class ButtonBar extends Panel
{
    public ButtonBar(ActionButton button)
    {
        setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        add(button);
    }
}
