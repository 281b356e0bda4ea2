/*
 * Record holding numeric stat values and a creation time. getProperty returns them as strings and
 * compareBy orders two Stats by one of them. Both choose the field by comparing the key to entries
 * of the Strings table.
 */
package chat;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Stats extends Record
{
	/**
	 * A 12-hour clock with an AM/PM marker in the US locale, shared by all instances.
	 */
	static public DateFormat dateFormat =
		new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa", Locale.US);
	
	public int index, slot, flags;
	public String name, title, description;
	public int level;
	public int baseValue = 0;
	public int bonusValue = 0;
	public int extraValue = 0;
	public int virtualValue = 0;
	public long createdAt;

	public Object getProperty(String key)
	{
		if (Strings.get(270).equals(key))
			return String.valueOf(baseValue);
		else
		if (Strings.get(271).equals(key))
			return String.valueOf(extraValue);
		else
		if (Strings.get(272).equals(key))
			return String.valueOf(bonusValue);
		else
		if (Strings.get(273).equals(key))
			return dateFormat.format(new Date(createdAt));
		else return super.getProperty(key);
	}

	/**
	 * Returns the other record's value minus this one's, and for the creation time its sign;
	 * unmatched names and non-Stats records fall back to Record.
	 */
	public final int compareBy(ItemData a, String statName)
	{
		if (a instanceof Stats)
		{
			Stats b = (Stats)a;
			if (Strings.get(273).equals(statName))
				return Long.signum(b.createdAt - createdAt);
			else
			if (Strings.get(270).equals(statName))
				return b.baseValue - baseValue;
			else
			if (Strings.get(271).equals(statName))
				return b.extraValue - extraValue;
			else
			if ("virtual".equals(statName))
				return b.virtualValue - virtualValue;
			else
			if (Strings.get(272).equals(statName))
				return b.bonusValue - bonusValue;
		}
		return super.compareBy(a, statName);
	}

	public Stats(int id, String description)
	{	super(id, description);
		title = name = null;
		this.description = null;
		createdAt = 0L;
		// Sets the low ten flag bits; a createdAt of 0 formats as the epoch.
		flags = 0x03FF;
	}
}
