/*
 * Record subtype with no state of its own; its constructor passes key and label to Record.
 */
package chat;

public class Unit extends Record
{
	public Unit(int key, String label)
	{	super(key, label);
	}
}
