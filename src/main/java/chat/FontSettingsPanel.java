/*
 * A form page for choosing the chat font and theme colours, with three preview lines that show the
 * result. refresh copies the current theme into the font, size and style choices and the colour
 * pickers, and styles the previews from the stored theme. action restyles the previews from
 * whatever is selected now, without storing anything. build writes the picker colours into the
 * theme and applies the chosen font. asText returns a text string for most controls and null for
 * any control it does not cover.
 */
package chat;

import java.awt.Choice;
import java.awt.Color;
import java.awt.Container;
import java.awt.Event;
import java.awt.Font;

public final class FontSettingsPanel extends FormPanel {
    private FontChoice fontChooser;
    private ColorButton foregroundPicker;
    private ColorButton backgroundPicker;
    private ColorButton altBackgroundPicker;
    private ColorButton linkPicker;
    private ColorButton highlightPicker;
    /**
     * Preview lines: the top one uses the plain font, and the middle and bottom ones use the bold
     * version of it.
     */
    private ColorPreview previewTop;
    private ColorPreview previewMiddle;
    private ColorPreview previewBottom;
    private Choice sizeChoice;
    private Choice styleChoice;
    private ChatContext prefs;
    /**
     * Each ColorButton holds its chosen colour as its AWT background, which is why getBackground
     * is read here rather than a colour field.
     */
    public final void build() {
        // The selected style index is passed straight in as the Font style value (0 plain, 1 bold,
        // 2 italic, 3 both), so the style items must stay in that order. The size items are all
        // numeric strings, so parseInt cannot fail on them.
        Font font = new Font(
            this.fontChooser.getSelectedItem(),
            this.styleChoice.getSelectedIndex(),
            Integer.parseInt(this.sizeChoice.getSelectedItem())
        );
        this.prefs.theme.foreground = this.foregroundPicker.getBackground();
        this.prefs.theme.altBackground = this.altBackgroundPicker.getBackground();
        this.prefs.theme.background = this.backgroundPicker.getBackground();
        this.prefs.theme.highlight = this.highlightPicker.getBackground();
        this.prefs.theme.link = this.linkPicker.getBackground();
        this.prefs.applyFont(font);
    }
    public final void refresh() {
        Font font = this.prefs.theme.getFont();
        String name = this.prefs.theme.fontName;
        int size = this.prefs.theme.fontSize;
        int style = this.prefs.theme.fontStyle;
        // OR-ing in 1 (Font.BOLD) keeps italic if it is set; for example, style 2 (italic) becomes
        // 3 (bold italic).
        Font boldFont = new Font(name, style | 1, size);
        
        this.fontChooser.select(name);
        this.sizeChoice.select(String.valueOf(size));
        this.styleChoice.select(style);
        this.foregroundPicker.setColor(this.prefs.theme.foreground);
        this.linkPicker.setColor(this.prefs.theme.link);
        this.highlightPicker.setColor(this.prefs.theme.highlight);
        this.backgroundPicker.setColor(this.prefs.theme.background);
        this.altBackgroundPicker.setColor(this.prefs.theme.altBackground);
        
        this.previewTop.setFonts(font, font);
        this.previewTop.setBackground(this.prefs.theme.background);
        this.previewTop.setColors(this.prefs.theme.foreground, Color.black);
        
        this.previewMiddle.setFonts(boldFont, boldFont);
        
        // In altBackgroundMode the middle line sits on the alternate background and is given the
        // foreground colour. Otherwise it sits on the normal background, and the alternate colour
        // takes the place the foreground colour has in the other case.
        if (this.prefs.altBackgroundMode) {
            this.previewMiddle.setBackground(this.prefs.theme.altBackground);
            this.previewMiddle.setColors(this.prefs.theme.foreground, Color.black);
        } else {
            this.previewMiddle.setBackground(this.prefs.theme.background);
            this.previewMiddle.setColors(this.prefs.theme.altBackground, Color.black);
        }
        
        this.previewBottom.setFonts(boldFont, boldFont);
        this.previewBottom.setBackground(this.prefs.theme.highlight);
        this.previewBottom.setColors(this.prefs.theme.link, Color.black);
    }
    public final String asText(Object component) {
        if (component == this.fontChooser) {
            return Strings.get(325);
        }
        if (component == this.sizeChoice) {
            return Strings.get(326);
        }
        if (component == this.styleChoice) {
            return Strings.get(327);
        }
        if (component == this.foregroundPicker) {
            return Strings.get(328);
        }
        if (component == this.backgroundPicker) {
            return Strings.get(329);
        }
        if (component == this.altBackgroundPicker) {
            // The alternate picker has two possible texts, chosen by altBackgroundMode, just as
            // the constructor chooses between two labels for it.
            if (this.prefs.altBackgroundMode) {
                return Strings.get(330);
            }
            return Strings.get(331);
        }
        if (component == this.linkPicker) {
            return Strings.get(332);
        }
        if (component == this.highlightPicker) {
            return Strings.get(333);
        }
        if (component == this.previewTop) {
            return Strings.get(334);
        }
        return null;
    }
    /**
     * Runs for any action in the panel and rebuilds all three previews from the live controls. It
     * repeats refresh's styling but reads the pickers instead of the theme. Returning true
     * consumes the event.
     */
    public final boolean action(Event event, Object target) {
        int fontSize = Integer.parseInt(this.sizeChoice.getSelectedItem());
        int fontStyle = this.styleChoice.getSelectedIndex();
        String fontName = this.fontChooser.getSelectedItem();
        Font boldFont = new Font(fontName, fontStyle | 1, fontSize);
        this.previewTop.setFonts(new Font(fontName, fontStyle, fontSize), new Font(fontName, fontStyle, fontSize));
        this.previewTop.setBackground(this.backgroundPicker.getBackground());
        this.previewTop.setColors(this.foregroundPicker.getBackground(), Color.black);
        this.previewMiddle.setFonts(boldFont, boldFont);
        if (this.prefs.altBackgroundMode) {
            this.previewMiddle.setBackground(this.altBackgroundPicker.getBackground());
            this.previewMiddle.setColors(this.foregroundPicker.getBackground(), Color.black);
        } else {
            this.previewMiddle.setBackground(this.backgroundPicker.getBackground());
            this.previewMiddle.setColors(this.altBackgroundPicker.getBackground(), Color.black);
        }
        this.previewBottom.setFonts(boldFont, boldFont);
        this.previewBottom.setBackground(this.highlightPicker.getBackground());
        this.previewBottom.setColors(this.linkPicker.getBackground(), Color.black);
        return true;
    }
    public FontSettingsPanel(ChatContext prefs) {
        super(Strings.get(335), prefs);
        this.foregroundPicker = new ColorButton(prefs);
        this.backgroundPicker = new ColorButton(prefs);
        this.altBackgroundPicker = new ColorButton(prefs);
        this.linkPicker = new ColorButton(prefs);
        this.highlightPicker = new ColorButton(prefs);
        this.sizeChoice = new Choice();
        this.styleChoice = new Choice();
        this.previewTop = new ColorPreview();
        this.previewMiddle = new ColorPreview();
        this.previewBottom = new ColorPreview();
        this.prefs = prefs;
        this.fontChooser = new FontChoice();
        this.previewTop.setText(Strings.get(336));
        this.previewMiddle.setText(Strings.get(337));
        this.previewBottom.setText(Strings.get(338));
        // The preview panel stacks the three lines north, centre and south.
        Container previewPanel;
        (previewPanel = new BorderPanel(2, 2, 2, 2, (byte) 0)).add("North", this.previewTop);
        previewPanel.add("Center", this.previewMiddle);
        previewPanel.add("South", this.previewBottom);

        // These sizes are the only values build and action can parse.
        this.sizeChoice.addItem("9");
        this.sizeChoice.addItem("10");
        this.sizeChoice.addItem("12");
        this.sizeChoice.addItem("14");
        this.sizeChoice.addItem("16");
        this.sizeChoice.addItem("18");
        this.sizeChoice.addItem("20");
        this.sizeChoice.addItem("22");
        this.sizeChoice.addItem("24");
        this.styleChoice.addItem(Strings.get(217));
        this.styleChoice.addItem(Strings.get(218));
        this.styleChoice.addItem(Strings.get(219));
        this.styleChoice.addItem(Strings.get(220));
        this.addLabeled(Strings.get(339), this.fontChooser);
        this.addLabeled(Strings.get(340), this.sizeChoice);
        this.addLabeled(Strings.get(341), this.styleChoice);
        this.addLabeled(Strings.get(342), this.foregroundPicker);
        // The alternate picker's label is chosen once, here, from altBackgroundMode. asText makes
        // the same choice again each time it is asked.
        if (prefs.altBackgroundMode) {
            this.addLabeled(Strings.get(343), this.altBackgroundPicker);
        } else {
            this.addLabeled(Strings.get(344), this.altBackgroundPicker);
        } this.addLabeled(Strings.get(345), this.linkPicker);
        this.addLabeled(Strings.get(346), this.highlightPicker);
        this.addLabeled(Strings.get(347), this.backgroundPicker);
        this.addFull(previewPanel);
    }
}
