package chat;

/**
 * A form handler that is told of the item when FormDialog's five-argument constructor opens it.
 */
public interface ItemFormHandler
{
    void prepareItem(Record item);
}
