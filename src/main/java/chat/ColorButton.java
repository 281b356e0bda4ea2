/*
 * A colour swatch panel that opens a colour-picker popup when pressed and pushes the chosen colour
 * into a linked component. A mouse press goes through updatePopup, which builds a new
 * HsbColorPicker inside a plain Window owned by the enclosing Frame or Dialog, places it under the
 * button in screen coordinates and shows it. The next press, or the popup window losing
 * activation, closes it again through closePopup. setColor records the colour in colorRgb and the
 * background, then forwards it to the linked and secondary components according to their type.
 * loadColors fills colors and colorNames from the context's groups, and paint draws the swatch
 * with a clipped-corner grey border and a red cross for the null colour.
 */
package chat;

import java.applet.Applet;
import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Hashtable;

public final class
ColorButton
extends Panel
implements MouseListener, WindowListener {
    /**
     * Picker shown inside popup; it is rebuilt on every opening, and the previous one is emptied
     * with removeAll.
     */
    private HsbColorPicker popupPanel;
    private Window popup;
    /**
     * True exactly while popup is non-null and open; closePopup relies on this and uses popup
     * without a null check.
     */
    private boolean popupShown;
    /**
     * ARGB of the colour last set: 0 at start and after reset, and -1 while the null colour is
     * shown.
     */
    public int colorRgb;
    /**
     * Reported by minimumSize and preferredSize; 25x25 until resize replaces them.
     */
    private int minWidth, minHeight;
    /**
     * Targets that setColor forwards the colour to; when both are set, each simply gets it as its
     * background.
     */
    private Component linkedComponent, secondaryComponent;
    private ChatContext context;
    public boolean interactive, highlighted;
    public Color[] colors;
    public Hashtable colorNames;
    /**
     * allowNull lets setColor accept null and show a white swatch with a red cross; nullColorShown
     * records that it currently does.
     */
    public boolean allowNull, nullColorShown;
    /**
     * For a TextArea link, false sends the colour to its foreground and true sends it to its
     * background.
     */
    public boolean useForeground;
    /**
     * Colour pushed to the linked components when null is set; without it they keep their previous
     * colour.
     */
    public Color fallbackColor;

    public
    ColorButton(ChatContext context, Component linkedComponent) {
        this.context = context;
        popupShown = false;
        minWidth = minHeight = 25;
        interactive = true;
        highlighted = false;
        setBackground(new Color(238, 238, 238));
        colorRgb = 0;
        this.linkedComponent = linkedComponent;
        useForeground = false;
        fallbackColor = null;
        // The button is its own mouse listener, so presses reach updatePopup.
        addMouseListener(this);
    }

    public
    ColorButton(ChatContext context) {
        this(context, null);
    }

    public
    ColorButton(
      ChatContext context, Component linkedComponent,
      Component secondaryComponent) {
        this(context, linkedComponent);
        this.secondaryComponent = secondaryComponent;
    }

    public final void
    resize(int newWidth, int newHeight) {
        // The new size also becomes the minimum and preferred size, so a layout manager keeps it.
        super.resize(newWidth, newHeight);
        minWidth = newWidth;
        minHeight = newHeight;
    }

    public final Dimension
    minimumSize() { return new Dimension(minWidth, minHeight); }

    public final Dimension
    preferredSize() { return minimumSize(); }

    public final void windowActivated(WindowEvent we) { }

    public final void windowClosed(WindowEvent we) { }

    public final void windowClosing(WindowEvent e) { }

    /**
     * The popup losing activation closes it through updatePopup.
     */
    public final void
    windowDeactivated(WindowEvent e) { updatePopup(e); }

    public final void windowDeiconified(WindowEvent e) { }

    public final void windowIconified(WindowEvent e) { }

    public final void windowOpened(WindowEvent e) { }

    // Walks up the parents, shifting r into screen coordinates until the
    // first window is reached.
    private static Window
    findWindow(Component c, Rectangle r, boolean findFrame) {
        // With findFrame, returns the outermost Window met on the way up; otherwise stops at the
        // first Frame or Dialog and returns it, or null if the chain ends without one. r is
        // shifted by each ancestor up to and including the first window, whose bounds are screen
        // coordinates; an Applet adds its on-screen location instead.
        boolean firstPass = false;
        Window rv = null;

        while (!(c instanceof Frame) && (c = c.getParent()) != null) {
            if (!firstPass && r != null) {
                if (c instanceof Applet) {
                    Point upperLeft = c.getLocationOnScreen();
                    r.x += upperLeft.x;
                    r.y += upperLeft.y;
                } else {
                    r.x += c.getBounds().x;
                    r.y += c.getBounds().y;
                }
            }
            // Set after the shift, so the window's own screen position is still added but nothing
            // above it.
            firstPass = c instanceof Window;
            if (firstPass) {
                rv = (Window)c;
                if (!findFrame && c instanceof Dialog) break;
            }
        }
        return (findFrame ? rv : (Window)c);
    }

    public final void
    closePopupIfShown() { if (popupShown) closePopup(); }

    private synchronized void
    updatePopup(AWTEvent e) {
        // Only a mouse press and window deactivation matter: a press toggles the popup, while
        // deactivation only closes it.
        switch (e.getID()) {
        case WindowEvent.WINDOW_DEACTIVATED:
            if (popupShown) closePopup();
            return;
        case MouseEvent.MOUSE_PRESSED:
            break;
        default:
            return;
        }
        if (popupShown) closePopup();
        else {
            ColorButton btn = this;

            if (popup != null && btn.popup.isVisible()) btn.closePopup();
            if (btn.popupPanel != null) {
                btn.popupPanel.removeAll();
                btn.popupPanel = null;
            }
            btn.popupPanel = new HsbColorPicker(btn, btn.context);
            // These bounds are relative to the parent; findWindow below shifts r into screen
            // coordinates.
            Rectangle r = btn.getBounds();
            Frame f = null;
            Window w = null;
            // On a VM from Java 1.2 on, which names its specification version and lets a Dialog
            // own a window, the popup is owned by the nearest Frame or Dialog; otherwise by the
            // outermost window, cast to Frame.
            if (System.getProperty("java.specification.version") != null)
             w = findWindow(btn, r, false);
            else f = (Frame)findWindow(btn, r, true);
            if (btn.popup != null) {
                btn.popup.removeAll();
                try { btn.popup.dispose(); }
                  catch (Exception ignore) { }
                btn.popup = null;
            }
            // popup was just cleared above, so this test always passes and a fresh Window is built
            // each time.
            if (btn.popup == null
             || !btn.popup.equals(
              f == null? new Window(w) : new Window(f))) {
                if (f != null) btn.popup = new Window(f);
                else btn.popup = new Window(w);
                btn.popup.setLayout(new BorderLayout());
                btn.popup.add(btn.popupPanel);
            }
            // The popup sits directly under the button at a fixed 300x220 size.
            r.y += r.height;
            r.width = 300;
            r.height = 220;
            Rectangle pos = r;
            Component myComp = btn;
            Dimension foo;

            foo = btn.getToolkit().getScreenSize();
            // Keep the popup on screen, flipping it above the button if needed.
            if (pos.y + pos.height + 30 > foo.height)
             pos.y -= myComp.getSize().height + pos.height;
            // Example on a 1024x768 screen with a 25-pixel button at y 700: pos.y starts at 725,
            // 725+220+30 exceeds 768, so it flips to 725-25-220 = 480; the limit is then 768-250 =
            // 518, so 480 stays.
            if (pos.y > (foo.height -= pos.height + 30)) pos.y = foo.height;
            if (pos.y < 0) pos.y = 0;
            // Horizontal clamping applies only when the button overlaps the screen; for example x
            // 900 on a 1024-wide screen is pulled back to 1024-300 = 724.
            if (pos.x + myComp.getSize().width > 1
             && pos.x < foo.width) {
                if (pos.x > (foo.width -= pos.width)) pos.x = foo.width;
                if (pos.x < 0) pos.x = 0;
            }
            // pos is the same object as r, so the adjusted position is the one applied.
            btn.popup.setBounds(r);
            btn.popupPanel.doLayout();
            // Removing first keeps the button registered at most once as the popup's window
            // listener.
            try { btn.popup.removeWindowListener(btn); }
              catch (Exception ignore) { }
            try { btn.popup.addWindowListener(btn); }
              catch (Exception ignore) { }
            btn.popupShown = true;
            btn.repaint();
            btn.popup.setVisible(true);
            // pack resizes the window to the picker's preferred size after it is shown.
            btn.popup.pack();
            // Focusing the popup makes it the active window, so its later deactivation reaches
            // windowDeactivated and closes it.
            btn.popup.requestFocus();
        }
    }

    private void
    closePopup() {
        // Callers check popupShown first, which guarantees popup is non-null here.
        popup.setVisible(false);
        try { popup.dispose(); } catch (Exception ignore) { }
        popup = null;
        popupShown = false;
        repaint();
    }

    public final void
    reset() {
        // Restores the start value and grey background only; linked components and nullColorShown
        // are left as they were.
        colorRgb = 0;
        setBackground(new Color(238, 238, 238));
    }

    /**
     * Type 0 takes every group; any other type takes only groups where hasFlag(type) holds, and if
     * none match both fields become null. A malformed colorHex throws NumberFormatException out of
     * here. Groups with equal colours keep both array entries, but the later name replaces the
     * earlier one in colorNames.
     */
    public final void
    loadColors(int type) {
        int len;

        if (type != 0) {
            // The first pass counts matching groups so colors is sized exactly; the second pass
            // fills it in group order.
            len = 0;
            for (
             int i = 0;
             i < context.groups.size();
             i++)
              if (((Group)context.groups.elementAt(i)).hasFlag(type)) ++len;
            if (len == 0) {
                colors = null;
                colorNames = null;
                return;
            }
        }
        else len = context.groups.size();
        colors = new Color[len];
        colorNames = new Hashtable();
        len = 0;
        try {
            for (
             int i = 0;
             i < context.groups.size();
             i++) {
                Group grp = (Group)context.groups.elementAt(i);

                if (type == 0 || grp.hasFlag(type)) {
                    colors[len] =
                     new Color(
                      Integer.parseInt(
                       grp.colorHex,
                       16));
                    colorNames.put(
                     colors[len],
                     grp.name);
                    ++len;
                }
            }
        } catch (Throwable e) {
            throw e;
        }
    }

    public final void
    setColor(Color c) {
        // null is only taken as the null colour with allowNull; otherwise c must be non-null
        // because its RGB is read.
        if (c == null && allowNull) {
            setBackground(Color.white);
            nullColorShown = true;
            colorRgb = -1;
            if (fallbackColor == null) return;
            c = fallbackColor;
        } else {
            nullColorShown = false;
            colorRgb = c.getRGB();
            setBackground(c);
        }
        // With two targets, both get the colour as background; with one, the way it receives the
        // colour depends on its type, checked in this order.
        if (linkedComponent != null && secondaryComponent != null) {
            linkedComponent.setBackground(c);
            secondaryComponent.setBackground(c);
        }
        else if (linkedComponent != null)
         if (linkedComponent instanceof ColorPreview)
          ((ColorPreview)linkedComponent).setColors(c, Color.black);
         else if (linkedComponent instanceof TextArea) {
            if (!useForeground) linkedComponent.setForeground(c);
            else linkedComponent.setBackground(c);
        }
        else if (linkedComponent instanceof TextField)
         ((TextField)linkedComponent).setText(ColorUtil.toHex(c));
        else linkedComponent.setBackground(c);
        repaint();
    }

    /**
     * Skips the default clearing to the background so paint redraws the panel directly.
     */
    public final void
    update(Graphics g) { paint(g); }

    public final void
    paint(Graphics g) {
        if (!isShowing()) return;

        int width, height;
        Dimension dim;
        {
            // width and height are the last pixel coordinates, for example 24 and 24 at the
            // default 25x25 size.
            int i = (dim = size()).width - 1;
            int j = dim.height - 1;

            width = i;
            height = j;
        }
        Color color;
        boolean whiteBackground;
        {
            (color = getBackground()).brighter();
            color.darker().darker();
            // Identity test: true when the background is the Color.white object that setColor
            // installs for null.
            whiteBackground = color == Color.white;
        }
        // Two outer rings in the parent's colour let the clipped corners below blend into the
        // parent.
        g.setColor(getParent().getBackground());
        // The post-decrements shrink width and height by one for the inner ring and the fill; at
        // 25x25 the fill covers pixels 2 to 21 on each axis.
        g.drawRect(0, 0, width--, height--);
        g.drawRect(1, 1, width - 1, height - 1);
        g.setColor(getBackground());
        g.fillRect(2, 2, width - 3, height - 3);
        g.setColor(Color.gray);

        // Outer border with clipped corners.
        int temp = width--;
        int temp1 = height--;

        // The grey outline spans 0..temp by 0..temp1 (0..23 at 25x25), each corner cut by a
        // two-pixel diagonal.
        g.drawLine(3, 0, temp - 2, 0);
        g.drawLine(temp - 1, 1, temp, 2);
        g.drawLine(temp, 3, temp, temp1 - 2);
        g.drawLine(temp - 1, temp1 - 1, temp - 2, temp1);
        g.drawLine(temp - 3, temp1, 2, temp1);
        g.drawLine(1, temp1 - 1, 0, temp1 - 2);
        g.drawLine(0, temp1 - 3, 0, 2);
        g.drawLine(1, 1, 2, 0);
        // Inner lines in the background color.
        g.setColor(color);
        // These two-pixel bands just inside the outline cover the ring the fill left open.
        g.drawLine(1, temp1 - 2, 1, 2);
        g.drawLine(2, 1, temp - 2, 1);
        g.drawLine(2, temp1 - 3, 2, 2);
        g.drawLine(3, 2, temp - 2, 2);
        g.drawLine(2, temp1 - 1, temp - 2, temp1 - 1);
        g.drawLine(temp - 1, temp1 - 2, temp - 1, 2);
        g.drawLine(2, temp1 - 2, temp - 2, temp1 - 2);
        g.drawLine(temp - 2, temp1 - 3, temp - 2, 3);
        // For the null colour, a two-pixel red diagonal from bottom-left to top-right crosses the
        // swatch.
        if (allowNull && whiteBackground) {
            Color saved = g.getColor();

            g.setColor(Color.red);
            g.drawLine(1, size().height, size().width, 1);
            g.drawLine(1, size().height - 1, size().width, 0);
            g.setColor(saved);
        }
    }

    public final void mouseEntered(MouseEvent ignore) { }

    public final void mouseExited(MouseEvent ignore) { }

    public final void mouseClicked(MouseEvent ignore) { }

    public final void
    mousePressed(MouseEvent e) { updatePopup(e); }

    public final void mouseReleased(MouseEvent ignore) { }
}
