package chat;

import java.awt.Event;

/**
 * A column of Boolean row values, drawn as check marks. When switched on with setToggleable,
 * a click in a cell flips that row's value and marks the column changed.
 */
public class BoolProperty extends ListColumn
{
  /** Set when the user toggles a cell; pages clear it after a save. */
  public boolean changed = false;
  private boolean toggleable = false;

    public BoolProperty(String key) {
        super(key);
    }

    public BoolProperty(String title, String key) {
        super(title, key);
    }

    /**
     * Makes the cells of this column toggleable by the user.
     */
    public final void setToggleable(boolean bl) {
        toggleable = bl;
    }

    /**
     * Sets the row's value for this column's key.
     */
    public final void setValue(ItemData row, boolean bl) {
        row.setProperty(key, Boolean.valueOf(bl));
        if (owner != null)
            owner.repaintItem(row);
    }

    public final void setSortable(boolean bl) {
        sortable = bl;
    }

    /**
     * A click (6301, posted by ItemListCanvas when the button is released on the pressed row)
     * flips the row's value in a toggleable column.
     */
    @Override
    public boolean handleEvent(Event event, ItemData row) {
        if (!toggleable || event.id != 6301)
            return super.handleEvent(event, row);
        row.setProperty(key, Boolean.valueOf(!Boolean.TRUE.equals(row.getProperty(key))));
        changed = true;
        owner.repaintItem(row);
        return true;
    }
}
