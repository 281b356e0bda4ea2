package chat;

import java.awt.List;
import java.util.Collections;
import java.util.Vector;

/**
 * ProfileEditor's choice of the user an account belongs to: the users' names, of which one or
 * none is selected.
 */
final class UserList extends List
{
	/**
	 * The names in the order shown.
	 */
	final Names list = new Names();
	
	/**
	 * After list.sort() a new name goes to its alphabetical place.
	 */
	public final void addItem(UserEntry user)
	{
		int at = this.list.size();
		while (this.list.sorted && at > 0 && ((String) this.list.get(at - 1)).compareToIgnoreCase(user.name) > 0)
		{
			at--;
		}
		
		this.list.add(at, user.name);
		add(user.name, at);
	}
	
	/**
	 * A name that is not listed leaves no user selected.
	 */
	public final void select(String name)
	{
		int at = this.list.indexOf(name);
		if (at < 0 && getSelectedIndex() >= 0)
		{
			deselect(getSelectedIndex());
		}
		else if (at >= 0)
		{
			select(at);
		}
	}
	
	public final void setSelectedIndex(int index)
	{
		if (index < this.list.size())
		{
			select(index);
		}
	}
	
	/**
	 * The selected user's name, or null.
	 */
	public final String getSelected()
	{
		return getSelectedItem();
	}
	
	/**
	 * The names, sorted or in the order added.
	 */
	final class Names extends Vector
	{
		boolean sorted;
		
		/**
		 * Puts the names in alphabetical order, ignoring case, and keeps later ones in it.
		 */
		final void sort()
		{
			Collections.sort(this, String.CASE_INSENSITIVE_ORDER);
			this.sorted = true;
			UserList.this.removeAll();
			for (int i = 0; i < size(); i++)
			{
				UserList.this.add((String) get(i));
			}
		}
	}
}
