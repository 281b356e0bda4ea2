/*
 * A list editor that keeps each record in two places: the ColumnTable the user sees and an
 * ItemQueue that stores records by slot. insertItem and the arrow handlers keep the two in step.
 * handleEvent drives the panel. Selecting a row calls updateButtons. Edit and add open a
 * FormDialog over one record and keep it in dialog. Toggle flips flag 63, and the arrows swap a
 * record's id with its nearest neighbour's. Every change sets modified and gives the records it
 * touches status 1, which countChanged totals.
 */
package chat;

import java.awt.Cursor;
import java.awt.Event;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.text.MessageFormat;

/**
 * Abstract list panel with edit, toggle and add buttons and up and down arrows for reordering.
 * Subclasses supply the replacement record and the dialog callbacks.
 */
public abstract class ItemPanel extends FormPanel {
    protected ColumnTable list;
    protected ItemQueue items;
    /**
     * These are only the starting sizes: the constructor resizes edit, toggle and add to one
     * shared width.
     */
    private ActionButton editButton = new ActionButton(80, 20);
    protected ActionButton addButton = new ActionButton(80, 20);
    protected ActionButton toggleButton = new ActionButton(80, 20);
    protected ActionButton upButton;
    protected ActionButton downButton = new ActionButton(30, 30);
    private String subject;
    /**
     * Null while no editor is open. insertItem and onDialogCancelled set it back to null after
     * disposing it.
     */
    protected FormDialog dialog = null;
    protected ChatContext session;
    protected boolean showBanner = false;
    protected String[] tags = null;
    /**
     * insertItem sets this column true for a new record with flag 62. updateButtons never lets
     * such a record be toggled.
     */
    protected BoolProperty defaultColumn = new BoolProperty(null, "default");
    private ListColumn idColumn = new ListColumn("ID");
    protected ListColumn nameColumn = new ListColumn(Strings.get(27), "name");

    public final String[] getTags() {
        return this.tags;
    }

    public final void addColumn(ListColumn column) {
        this.list.addColumn(column);
    }

    public final void sortByColumn(ListColumn column, int index) {
        this.list.insertColumn(column, index);
    }

    /**
     * With no item, or nothing selected in the list, all four buttons are disabled. Otherwise the
     * toggle label and the row's flagged state follow flag 63. Edit needs the item to be marked.
     * Toggle also needs the item to be removable and to lack flag 62.
     */
    public void updateButtons(Record item) {
        if (item != null && this.list.getSelectedIndex() != -1) {
            boolean marked = this.list.isMarked(item);
            if (item.hasFlag(63)) {
                this.toggleButton.setLabel(Strings.get(17));
                this.list.setFlagged(item, true);
            } else {
                this.toggleButton.setLabel(Strings.get(15));
                this.list.setFlagged(item, false);
            }

            if (marked) {
                this.editButton.enable();
            } else {
                this.editButton.disable();
            }

            if (item.removable && marked && !item.hasFlag(62)) {
                this.toggleButton.enable();
            } else {
                this.toggleButton.disable();
            }

            // Arrows are decided only while they are visible. For the first record, up is off, and
            // down is on if a second record exists. For the record in the last slot, up is on and
            // down is off. For any other record, down is on, and up is off only when this is the
            // second record and the first is not marked.
            if (this.upButton.isVisible() && marked) {
                if (item == this.items.itemAt(0)) {
                    if (this.items.itemAt(1) != null) {
                        this.downButton.enable();
                    }

                    this.upButton.disable();
                } else if (item == this.items.slotAt(this.items.slotCount() - 1)) {
                    this.upButton.enable();
                    this.downButton.disable();
                } else {
                    this.downButton.enable();
                    if (item == this.items.itemAt(1) && !this.list.isMarked((Record)this.items.itemAt(0))) {
                        this.upButton.disable();
                    } else {
                        this.upButton.enable();
                    }
                }
            }

            // An unmarked item, or one with no slot until it is saved, always ends with both
            // arrows off, overriding the choices above.
            if (!marked || this.items.slotOf(item) < 0) {
                this.upButton.disable();
                this.downButton.disable();
            }

        } else {
            this.editButton.disable();
            this.toggleButton.disable();
            this.upButton.disable();
            this.downButton.disable();
        }
    }

    public boolean handleEvent(Event event) {
        Record selected;
        switch (event.id) {
            case Event.LIST_SELECT:
                // For a selection, event.arg carries the selected record itself.
                this.updateButtons((Record)event.arg);
                return true;
            case Event.LIST_DESELECT:
                this.updateButtons(null);
                return true;
            case Event.ACTION_EVENT:
                selected = (Record)this.list.getSelected();
                // Editing opens only while no dialog is held, either from the edit button or from
                // an action on the list while edit is enabled. Cursor 3 is the wait cursor, shown
                // while the modal-style dialog is open.
                if (this.dialog == null && (event.target == this.list && this.editButton.isEnabled() || event.target == this.editButton) && selected != null) {
                    this.setCursor(Cursor.getPredefinedCursor(3));
                    this.dialog = new FormDialog(this.subject, this, selected, this.showBanner, this.session, (byte) 0);
                    this.dialog.setVisible(true);
                    this.setCursor(Cursor.getDefaultCursor());
                    this.list.requestFocus();
                } else if ((this.dialog == null || !this.dialog.isVisible()) && event.target == this.addButton) {
                    Record replacement;
                    if ((replacement = this.pickReplacement()) != null) {
                        this.modified = true;
                        this.setCursor(Cursor.getPredefinedCursor(3));
                        this.dialog = new FormDialog(this.subject, this, replacement, this.showBanner, this.session, (byte) 0);
                        this.dialog.setVisible(true);
                        this.setCursor(Cursor.getDefaultCursor());
                        this.list.requestFocus();
                    }
                }

                // Clearing flag 63 also calls clearSelection, which is empty here so subclasses
                // can override it. Setting the flag keeps the selection. Either way status 1 makes
                // countChanged count the record.
                if (event.target == this.toggleButton) {
                    if (selected.hasFlag(63)) {
                        this.modified = true;
                        selected.setFlag(63, false);
                        selected.status = 1;
                        this.list.setFlagged(selected, false);
                        this.toggleButton.setLabel(Strings.get(15));
                        this.clearSelection();
                    } else {
                        this.modified = true;
                        selected.setFlag(63, true);
                        selected.status = 1;
                        this.list.setFlagged(selected, true);
                        this.toggleButton.setLabel(Strings.get(17));
                    }

                    this.list.repaintItem(selected);
                    this.list.requestFocus();
                }

                // Scans forward from the record's slot past empty slots, then swaps ids with the
                // record it finds. For example, if moved is in slot 2 with id 2, slot 3 is empty,
                // and other is in slot 4 with id 4, then moved gets id 4 and other id 2. other is
                // stored at slot 2, its new id, and moved at slot 4.
                if (event.target == this.downButton) {
                    Record moved = selected;
                    ItemPanel panel = this;
                    int slot = panel.items.slotOf(moved);

                    while(panel.items.slotAt(++slot) == null && panel.items.slotCount() > slot) {
                        // skip empty slots
                    }

                    Record other;
                    int otherId = (other = (Record)panel.items.slotAt(slot)).id;
                    other.id = moved.id;
                    moved.id = otherId;
                    other.status = 1;
                    moved.status = 1;
                    panel.items.putAt(other, other.id);
                    panel.items.putAt(moved, slot);
                    panel.list.repaintAll();
                    panel.modified = true;
                    panel.updateButtons(moved);
                }

                // This mirrors the down arrow, scanning backward to the nearest filled slot before
                // the swap.
                if (event.target == this.upButton) {
                    Record moved = selected;
                    ItemPanel panel = this;
                    int slot = panel.items.slotOf(moved);

                    while(panel.items.slotAt(--slot) == null && slot >= 0) {
                        // skip empty slots
                    }

                    Record other;
                    int otherId = (other = (Record)panel.items.slotAt(slot)).id;
                    other.id = moved.id;
                    moved.id = otherId;
                    other.status = 1;
                    moved.status = 1;
                    panel.items.putAt(other, other.id);
                    panel.items.putAt(moved, slot);
                    panel.list.repaintAll();
                    panel.modified = true;
                    panel.updateButtons(moved);
                }

                return true;
            default:
                return super.handleEvent(event);
        }
    }

    /**
     * Empties both the table and the queue, so the two stay in step.
     */
    public void refresh() {
        this.list.clearItems();
        this.items.clear();
    }

    public void clearSelection() {
    }

    /**
     * The queue always receives the record. If the table lacks it, the row is appended, the
     * default column is set when flag 62 is present, and an open dialog moves on to a fresh record
     * from pickReplacement, or closes when there is none. If the row exists, it is replaced and
     * any dialog closes. The buttons are then refreshed for this record.
     */
    public void insertItem(Record item) {
        int index = this.list.indexOf(item);
        this.items.put(item);
        if (index == -1) {
            this.list.addItem(item);
            if (item.hasFlag(62)) {
                this.defaultColumn.setValue(item, true);
            }

            if (this.dialog != null) {
                Record replacement;
                if ((replacement = this.pickReplacement()) != null) {
                    this.dialog.setItem(replacement);
                } else {
                    this.dialog.dispose();
                    this.dialog = null;
                }
            }
        } else {
            this.list.setItem(item, index);
            if (this.dialog != null) {
                this.dialog.dispose();
                this.dialog = null;
            }
        }

        this.updateButtons(item);
    }

    /**
     * The item is ignored. dialog must be non-null here, because it is disposed without a check.
     */
    public void onDialogCancelled(Record item, FormDialog source) {
        this.dialog.dispose();
        this.dialog = null;
    }

    /**
     * Returns help text for the three main buttons, with the subject named in lower case. A
     * disabled button gets a no-selection message when nothing is selected, otherwise a message
     * for that button. Any other value, and a disabled add button while a row is selected, give
     * null.
     */
    public final String asText(Object value) {
        String subjectText = this.subject.toLowerCase();
        if (value instanceof ActionButton) {
            if (((ActionButton)value).isEnabled()) {
                if (value == this.addButton) {
                    return MessageFormat.format(Strings.get(88), new String[]{subjectText});
                }

                if (value == this.editButton) {
                    return MessageFormat.format(Strings.get(89), new String[]{subjectText});
                }

                if (value == this.toggleButton) {
                    // Label 15 is the one shown while flag 63 is clear, so it selects the message
                    // for setting the flag.
                    if (this.toggleButton.label.equals(Strings.get(15))) {
                        return MessageFormat.format(Strings.get(94), new String[]{subjectText});
                    }

                    return MessageFormat.format(Strings.get(93), new String[]{subjectText});
                }
            } else {
                if (this.list.getSelectedIndex() < 0) {
                    return MessageFormat.format(Strings.get(90), new String[]{subjectText});
                }

                if (value == this.editButton) {
                    return MessageFormat.format(Strings.get(92), new String[]{subjectText});
                }

                if (value == this.toggleButton) {
                    return MessageFormat.format(Strings.get(91), new String[]{subjectText});
                }
            }
        }

        return null;
    }

    public void show() {
        super.show();
        this.list.requestFocus();
    }

    public final int getItemCount() {
        return this.items.size();
    }

    /**
     * Counts the records in the queue whose status is 1, the mark every edit, toggle and move
     * leaves.
     */
    public final int countChanged() {
        int total = 0;

        for(int index = 0; index < this.items.size(); ++index) {
            if (((Record)this.items.get(index)).status == 1) {
                ++total;
            }
        }

        return total;
    }

    /**
     * Returns the record that add and insertItem open next, or null to open nothing.
     */
    public abstract Record pickReplacement();

    public abstract void addFields(FormDialog source);

    public abstract boolean handleDialogEvent(FormDialog source, Event event);

    /**
     * Once the arrows are hidden, updateButtons stops enabling them and only ever disables them.
     */
    protected final void hideArrows() {
        this.upButton.hide();
        this.downButton.hide();
    }

    public abstract boolean isAllowed(Record item);

    public abstract void onItemChanged(Record item);

    public final Record getItem(int index) {
        return (Record)this.items.get(index);
    }

    /**
     * Reads by slot rather than by position, so an empty slot gives null, as the arrow loops rely
     * on.
     */
    public final Record getVisibleItem(int slot) {
        return (Record)this.items.slotAt(slot);
    }

    public ItemPanel(ChatContext session, String title, String subject) {
        super(title, session);
        this.upButton = new ActionButton(30, 30);
        this.upButton.setIcon(ChatContext.upArrow);
        this.downButton.setIcon(ChatContext.downArrow);
        this.session = session;
        this.subject = subject;
        this.items = new ItemQueue(1000);
        this.list = new ColumnTable();
        this.list.addColumn(this.idColumn);
        this.list.addColumn(this.nameColumn);
        this.list.enableScrollBar();
        this.idColumn.highlighted = true;
        this.nameColumn.highlighted = true;
        this.list.setCurrentColumn(this.idColumn);
        this.idColumn.alignment = 2;
        // Repaints only when the column already belongs to a table.
        if (this.idColumn.owner != null) {
            this.idColumn.owner.repaintColumn(this.idColumn);
        }

        Panel container = new Panel();
        GridBagConstraints constraints = new GridBagConstraints();
        GridBagLayout layout = new GridBagLayout();
        container.setLayout(layout);
        constraints.insets = new Insets(4, 4, 4, 4);
        // The list takes every row (gridheight 0) and all spare space. Each button then ends its
        // row (gridwidth 0), so the buttons stack in a column to the right.
        constraints.gridwidth = -1;
        constraints.gridheight = 0;
        constraints.weighty = 1.0D;
        constraints.weightx = 1.0D;
        constraints.fill = 1;
        this.list.resize(250, 220);
        FieldWrapper wrapper = new FieldWrapper(this.list);
        layout.setConstraints(wrapper, constraints);
        container.add(wrapper);
        FontMetrics metrics = this.editButton.getFontMetrics(this.editButton.getFont());
        int width = metrics.stringWidth(Strings.get(16));
        int toggleWidth = metrics.stringWidth(Strings.get(15));
        int addWidth = metrics.stringWidth(Strings.get(14));
        if (toggleWidth > width) {
            width = toggleWidth;
        }

        if (addWidth > width) {
            width = addWidth;
        }

        // The buttons share the widest of the three labels plus 20. For example, label widths 40,
        // 55 and 30 give 75.
        width += 20;
        constraints.gridwidth = 0;
        constraints.gridheight = 1;
        constraints.fill = 0;
        constraints.weighty = 0.0D;
        constraints.weightx = 0.0D;
        layout.setConstraints(this.editButton, constraints);
        this.editButton.setLabel(Strings.get(16));
        this.editButton.resize(width, 20);
        container.add(this.editButton);
        this.toggleButton.setLabel(Strings.get(15));
        this.toggleButton.resize(width, 20);
        layout.setConstraints(this.toggleButton, constraints);
        container.add(this.toggleButton);
        // The add button is anchored north with vertical weight 1. It absorbs the spare height,
        // so the arrows sit at the bottom.
        constraints.anchor = 11;
        constraints.weighty = 1.0D;
        this.addButton.setLabel(Strings.get(14));
        this.addButton.resize(width, 20);
        layout.setConstraints(this.addButton, constraints);
        container.add(this.addButton);
        constraints.weighty = 0.0D;
        // Anchor 15 is south. gridheight 0 on the down arrow makes it the last cell in the column.
        constraints.anchor = 15;
        layout.setConstraints(this.upButton, constraints);
        container.add(this.upButton);
        constraints.gridheight = 0;
        layout.setConstraints(this.downButton, constraints);
        container.add(this.downButton);
        constraints.anchor = 11;
        this.addField(container, 1, 1.0F, 1.0F);
    }
}
