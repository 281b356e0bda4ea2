package chat;

import java.util.Vector;

/**
 * Records in queue order, plus a table of slots indexed by record id. Ids outside the table, such
 * as -999 for a record the server has not numbered, have no slot.
 */
public class ItemQueue extends Vector
{
    private Object[] slots;

    public ItemQueue()
    {
        this(1000);
    }

    public ItemQueue(int capacity)
    {
        slots = new Object[capacity];
    }

    /**
     * Adds the record unless it is queued already, and stores it in the slot of its id.
     */
    public void put(Object item)
    {
        if (!contains(item))
        {
            addElement(item);
        }
        putAt(item, ((Record) item).id);
    }

    public void putAt(Object item, int slot)
    {
        if (slot >= 0 && slot < slots.length)
        {
            slots[slot] = item;
        }
    }

    /**
     * Answers null for an empty slot or one outside the table.
     */
    public Object slotAt(int slot)
    {
        return slot >= 0 && slot < slots.length ? slots[slot] : null;
    }

    /**
     * The record in the n-th slot in use, the order the arrows move records in; null past the
     * last.
     */
    public Object itemAt(int n)
    {
        for (int slot = 0; slot < slots.length; slot++)
        {
            if (slots[slot] != null && n-- == 0)
            {
                return slots[slot];
            }
        }
        return null;
    }

    /**
     * One past the highest slot in use.
     */
    public int slotCount()
    {
        int count = slots.length;
        while (count > 0 && slots[count - 1] == null)
        {
            count--;
        }
        return count;
    }

    public int slotOf(Object item)
    {
        for (int slot = 0; slot < slots.length; slot++)
        {
            if (slots[slot] == item)
            {
                return slot;
            }
        }
        return -1;
    }

    /**
     * The queue index of the record with this id, or -1.
     */
    public int positionOf(int id)
    {
        for (int index = 0; index < size(); index++)
        {
            if (((Record) get(index)).id == id)
            {
                return index;
            }
        }
        return -1;
    }

    /**
     * The first record with this name, or null.
     */
    public Object lookup(String name)
    {
        for (int index = 0; index < size(); index++)
        {
            if (((Record) get(index)).name != null && ((Record) get(index)).name.equals(name))
            {
                return get(index);
            }
        }
        return null;
    }

    public Object findById(int id)
    {
        int index = positionOf(id);
        return index < 0 ? null : get(index);
    }

    public void clear()
    {
        super.clear();
        slots = new Object[slots.length];
    }

    public Object clone()
    {
        ItemQueue copy = (ItemQueue) super.clone();
        copy.slots = (Object[]) slots.clone();
        return copy;
    }
}
