package chat;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

// Canvas displaying the model's images as small icons in a grid.  Only a
// subrange of the images (of a size that can fit in the grid) in the model
// are shown.  The method 'drawSelection' draws a selection border around
// the cell at a given grid position.  The selected item is detected from
// mouse clicks.

public final class ThumbnailCanvas extends Canvas {
    // The canvas gets its content from this model.
    private PagedPanel model;

    // Return the bounds of the item at the given grid position, in pixels,
    // relative to the top left corner of this canvas.

    final Rectangle cellBounds(int index) {
        Dimension bounds;
        int panelWidth = (bounds = this.size()).width;
        int panelHeight = bounds.height;
        Dimension grid;
        int cols = (grid = this.model.computeGridSize()).width;
        int rows = grid.height;
        // The grid is centred, with cells on a 30x28 pixel pitch and a 25x25 box. With width 124
        // and 4 columns, left = (124+6-120)/2 = 5, so cell 5 (column 1, row 1) starts at x = 35.
        int left = (panelWidth + 6 - cols * 30) / 2;
        int top = (panelHeight + 6 - rows * 28) / 2;
        int x = left + (index % cols) * 30;
        int y = top + (index / cols) * 28;
        return new Rectangle(x, y, 25, 25);
    }

    public final boolean imageUpdate(Image img, int flags, int x, int y, int w, int h) {
        // Flag 32 is ImageObserver.ALLBITS. Once an icon has fully loaded, the canvas repaints and
        // returns false to stop further updates.
        if ((flags & 32) != 0) {
            repaint();
            return false;
        }
        return true;
    }

    // Draw a selection border around the cell at the given grid position.

    final void drawSelection(int index) {
        Graphics gr;
        // Draws straight onto the screen outside paint, and does nothing while the canvas has no
        // graphics context.
        if ((gr = this.getGraphics()) != null) {
            Rectangle bounds = this.cellBounds(index);
            int x1 = bounds.x;
            int y1 = bounds.y;
            int x2 = x1 + bounds.width;
            int y2 = y1 + bounds.height;
            Color sunken = new Color(115, 115, 115);
            // A black outline with corners cut by 2 pixels and a black rectangle 4 pixels inside
            // it, then white and gray lines drawn over them for the bevel.
            gr.setColor(Color.black);
            gr.drawLine(x1, y2 - 2, x1, y1 + 2);
            gr.drawLine(x1, y1 + 2, x1 + 2, y1);
            gr.drawLine(x1 + 2, y1, x2 - 2, y1);
            gr.drawLine(x2 - 2, y1, x2, y1 + 2);
            gr.drawLine(x2, y1 + 2, x2, y2 - 2);
            gr.drawLine(x2, y2 - 2, x2 - 2, y2);
            gr.drawLine(x2 - 2, y2, x1 + 2, y2);
            gr.drawLine(x1 + 2, y2, x1, y2 - 2);
            gr.drawLine(x1 + 5, y1 + 4, x2 - 5, y1 + 4);
            gr.drawLine(x2 - 4, y1 + 5, x2 - 4, y2 - 5);
            gr.drawLine(x2 - 5, y2 - 4, x1 + 5, y2 - 4);
            gr.drawLine(x1 + 4, y2 - 5, x1 + 4, y1 + 5);
            gr.setColor(Color.white);
            gr.drawLine(x1 + 1, y2 - 2, x1 + 1, y1 + 2);
            gr.drawLine(x1 + 2, y1 + 1, x2 - 2, y1 + 1);
            gr.drawLine(x2 - 2, y1 + 5, x2 - 2, y2 - 5);
            gr.drawLine(x2 - 2, y2 - 5, x2 - 4, y2 - 3);
            gr.drawLine(x2 - 4, y2 - 3, x1 + 5, y2 - 3);
            gr.setColor(sunken);
            gr.drawLine(x2 - 1, y1 + 2, x2 - 1, y2 - 2);
            gr.drawLine(x2 - 2, y2 - 1, x1 + 2, y2 - 1);
            gr.drawLine(x1 + 4, y2 - 4, x1 + 3, y2 - 5);
            gr.drawLine(x1 + 3, y2 - 5, x1 + 3, y1 + 5);
            gr.drawLine(x1 + 3, y1 + 5, x1 + 5, y1 + 3);
            gr.drawLine(x1 + 5, y1 + 3, x2 - 5, y1 + 3);
            gr.drawLine(x2 - 5, y1 + 3, x2 - 4, y1 + 4);
            gr.dispose();
        }
    }

    public final void paint(Graphics gr) {
        if (!this.isShowing())
            return;
        int itemCount = this.model.items.size();
        int visibleCount = this.model.computeCellCount();
        // When every item fits on one page, the model's scroll offset is reset and both page
        // buttons are disabled.
        if (itemCount <= visibleCount) {
            this.model.scrollOffset = 0;
            visibleCount = itemCount;
            this.model.prevButton.disable();
            this.model.nextButton.disable();
        } else {
            this.model.prevButton.enable();
            this.model.nextButton.enable();
        }
        // The last page may be only partly filled, so the end is clamped to the item count.
        int end = this.model.scrollOffset + visibleCount;
        if (end > itemCount)
            end = itemCount;
        // The border is drawn only when the selected item is on the current page.
        if (this.model.selectedIndex >= this.model.scrollOffset && this.model.selectedIndex < end)
            this.drawSelection(this.model.selectedIndex - this.model.scrollOffset);
        for (int pos = this.model.scrollOffset; pos < end; pos++) {
            Graphics cellGr;
            // Each icon is drawn through a Graphics obtained and disposed here; the paint argument
            // is not used.
            if ((cellGr = this.getGraphics()) != null) {
                Image icon = ((IgnoreEntry)this.model.items.get(pos)).icon;
                Rectangle cellRect = this.cellBounds(pos - this.model.scrollOffset);
                // A 16x16 icon is centred in the 25-pixel cell and shifted by 1, so x = cell.x + 1
                // + 4.
                int x = 1 + cellRect.x + (cellRect.width - 16) / 2;
                int y = 1 + cellRect.y + (cellRect.height - 16) / 2;
                cellGr.drawImage(icon, x, y, this);
                cellGr.dispose();
            }
        }
    }

    /**
     * Calls paint directly, without the default background clear.
     */
    public final void update(Graphics gr) {
        paint(gr);
    }

    public final boolean handleEvent(Event ev) {
        switch(ev.id) {
        default:
            return super.handleEvent(ev);
        // These are MOUSE_DOWN and MOUSE_DRAG, so dragging across the grid moves the selection.
        case Event.MOUSE_DOWN:
        case Event.MOUSE_DRAG:
            // Figure out which image is being clicked on and update the
            // model selection.
            Dimension bounds;
            int panelWidth = (bounds = this.size()).width;
            int panelHeight = bounds.height;
            Dimension grid;
            int cols = (grid = this.model.computeGridSize()).width;
            int rows = grid.height;
            int total = this.model.items.size();
            int left = (panelWidth + 6 - cols * 30) / 2;
            int top = (panelHeight + 6 - rows * 28) / 2;
            int row = (ev.y - top) / 28;
            int col = (ev.x - left) / 30;
            // Clicks outside the grid snap to the nearest edge row or column.
            if (col >= cols)
                col = cols - 1;
            else if (col < 0)
                col = 0;
            if (row >= rows)
                row = rows - 1;
            else if (row < 0)
                row = 0;
            int index = row * cols + col + this.model.scrollOffset;
            // Empty cells past the last item are ignored, and so is a click on the item that is
            // already selected.
            if (index < total && index != this.model.selectedIndex) {
                this.model.setSelectedIndex(index);
            }
            return true;
        }
    }

    public final Dimension minimumSize() {
        return new Dimension(25, 25);
    }

    // Create an empty canvas of a minimum sensible size.

    public ThumbnailCanvas(PagedPanel model) {
        this.model = model;
        this.resize(25, 25);
    }
}
