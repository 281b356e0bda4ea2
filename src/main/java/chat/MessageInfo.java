/*
 * Returns inherited Stats fields as strings under lookup keys, and formats the creation timestamp
 * as a date. Any key not matched here goes to Stats.getProperty.
 */
package chat;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MessageInfo extends Stats
{
	private static DateFormat dateFormat2 = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa", Locale.US);


    public Object getProperty(String key)
	{
		if (Strings.get(270).equals(key))
		{
			return String.valueOf(super.baseValue);
		}

		if (Strings.get(271).equals(key))
		{
			return String.valueOf(super.extraValue);
		}

		if (Strings.get(272).equals(key))
		{
			return String.valueOf(super.bonusValue);
		}

		// Virtual value

		if ("virtual".equals(key))
		{
			return String.valueOf(super.virtualValue);
		}

		if (Strings.get(273).equals(key))
		{
            // A createdAt of 0 counts as unset and returns a fixed string. Otherwise the epoch
            // milliseconds are formatted day first, on a 12-hour clock with an AM/PM marker.
            return super.createdAt == 0 ? Strings.get(29) : dateFormat2.format(new Date(super.createdAt));
		}

		// Keys not matched here fall back to Stats.
		return super.getProperty(key);
	}


    public MessageInfo(int id, String desc)
	{
		super(id, desc);
	}
}
