/*
 * Callback that receives a record paired with an associated value.
 */
package chat;

public interface ValueListener
{
    void accept(Object record, Object value);
}
