/*
 * Scrolls part of the canvas by copying pixels and returns a Graphics clipped to the exposed
 * strip, for the caller to paint and dispose.
 */
package chat;

import java.awt.Canvas;
import java.awt.Graphics;

public class
ScrollCanvas
extends Canvas {
    public final Graphics
    scrollAndClip(int top, int width, int height, int rowHeightDelta) {
        Graphics g;

        // Returns null when no Graphics is available; a zero delta returns it unclipped.
        if ((g = getGraphics()) != null) {
            // Example with delta -10, top 0, height 100: rows 10..99 move up to 0..89 and the clip
            // becomes 90..100.
            if (rowHeightDelta < 0) {
                int copyHeight = height + rowHeightDelta,
                 x = top - rowHeightDelta;

                g.copyArea(0, x, width, copyHeight, 0, rowHeightDelta);
                g.clipRect(
                  0,
                  x + copyHeight + rowHeightDelta,
                  width,
                  -rowHeightDelta + 1);
            } else if (rowHeightDelta > 0) {
                int copyHeight = height - (rowHeightDelta - 1);

                g.copyArea(0, top, width, copyHeight, 0, rowHeightDelta);
                g.clipRect(
                  0,
                  top,
                  width,
                  rowHeightDelta + 1);
            }
        }
        return g;
    }
}
