/*
 * Canvas that draws and handles the mouse for the rows of a ColumnTable, which does the per-row
 * painting, hit testing and selection. paint lets the table re-sort when dirty, refreshes the
 * scroll bar once after each invalidate, and paints only the rows the clip rectangle touches.
 * handleEvent maps the pointer to a row, a column and its ColorUtil entry. It turns presses into
 * selection, turns double-clicks and matching press/release pairs into events offered to the
 * column first, and turns hovering into name-change events. asText hands out the name last
 * hovered.
 */
package chat;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Rectangle;

final class
ItemListCanvas
extends ScrollCanvas
implements Stringifier {
    /**
     * Cleared by invalidate, so the next paint calls updateScrollBar once.
     */
    private boolean laidOut;
    /**
     * Last mouse-down, with its arg replaced by the item under it, so mouse-up can check the
     * release is on the same item.
     */
    private Event pressedEvent;
    private String lastSent, currentName;
    /**
     * Row whose drop line mouse-up redraws; -1 means none.
     */
    private int dragRow;
    private final ColumnTable model;

    public final void invalidate() { super.invalidate(); laidOut = false; }

    public final void update(Graphics g) { paint(g); }

    public final void
    paint(Graphics g) {
        if (model.dirty) model.resort();
        if (!laidOut) {
            model.updateScrollBar();
            laidOut = true;
        }

        Rectangle clipRect = g.getClipRect();
        Dimension d = size();
        int firstRow = model.rowAt(clipRect.y),
        lastRow = model.rowAt(clipRect.y + clipRect.height),
        rows = model.itemCount();
        // y just below the last row; the strip from there to the bottom is cleared.
        int lastY = model.rowTop(rows);

        // Clamp to existing rows; with no rows lastRow becomes -1 and nothing is painted.
        if (lastRow >= rows) lastRow = rows - 1;
        if (firstRow < 0) firstRow = 0;
        while (firstRow <= lastRow) model.paintRow(firstRow++, g);
        if (lastY < d.height)
         g.clearRect(0, lastY, d.width, d.height - lastY);
    }

    public final String
    asText(Object ignore) { return currentName; }

    public final boolean
    handleEvent(Event e) {
        int row = model.rowAt(e.y),
         selected = model.getSelectedIndex(),
         num = model.itemCount();
        int columnIndex;
        ListColumn col =
         (columnIndex = model.columnIndexAt(e.x)) >= 0?
         model.getColumn(columnIndex)
          : null;
        // Null when the pointer is above or below the rows.
        ColorUtil cachedItem =
         row >= 0 && row < num?
         (ColorUtil)ColumnTable.itemsOf(model).elementAt(
           row)
          : null;

        switch (e.id) {
        case Event.MOUSE_DOWN:
            requestFocus();
            pressedEvent = e;
            pressedEvent.arg = cachedItem;
            // Double-click on the already selected row.
            if (cachedItem != null
             && cachedItem.marked
             && e.clickCount > 1
             && e.clickCount != 3
             && row == selected
             && row >= 0) {
                // This applies to clickCount 2 or 4 and up, not 3. The column index travels as the
                // key and the item as the arg; the event is posted only when a column was hit and
                // its handleEvent returns false.
                Event e1 = new Event(
                             model,
                             e.when,
                             Event.ACTION_EVENT,
                             e.x,
                             e.y,
                             columnIndex,
                             e.modifiers,
                             cachedItem);

                if (col != null
                 && !col.handleEvent(
                   e1,
                   cachedItem.owner)) postEvent(e1);
            } else model.selectIndex(row);
            return true;

        case Event.MOUSE_UP:
            // Only a release on the same marked item as the press, compared by identity, raises
            // event 6301, routed like the double-click.
            if (cachedItem != null
             && cachedItem.marked
             && pressedEvent != null
             && cachedItem == pressedEvent.arg) {
                Event e1 = new Event(
                             model,
                             e.when,
                             6301,
                             e.x,
                             e.y,
                             columnIndex,
                             e.modifiers,
                             cachedItem);

                if (col != null
                 && !col.handleEvent(
                   e1,
                   cachedItem.owner)) postEvent(e1);
            }
            // Redraw the drop line at dragRow's top in the row's text or selected colour, with
            // white just above it, then clear dragRow.
            if (dragRow >= 0) {
                int wd = size().width,
                 y = model.rowTop(dragRow);
                Graphics g = getGraphics();

                g.setColor(
                  dragRow != model.getSelectedIndex()?
                   model.textColor
                   : model.selectedColor);
                g.drawLine(0, y, wd, y);
                g.setColor(Color.white);
                g.drawLine(0, y - 1, wd, y - 1);
                dragRow = -1;
                g.dispose();
            }
            break;

        case Event.MOUSE_MOVE:
        case Event.MOUSE_ENTER:
            // Over an item but outside every column, currentName keeps its old value.
            if (cachedItem == null) currentName = null;
            else if (col != null)
             currentName = cachedItem.owner.getName();
            // Posts id 7689 only when the name changes, except that a null name is posted on every
            // move.
            if (currentName == null
             || !currentName.equals(lastSent)) {
                postEvent(
                 new Event(
                   this,
                   7689,
                   currentName));
                lastSent = currentName;
            }
            break;

        case Event.MOUSE_DRAG:
            // Dragging moves the selection to the row under the pointer, clamped to the first and
            // last rows; both branches consume the event.
            if (selected != -1 && selected != row) {
                if (row < 0) row = 0;
                else if (row >= num) row = num - 1;
                model.selectIndex(row);
                return true;
            }
            return true;

        default:
            break;
        }
        return super.handleEvent(e);
    }

    public
    ItemListCanvas(ColumnTable model) {
        this.model = model;
        laidOut = false;
        dragRow = -1;
    }
}
