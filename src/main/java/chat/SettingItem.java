package chat;

/**
 * A record whose "enabled" setting is kept in the owner's access record.
 */

final class SettingItem extends Record
{
	private int index;
	private final ProfileEditor owner;
	private String description;

	public final Object getProperty(String key )
	{
		// "enabled" is read from and written to the owner's access record at this index, not kept
		// in the record itself.
		if ("enabled".equals(key))
		{	return new Boolean (owner.accessRecord.hasFlag (index));
		}

		return super.getProperty(key);
	}

	public final boolean setProperty(String key, Object value )
	{
		// The value must be a Boolean. Other keys go to Record.
		if ("enabled".equals(key))
		{	owner.accessRecord.setFlag (index, ((Boolean) value).booleanValue());
			return true;
		}

		return super.setProperty(key, value);
	}

	public final String getName()
	{
		return description;
	}

	public SettingItem(ProfileEditor owner, String identifier, String description, int index )
	{
		super(0, identifier);

		this.owner = owner;
		this.index = index;
		this.description = description;
	}
}
