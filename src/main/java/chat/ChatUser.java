/*
 * A list entry for a user. It adds lock, arrow and temporary icons to the shown properties, a
 * display name that can carry a title, and sorting that puts flag-50 entries first.
 */
package chat;

import java.text.MessageFormat;

public class ChatUser extends GroupEntry implements ItemData
{
	public boolean arrowEnabled;
	public boolean visible;


	public Object getProperty(String s)
	{
		if("users".equals(s))
			return new Integer(userCount);
		else if("lock".equals(s))
		{
			// Locked means a password exists that is not open; the text "*" stands in when no icon
			// is loaded.
			if(password != null && !password.isOpen())
			{
				if(ChatContext.lockIcon != null)
					return ChatContext.lockIcon;
				else
					return "*";
			}
			else
				return null;
		}
		else if("arrow".equals(s))
		{
			if(this.arrowEnabled)
			{
				if(ChatContext.arrowIcon != null)
					return ChatContext.arrowIcon;
				else
					return null;
			}
			else
				return null;
		}
		else if("temporary".equals(s))
		{
			// Flag 58 marks a temporary entry, shown as "T" when the mark icon is missing.
			if(this.hasFlag(58))
			{
				if(ChatContext.markIcons[2] != null)
					return ChatContext.markIcons[2];
				else
					return "T";
			}
			else
				return null;
		}
		else
			return super.getProperty(s);
	}


	public String getDisplayName()
	{
		String s = null;
		if(this.arrowEnabled)
			s = MessageFormat.format(Strings.get(467), new String[]{this.name});
		else
			s = MessageFormat.format(Strings.get(0), new String[]{this.name});
			
		// With a title, the formatted text loses its last character and then gets ": " and the
		// title.
		if(this.title != null)
			s = new StringBuffer().append(s.substring(0, s.length() - 1)).append(": ").append(this.title).toString();
			
		return s;
	}


	public final int compareBy(ItemData u, String s)
	{
		int i = 0;
		int j = 0;
		// A flag-50 entry gets rank -1 and others 0, so flag-50 entries sort before the rest under
		// both keys. For example, i = -1 and j = 0 returns -1.
		if(this.hasFlag(50))
			i = -1;
		if(((Record) u).hasFlag(50))
			j = -1;
			
		if("users".equals(s))
		{
			if(u instanceof GroupEntry)
			{
				if(i == j)
					return ((GroupEntry) u).userCount - this.userCount;
				else if(i < j)
					return -1;
				else
					return 1;
			}
			else
				return super.compareBy(u, s);
		}
		else
		{
			if("name".equals(s))
			{
				if(i == j)
					return this.name.toLowerCase().compareTo(((Record) u).name.toLowerCase());
				else if(i < j)
					return -1;
				else
					return 1;
			}
			else
				return super.compareBy(u, s);
		}
	}


	public ChatUser(int i, String s)
	{
		super(i, s);
		this.arrowEnabled = false;
		this.visible = true;
	}
}
