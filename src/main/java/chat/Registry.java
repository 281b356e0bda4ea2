package chat;

import java.util.Vector;

/**
 * The shared list of every ImageCanvas created; ImageCanvas also locks on it.
 */
public class Registry
{
	public Vector entries = new Vector();
}
