package chat;

import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Label;

/**
 * Builds the plain widgets of the login form and reads them back.
 */
public final class ComponentFactory
{
    public static Component checkbox(String text)
    {
        return new Checkbox(text);
    }

    public static Component label(String text)
    {
        return new Label(text);
    }

    public static void setEnabled(Component component, boolean enabled)
    {
        component.setEnabled(enabled);
    }

    /**
     * A checkbox answers its state, "true" or "false".
     */
    public static String textOf(Component component)
    {
        return String.valueOf(((Checkbox) component).getState());
    }
}
