package chat;

import java.awt.Choice;
import java.awt.Toolkit;

/**
 * A choice of the font names the toolkit offers.
 */
public class FontChoice extends Choice
{
    public FontChoice()
    {
        String[] names = Toolkit.getDefaultToolkit().getFontList();

        for (int i = 0; i < names.length; i++)
        {
            addItem(names[i]);
        }
    }
}
