/*
 * Draws one fixed 20 by 20 cell of a SwatchPanel and swaps among the grid's normal, hover and
 * selected borders as the mouse moves. On release it becomes the grid's selectedSwatch and hands
 * its colour to the grid's picker, passing null for a crossed-out cell. The border in use also
 * supplies the cell's insets.
 */
package chat;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import javax.swing.border.Border;

/*
Clickable colour swatch of a swatch panel; a click selects it and passes its colour to the picker
 */

final class ColorSwatch
        extends Panel
        implements MouseListener {
    /**
     * Kept so mouseExited can restore the selected border, not the normal one, after a hover.
     */
    private boolean selected;
    private Border border;
    boolean crossedOut;
    private Color color;

    private final SwatchPanel grid;

    /**
     * A white cell with crossedOut set, which paint covers with a red diagonal and which reports
     * null as its colour.
     */
    public ColorSwatch(SwatchPanel grid) {
        this(grid, Color.white);
        this.crossedOut = true;
    }

    public ColorSwatch(SwatchPanel grid, Color color) {
        this.grid = grid;
        this.color = color;
        this.setBorder(grid.normalBorder);
        this.setBackground(color);
        this.addMouseListener(this);
    }

    public final Insets getInsets() {
        return this.border != null ? this.border.getBorderInsets(this) : super.getInsets();
    }

    /**
     * A repeat of the same border does nothing, and a border with equal insets only needs a
     * repaint. A change of insets, or a null on either side, also invalidates, so layout sees the
     * new getInsets value.
     */
    private void setBorder(Border border) {
        Border oldBorder = this.border;
        this.border = border;
        if (border != oldBorder) {
            if (border != null && oldBorder != null && border.getBorderInsets(this).equals(oldBorder.getBorderInsets(this))) {
                this.repaint();
            } else {
                this.invalidate();
                this.repaint();
            }
        }

    }

    public final Dimension getPreferredSize() {
        return new Dimension(20, 20);
    }

    public final Dimension getMaximumSize() {
        return this.getPreferredSize();
    }

    /**
     * Minimum, preferred and maximum sizes are all 20 by 20, so layouts keep the cell fixed.
     */
    public final Dimension getMinimumSize() {
        return this.getPreferredSize();
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
        if (this.selected) {
            this.setBorder(this.grid.selectedBorder);
        } else {
            this.setBorder(this.grid.normalBorder);
        }

    }

    public final void paint(Graphics g) {
        if (this.crossedOut) {
            Color oldColor = g.getColor();
            g.setColor(Color.red);
            // Two adjacent lines from bottom-left to top-right make a two-pixel stroke, and the
            // previous colour is restored afterwards.
            g.drawLine(1, this.size().height, this.size().width, 1);
            g.drawLine(1, this.size().height - 1, this.size().width, 0);
            g.setColor(oldColor);
        }

        Border decorator;
        if ((decorator = this.border) != null) {
            decorator.paintBorder(this, g, 0, 0, this.size().width, this.size().height);
        }

    }

    public final void mousePressed(MouseEvent evt) {
    }

    public final void mouseClicked(MouseEvent evt) {
    }

    public final void mouseReleased(MouseEvent evt) {
        this.grid.deselectAll();
        this.setSelected(true);
        this.grid.selectedSwatch = this;
        if (this.grid.picker != null) {
            // In HsbColorPicker.setColor a null shows white with a crossed preview, and
            // updateColor then pushes the colour through setHsb.
            this.grid.picker.setColor(this.crossedOut ? null : this.color, this.grid.showName);
            this.grid.picker.updateColor();
        }

    }

    public final void mouseEntered(MouseEvent event) {
        this.setBorder(this.grid.hoverBorder);
    }

    public final void mouseExited(MouseEvent event) {
        this.setBorder(this.selected ? this.grid.selectedBorder : this.grid.normalBorder);
    }
}
