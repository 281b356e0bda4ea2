package chat;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

/**
 * A border: it paints inside a rectangle of its component, and its insets are its thickness.
 */
public interface ComponentDecorator
{
    Insets computeInsets(Component target);

    void paintLayout(Component target, Graphics g, int x, int y, int width, int height);
}
