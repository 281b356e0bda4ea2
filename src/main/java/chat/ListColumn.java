/*
 * Describes one column of a ColumnTable: its key, value, widths, alignment and sort state. It also
 * paints the column's cells. drawCell chooses by the type of the cell value: a Boolean true draws
 * a check mark, an Image is centred, a Color draws a framed swatch, and any other value is drawn
 * as text, with an optional rank circle, badge, star and flag images around it. The column acts as
 * the ImageObserver for the images it draws, so it asks its owner to repaint it as they load. The
 * width setters ask the owner to repaint when one is attached.
 */
package chat;

import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;

public class ListColumn implements java.awt.image.ImageObserver
{
  /**
   * key identifies the column. value is what drawValue paints, either as an image or as text.
   */
  String key;
  String title;
  Object value;
  public int alignment;
  public boolean bold;
  public boolean descending;
  public boolean sortable = false;
  public boolean highlighted = false;
  public Color color;
  public ColumnTable owner;
  /**
   * Both widths start at 50. setWidth sets both, while setMinWidth and setLayoutWidth each set
   * one.
   */
  int minWidth = 50;
  int width = 50;



    /**
     * ERROR (0x40) ends updates. Otherwise the owner repaints this column on every callback, and
     * updates continue until ALLBITS (0x20) arrives. owner must be set before any image drawn
     * through this column reports back.
     */
    public boolean imageUpdate(Image image, int i, int j, int l, int k, int j1)
    {
        if ((i & ERROR) != 0)
            return false;
        owner.repaintColumn(this);
        if ((i & ALLBITS) == 0)
            return true;
        return false;
    }

    public final void setWidth(int n) {
        // Widths below 15 are raised to 15; for example, setWidth(10) leaves width and minWidth at
        // 15. setMinWidth and setLayoutWidth apply no such floor.
        n=n<15?15:n;
        width = n;
        minWidth = n;
        // owner may still be null while the column is being set up, and then only the fields
        // change.
        if (owner != null) {
            owner.repaint();
            owner.repaintAll();
        }
    }

    public final void setMinWidth(int n) {
        minWidth = n;
        if (owner != null)
            owner.repaint();
    }

    public final void setLayoutWidth(int n) {
        width = n;
        if (owner != null)
            owner.repaintAll();
    }
    
    /**
     * n is the left edge, n2 the width and n3 the height. An image is centred in both directions,
     * and text starts 7 pixels in with 12 taken off the width.
     */
    public void drawValue(Graphics g, int n, int n2, int n3, boolean bl, boolean bl2) {
        if (this.value instanceof Image) {
            Image image = (Image)this.value;
            int n4 = image.getHeight(this.owner);
            int n5 = image.getWidth(this.owner);
            // While the size is unknown, the image is drawn at 1x1 outside the visible area, so
            // AWT keeps loading it and reporting back to the owner.
            if (n4 <= 0 || n5 <= 0) {
                g.drawImage(image, -1, -1, 1, 1, this.owner);
                return;
            }
            g.drawImage(image, n + (n2 - n5) / 2, (n3 - n4) / 2, this.owner);
        } else if (this.value != null) {
            // bl picks white text, otherwise the owner's foreground, so owner must be set before
            // text values are drawn.
            g.setColor(bl ? Color.white : this.owner.getForeground());
            ColumnTable.drawText(g, this.value.toString(), n + 7, n2 - 12, n3);
        }
    }
    
    public boolean handleEvent(Event event, ItemData data) {
        return false;
    }

    public ListColumn(String s)
    {
        // The string is both the shown value and the key.
        this(s, s);
    }

    public ListColumn(Object obj, String s)
    {
        key = s;
        value = obj;
    }

    /**
     * The value parameter is the cell's own value and hides the field of the same name. x, y,
     * width and height give the cell's rectangle.
     */
    final void drawCell(Graphics g, ColorUtil cu, Object value, int x, int y, int width, int height, boolean selected) {

      if (value instanceof Boolean) {
        Boolean b = (Boolean)value;
    if(b.booleanValue()) {
      // Worked example: a cell at (0,0) sized 20x20 gives xx = 9 and yy = 13, so the long stroke
      // runs from (9,13) up to (15,7).
      int yy = y + height / 2 + 3;
      int xx = x + width / 2 - 1;
        // Marked rows use the column's color, or red if none is set. Other rows use the table's
        // accent colour.
        if (cu.marked) {
          if (this.color == null)
            g.setColor(Color.red);
          else
            g.setColor(this.color);
            }
        else {
                g.setColor(ColumnTable.getAccentColor());
        }

      // descending changes only the short stroke, which runs right from the tip instead of
      // down-left. The long stroke below is drawn in both cases.
      if (this.descending) {
                g.drawLine(xx, yy - 6, xx + 6, yy);
                g.drawLine(xx, yy - 7, xx + 6, yy - 1);
      }
      else {
                g.drawLine(xx, yy, xx - 4, yy - 4);
                g.drawLine(xx, yy - 1, xx - 3, yy - 4);
      }
            g.drawLine(xx, yy, xx + 6, yy - 6);
            g.drawLine(xx, yy - 1, xx + 6, yy - 7);
        }
      } else if (value instanceof Image) {
            Image image = (Image)value;
            int imageHeight = image.getHeight(this);
            int imageWidth = image.getWidth(this);
            // A zero width or height draws the image at 1x1 outside the cell so loading continues.
            // Otherwise the image is centred, one pixel above the middle.
            if( imageHeight == 0 || imageWidth == 0) {
                g.drawImage(image, -1, -1, 1, 1, this);
            }
            else {
                int xpos = x + (width - imageWidth) / 2;
                int ypos = y + (height - imageHeight) / 2 - 1;
                g.drawImage(image, xpos,ypos, this);
            }
        } else if (value instanceof Color) {
            Color color = (Color)value;
            // The swatch is 18 pixels and centred like the image: for x = 0 and width 30, xpos =
            // 6. Two outlines are drawn, the colour fills a 13x13 square inside them, and the grey
            // lines that follow trace a border with cut corners.
            int size = 18;
            int xpos = x + (width - size) / 2;
            int ypos = y + (height - size) / 2 - 1;
            g.setColor(new Color(15658734));
            g.drawRect(xpos, ypos, size - 1, size - 1);
            g.drawRect(xpos + 1, ypos + 1, size - 3, size - 3);
            g.setColor(color);
            g.fillRect(xpos + 2, ypos + 2, size - 5, size - 5);
            g.setColor(Color.gray);
            int xpos2 = xpos + size - 2;
            int ypos2 = ypos + size - 2;
            g.drawLine(xpos + 3, ypos, xpos2 - 2, ypos);
            g.drawLine(xpos2 - 1, ypos + 1, xpos2, ypos + 2);
            g.drawLine(xpos2, ypos + 3, xpos2, ypos2 - 2);
            g.drawLine(xpos2 - 1, ypos2 - 1, xpos2 - 2, ypos2);
            g.drawLine(xpos2 - 3, ypos2, xpos + 2, ypos2);
            g.drawLine(xpos + 1, ypos2 - 1, xpos, ypos2 - 2);
            g.drawLine(xpos, ypos2 - 3, xpos, ypos + 2);
            g.drawLine(xpos + 1, ypos + 1, xpos + 2, ypos);
            // The inner edges are redrawn in the swatch colour so the fill reaches the border.
            g.setColor(color);
            g.drawLine(xpos + 1, ypos2 - 2, xpos + 1, ypos + 2);
            g.drawLine(xpos + 2, ypos + 1, xpos2 - 2, ypos + 1);
            g.drawLine(xpos + 2, ypos2 - 3, xpos + 2, ypos + 2);
            g.drawLine(xpos + 3, ypos + 2, xpos2 - 2, ypos + 2);
            g.drawLine(xpos + 2, ypos2 - 1, xpos2 - 2, ypos2 - 1);
            g.drawLine(xpos2 - 1, ypos2 - 2, xpos2 - 1, ypos + 2);
            g.drawLine(xpos + 2, ypos2 - 2, xpos2 - 2, ypos2 - 2);
            g.drawLine(xpos2 - 2, ypos2 - 3, xpos2 - 2, ypos + 3);
        } else if (value != null) {
            
            
            // x2 is the text inset and y2 the vertical centre; the decorations drawn before the
            // text are placed from them.
            int x2 = x + 5;
            int y2 = y + height / 2;
            // In alternate sort mode, a positive padding is shown as a number in a circle at a
            // fixed x of 2, whatever the cell offset. A one-digit number starts at x 6, a longer
            // one at 2.
            if (owner.isAltSort() && cu.padding > 0) {
                g.setFont(new Font(g.getFont().getFamily(), 0, 12));
                g.setColor(Color.red);
                g.fillOval(2, y + 1, 15, 15);
                g.setColor(Color.blue);
                g.drawOval(2, y + 1, 14, 14);
                g.setColor(Color.white);
                g.drawString(String.valueOf(cu.padding), (cu.padding <= 9) ? 6 : 2, y + 14);
            }
            // Badges exist only for alignment 1 to 4 and are skipped until their image reports a
            // height. A badge is bottom-aligned, 11 pixels left of x2.
            if (cu.alignment > 0 && cu.alignment < 5 && ChatContext.badges[cu.alignment] != null && ChatContext.badges[cu.alignment].getHeight((ImageObserver)this) != 0) {
                g.drawImage(ChatContext.badges[cu.alignment], x2 - 11, y + height - 2 - ChatContext.badges[cu.alignment].getHeight(this), (ImageObserver)this);
            }
            // With a non-zero fontStyle, an unselected row that has an sImage shows that image in
            // place of its text, because value is emptied. The star image is drawn after it. Any
            // exception, such as a property that is not an Image, skips the rest of the block,
            // including the 14-pixel shift of x.
            if (cu.fontStyle != 0) {
                try {
                    Image image = null;
                    if (!cu.selected && (image = (Image)cu.owner.getProperty("sImage")) != null) {
                        int heights = image.getHeight(this);
                        int widths = image.getWidth(this);
                        if (heights == 0 || widths == 0) {
                            g.drawImage(image, -1, -1, 1, 1, this);
                        } else {
                            g.drawImage(image, x, y2 - heights / 2, this);
                        }
                        value = "";
                    }
                    if ((image = (Image)cu.owner.getProperty("stars")) != null) {
                        g.drawImage(image, x2 - 2, y + (height - image.getHeight(this)) / 2, this);
                    }
                    x += 14;
                }
                catch (Exception ex) {}
            }
            // Calls the private overload below, whose argument order puts selected before the
            // rectangle.
            drawCell(g, cu, value.toString(), selected, x, y, width, height);
            // Read-only tables add the flag image near the right edge, at x2 + width - 22, centred
            // as if it were 9 pixels tall.
            if (owner.isReadOnly()) {
                try {
                    Image image3;
                    if ((image3 = (Image)cu.owner.getProperty("flag")) != null) {
                        int heights = image3.getHeight(this);
                        int widths = image3.getWidth(this);
                        if (heights == 0 || widths == 0) {
                            g.drawImage(image3, -1, -1, 1, 1, this);
                        } else {
                            g.drawImage(image3, x2 + width - 15 - 7, y + (height - 9) / 2, this);
                        }
                    }
                }
                catch (Exception ex2) {}
            }
        }
        
        
    }
    
    
    
    /**
     * Bold, italic and both together draw in Font styles 1,
     * 2 and 3. Selected rows use the background colour for text; when not marked they fall back to
     * light grey, or to grey when unselected.
     */
    private void drawCell(final Graphics graphics, final ColorUtil colorUtil, final String text, final boolean b, final int n, final int n2, final int n3, final int n4) {
        // Starts from the owner's font each time, so a style set for an earlier cell does not
        // carry over.
        graphics.setFont(owner.getFont());
        if (colorUtil.bold && !colorUtil.italic) {
            graphics.setFont(new Font(graphics.getFont().getFamily(), 1, graphics.getFont().getSize()));
        }
        else if (colorUtil.bold && colorUtil.italic) {
            graphics.setFont(new Font(graphics.getFont().getFamily(), 3, graphics.getFont().getSize()));
        }
        else if (colorUtil.italic) {
            graphics.setFont(new Font(graphics.getFont().getFamily(), 2, graphics.getFont().getSize()));
        }
        else {
            graphics.setFont(new Font(graphics.getFont().getFamily(), 0, graphics.getFont().getSize()));
        }
        if (b) {
            graphics.setColor(colorUtil.marked ? colorUtil.background : Color.lightGray);
        }
        else {
            graphics.setColor(colorUtil.marked ? colorUtil.foreground : Color.gray);
        }
        // Text is inset 5 pixels and given 8 pixels less width. alignment, flagged and fontStyle
        // pass through to the table's clipped drawing.
        ColumnTable.drawClippedText(graphics, text, n + 5, n2, n3 - 8, n4, alignment, colorUtil.flagged, colorUtil.fontStyle);
    }
    
    
}
