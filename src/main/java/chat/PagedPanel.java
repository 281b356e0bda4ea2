package chat;

import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.Rectangle;

// Panel for selecting objects from a set that is shown one page at a time
// in a grid, with a button on each side for stepping back and forth
// between the pages.

public final class PagedPanel extends Panel {
    // Items currently available for being selected.
    public ItemQueue items = new ItemQueue();
    // Index of the selected item, if any.
    protected int selectedIndex = -1;
    // Index of the first visible item (the one at grid position 0).
    protected int scrollOffset = 0;
    // The grid display.
    private ThumbnailCanvas grid = new ThumbnailCanvas(this);
    // Buttons for the previous and the next page.
    protected ActionButton prevButton = new ActionButton(16, 30);
    protected ActionButton nextButton = new ActionButton(16, 30);

    public final void addItem(IgnoreEntry item) {
        this.items.add(item);
    }

    public final void selectItem(int id) {
        int index = this.items.positionOf(id);
        this.setSelectedIndex(index);
    }

    // Update the selection to be at the given index.

    public final void setSelectedIndex(int index) {
        // Holds the previous selection, whose border must be erased.
        int height = this.selectedIndex;
        this.selectedIndex = index;
        int cellCount = this.computeCellCount();
        if (cellCount == 0)
            return;
        // Start of the page holding the new selection. With 6 cells per page, index 8 gives 6. An
        // index of -1 gives 0, because integer division truncates toward zero.
        int pg = cellCount * (this.selectedIndex / cellCount);
        if (pg == this.scrollOffset) {
            // The selection did not cause any change of pages, so we
            // perform a minimal reselection of the target.
            ThumbnailCanvas panel = this.grid;
            int pos = height - this.scrollOffset;
            ThumbnailCanvas img = panel;
            Graphics gr;
            if ((gr = panel.getGraphics()) != null) {
                Rectangle bounds;
                int x = (bounds = img.cellBounds(pos)).x;
                int y = bounds.y;
                int h = bounds.height;
                int w = bounds.width;
                gr.setColor(img.getBackground());
                // Five nested rectangles, each 1 pixel further in and drawn in the background
                // colour, wipe out the old border.
                for (int n = 0; n <= 4; n++) {
                    gr.drawRect(x, y, w, h);
                    x++;
                    y++;
                    h -= 2;
                    w -= 2;
                }
                gr.dispose();
            }
            this.grid.drawSelection(this.selectedIndex - this.scrollOffset);
        } else {
            // Otherwise cause a change of page so that the selection is
            // placed on this page.
            this.scrollOffset = pg;
            this.grid.repaint();
        }
    }

    // Return the currently selected element.

    public final IgnoreEntry getSelectedItem() {
        return (IgnoreEntry)this.items.get(this.selectedIndex);
    }

    // Return the index of the currently selected element.

    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    // Returns the columns and rows that fit in the grid canvas (43x41
    // pixels per cell).  When there are fewer items than cells, the grid
    // is narrowed to the first width, starting from the square root of the
    // item count, whose row count still fits.

    protected final Dimension computeGridSize() {
        Dimension bounds;
        int width = (bounds = this.grid.size()).width / 43;
        int height = bounds.height / 41;
        int total = this.items.size();
        // With 3x2 cells and 4 items, c = 2 and 2 columns need 2 rows, so the grid becomes 2x2.
        // With no items, 0/0 is NaN, which casts to 0, so the grid is 0x0.
        if (width * height > total) {
            int c = (int)Math.ceil(Math.sqrt(total));
            for (int col = c; col < width; col++) {
                int rows = (int)Math.ceil((float)total / (float)col);
                if (rows <= height) {
                    width = col;
                    height = rows;
                    break;
                }
            }
        }
        return new Dimension(width, height);
    }

    // Return the number of cells on one page of the grid.

    protected final int computeCellCount() {
        Dimension grid;
        return (grid = this.computeGridSize()).height * grid.width;
    }

    // Size the grid canvas, leaving room for the two navigation buttons.

    public final void resize(int width, int height) {
        // Only the grid canvas is resized. The panel's own size is left to its layout.
        this.grid.resize(width - 2*this.prevButton.size().width, height);
    }

    // Navigate between the pages.

    public final boolean action(Event event, Object arg) {
      int count = this.computeCellCount();
      int total = this.items.size();
        // Any action not from the next button steps one page back.
        if (event.target == this.nextButton) {
            this.scrollOffset += count;
        } else
            this.scrollOffset -= count;
        // Paging wraps around. With 14 items and 6 cells, stepping back from page 0 lands on
        // offset 13 - 13%6 = 12.
        if (this.scrollOffset >= total)
            this.scrollOffset = 0;
        else if (this.scrollOffset < 0)
            this.scrollOffset = total-1 - (total-1)%count;
        Graphics gr = this.grid.getGraphics();
        Dimension size = this.grid.size();
        gr.setColor(this.grid.getBackground());
        // The grid is cleared first because its paint never clears the background.
        gr.fillRect(0, 0, size.width, size.height);
        gr.dispose();
        this.grid.repaint();
        return true;
    }

    // Create an empty panel for display within a layout control.

    public PagedPanel() {
        GridBagLayout bag;
        GridBagConstraints gbc;
        bag = new GridBagLayout();
        gbc = new GridBagConstraints();
        this.setLayout(bag);
        // A gridheight of 0 is REMAINDER, and a fill of 1 is BOTH. Only the grid gets weight, so
        // it takes all the extra space while the buttons keep their own size.
        gbc.gridheight = 0;
        bag.setConstraints(this.prevButton, gbc);
        this.add(this.prevButton);
        gbc.weightx = 1.0D;
        gbc.weighty = 1.0D;
        gbc.fill = 1;
        bag.setConstraints(this.grid, gbc);
        this.add(this.grid);
        gbc.weightx = 0.0D;
        gbc.weighty = 0.0D;
        gbc.fill = 0;
        bag.setConstraints(this.nextButton, gbc);
        this.add(this.nextButton);
        this.prevButton.setCaption(Strings.get(463), null);
        this.nextButton.setCaption(Strings.get(463), null);
        this.prevButton.setIcon(ChatContext.leftArrow);
        this.nextButton.setIcon(ChatContext.rightArrow);
    }
}
