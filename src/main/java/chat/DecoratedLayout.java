/*
 * Combines two Swing borders into one, with the second nested inside the first. paintBorder draws
 * the first border over the whole rectangle, shrinks the rectangle by that border's insets, and
 * draws the second border in what remains. getBorderInsets adds the two borders' insets side by
 * side, so layout reserves room for both. Either border may be null; a null border paints nothing
 * and adds zero insets.
 */
package chat;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;

public final class DecoratedLayout extends AbstractBorder {
    private Border firstDecorator;
    private Border secondDecorator;

    // The second decorator paints inside the insets of the first one.
    public final void paintBorder(Component target, Graphics g, int x, int y, int width, int height) {
        int decoratorX = x;
        int decoratorY = y;
        int decoratorWidth = width;
        int decoratorHeight = height;
        Border decorator;
        if (null != (decorator = this.firstDecorator)) {
            decorator.paintBorder(target, g, x, y, width, height);
            Insets insets = this.firstDecorator.getBorderInsets(target);
            decoratorX += insets.left;
            decoratorY += insets.top;
            // Example: a first border with left 3 and right 5 on a width of 100 leaves 92 for the
            // second border, which starts at x + 3.
            decoratorWidth -= insets.right + insets.left;
            decoratorHeight -= insets.bottom + insets.top;
        }
        if (null != (decorator = this.secondDecorator)) {
            decorator.paintBorder(target, g, decoratorX, decoratorY, decoratorWidth, decoratorHeight);
        }
    }

    public DecoratedLayout(Border firstDecorator, Border secondDecorator) {
        this.firstDecorator = null;
        this.secondDecorator = null;
        this.firstDecorator = firstDecorator;
        this.secondDecorator = secondDecorator;
    }

    public final Insets getBorderInsets(Component target) {
        // The sum goes into a fresh Insets, and the objects the decorators return are only read,
        // never changed.
        Insets insets = new Insets(0, 0, 0, 0);
        Insets insets2 = this.firstDecorator != null ? this.firstDecorator.getBorderInsets(target) : new Insets(0, 0, 0, 0);
        insets.top += insets2.top;
        insets.left += insets2.left;
        insets.right += insets2.right;
        insets.bottom += insets2.bottom;
        if (this.secondDecorator != null) {
            insets2 = this.secondDecorator.getBorderInsets(target);
        } else {
            insets2 = new Insets(0, 0, 0, 0);
        }

        insets.top += insets2.top;
        insets.left += insets2.left;
        insets.right += insets2.right;
        insets.bottom += insets2.bottom;
        return insets;
    }

    public DecoratedLayout() {
        this.firstDecorator = null;
        this.secondDecorator = null;
    }
}
