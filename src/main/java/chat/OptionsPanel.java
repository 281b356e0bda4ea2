/*
 * A form page for a set of user options held on the context. refresh copies the stored values into
 * a status choice and checkboxes, and build copies them back. Only visibleOption, soundOption and,
 * with flag 67, extraOption are reported to the server, in a single packet that is sent only when
 * one of them has changed. asText gives texts for the status choice and two of the checkboxes, and
 * null for everything else.
 */
package chat;

import java.awt.Checkbox;
import java.awt.Choice;

public final class OptionsPanel extends FormPanel {
    private Choice statusChoice;
    private Checkbox enabledBox;
    private Checkbox hiddenBox;
    private Checkbox soundBox;
    private Checkbox extraBox;
    private Checkbox visibleBox;
    private ChatContext prefs;

    public final void build() {
        // A disabled box counts as checked. This matches refresh, which disables the box and ticks
        // it when bit 61 or 62 is set in prefs.flags.
        this.prefs.enabledOption = this.enabledBox.getState() || !this.enabledBox.isEnabled();
        this.prefs.statusIndex = this.statusChoice.getSelectedIndex();
        this.prefs.hiddenOption = this.hiddenBox.getState();
        // only notify the server when one of the shared options changed
        if (this.prefs.visibleOption != this.visibleBox.getState()
                || this.prefs.soundOption != this.soundBox.getState()
                || this.prefs.hasFlag(67)
                && ((ChatContext)this.prefs).extraOption != this.extraBox.getState()) {

            // extraOption is stored here even without flag 67, although it then neither triggers
            // the send nor goes into the packet.
            this.prefs.visibleOption = this.visibleBox.getState();
            this.prefs.soundOption = this.soundBox.getState();
            ((ChatContext)this.prefs).extraOption = this.extraBox.getState();
            // Int slot (0,0) holds the context's id, and flags (0,1) to (0,3) hold the three
            // options, the third only with flag 67.
            Packet msg = new Packet(196865, 1);
            msg.put(0, 0, ((Record)this.prefs).id);
            msg.setFlag(0, 1, this.prefs.visibleOption);
            msg.setFlag(0, 2, this.prefs.soundOption);
            if (this.prefs.hasFlag(67)) {
                msg.setFlag(0, 3, this.prefs.extraOption);
            } this.prefs.send(msg);
        }
    }
    public final void refresh() {
        if (!Packet.isBitSet(this.prefs.flags, 61) && !Packet.isBitSet(this.prefs.flags, 62)) {
            this.enabledBox.setState(this.prefs.enabledOption);
        } else {
            this.enabledBox.disable();
            this.enabledBox.setState(true);
        }
        this.hiddenBox.setState(this.prefs.hiddenOption);
        this.statusChoice.select(this.prefs.statusIndex);
        this.visibleBox.setState(this.prefs.visibleOption);
        this.soundBox.setState(this.prefs.soundOption);
        this.extraBox.setState(((ChatContext)this.prefs).extraOption);
    }
    public final String asText(Object component) {
        if (component == this.statusChoice) {
            return Strings.get(395);
        }if (component == this.enabledBox) {
            // The text depends on whether the box is enabled, that is, whether refresh locked it.
            if (this.enabledBox.isEnabled()) {
                return Strings.get(396);
            }
            return Strings.get(397);
        }if (component == this.visibleBox) {
            if (this.visibleBox.getState()) {
                return Strings.get(398);
            }
            return Strings.get(399);
        }
        return null;
    }
    public OptionsPanel(ChatContext appContext) {
        super(Strings.get(105), appContext);
        this.statusChoice = new Choice();
        this.enabledBox = new Checkbox(Strings.get(400));
        this.hiddenBox = new Checkbox(Strings.get(401));
        this.visibleBox = new Checkbox(Strings.get(402));
        this.soundBox = new Checkbox(Strings.get(633));
        this.extraBox = new Checkbox(Strings.get(634));
        this.prefs = appContext;
        this.statusChoice.addItem(Strings.get(403));
        this.statusChoice.addItem(Strings.get(404));
        this.statusChoice.addItem(Strings.get(405));
        this.statusChoice.addItem(Strings.get(406));
        this.statusChoice.addItem(Strings.get(407));
        this.addLabeled(Strings.get(408), this.statusChoice);
        this.addLabeled("", this.enabledBox);
        this.addLabeled("", this.hiddenBox);
        this.addLabeled("", this.visibleBox);
        this.addLabeled("", this.soundBox);
        // The extra option appears only with flag 67. The sound box, set just after, can be used
        // only when soundPath has non-blank text.
        if (this.prefs.hasFlag(67)) {
            this.addLabeled("", this.extraBox);
        } this.soundBox.setEnabled(appContext.soundPath != null && appContext.soundPath.trim().length() > 0);
    }
}
