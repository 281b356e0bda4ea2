/*
 * Instances hold per-row display state for an item list: ItemListCanvas casts each entry of a
 * ColumnTable's items to this type, reads marked to decide whether clicks raise events, and reads
 * owner for the hovered name. The static methods convert between Color, hex text and HSB-built
 * ARGB values; ColorButton uses toHex to show a colour in a linked TextField.
 */
package chat;

import java.awt.Color;

public final class
ColorUtil {
    ItemData owner;
    Color foreground, background, highlight;
    boolean marked, flagged;
    int fontStyle, alignment;
    boolean bold, selected, italic;
    int indent, padding;

    ColorUtil(ItemData owner) {
        foreground = Color.black;
        background = Color.white;
        // Default highlight copied from ColorPicker's shared highlightColor when the instance is
        // made.
        highlight = ColorPicker.highlightColor;
        // Items start marked, which ItemListCanvas requires before a click raises events.
        marked = true;
        flagged = false;
        this.owner = owner;
        fontStyle = 0;
        alignment = 0;
        indent = padding = 0;
        bold = italic = selected = false;
    }

    public static Color
    parseColor(String specifier) {
        // Hex RRGGBB; the resulting color is opaque.
        int rgb = Integer.parseInt(specifier, 16);

        return new Color(rgb);
    }

    public static String
    toHex(Color c) {
        // Alpha is masked off and digits are not zero-padded: pure blue gives "FF" and black gives
        // "0", which parseColor still reads back to the same colour.
        int c1 = c.getRGB() & 0xFFFFFF;

        return Integer.toString(
          c1,
          16).toUpperCase();
    }

    // Hue, saturation and brightness are 0-1; only the fraction of hue is used.
    public static int hsvToRgb(float hue, float saturation, float brightness) {
        int r = 0, g = 0, b = 0;

        if (saturation == 0.0f)
         r = g = b = (int)(brightness * 255.0f + 0.5f);
        else {
            float foo, sectorValue;

            // Example: hue 0.5, saturation 1, brightness 1 gives sector 3 with fraction 0, so r=0,
            // g=255, b=255, returned as 0xFF00FFFF.
            hue = (hue - (float)Math.floor(hue)) * 6.0f;
            sectorValue = hue;
            foo = hue - (float)Math.floor(
              hue);
            float bar = brightness * (1.0f - saturation),
             baz = brightness * (1.0f - saturation * foo),
             quux = brightness * (1.0f - saturation * (1.0f - foo));

            switch ((int)sectorValue) {
            case 0:
                r = (int)(brightness * 255.0f + 0.5f);
                g = (int)(quux * 255.0f + 0.5f);
                b = (int)(bar * 255.0f + 0.5f);
                break;
            case 1:
                r = (int)(baz * 255.0f + 0.5f);
                g = (int)(brightness * 255.0f + 0.5f);
                b = (int)(bar * 255.0f + 0.5f);
                break;
            case 2:
                r = (int)(bar * 255.0f + 0.5f);
                g = (int)(brightness * 255.0f + 0.5f);
                b = (int)(quux * 255.0f + 0.5f);
                break;
            case 3:
                r = (int)(bar * 255.0f + 0.5f);
                g = (int)(baz * 255.0f + 0.5f);
                b = (int)(brightness * 255.0f + 0.5f);
                break;
            case 4:
                r = (int)(quux * 255.0f + 0.5f);
                g = (int)(bar * 255.0f + 0.5f);
                b = (int)(brightness * 255.0f + 0.5f);
                break;
            case 5:
                r = (int)(brightness * 255.0f + 0.5f);
                g = (int)(bar * 255.0f + 0.5f);
                b = (int)(baz * 255.0f + 0.5f);
                break;
            }
        }
        // Alpha is always 255, so the result is an opaque ARGB int.
        return (255 << 24) | (r << 16) | (g << 8) | (b << 0);
    }

    public static int
    clampColor(int v) { return v > 255? 255 : (v < 0? 0 : v); }

    public ColorUtil() { }
}
