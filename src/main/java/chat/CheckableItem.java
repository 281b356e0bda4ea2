package chat;

public final class CheckableItem extends UserEntry implements ItemData {
    public boolean flagged;

	/**
	 * Returns false for names it does not handle. "select" expects a Boolean; null or another type
	 * throws.
	 */
	public final boolean setProperty(String name, Object value) {
        if ("name".equals(name)) {
            this.name = (String) value;
            return true;
        } else if ("select".equals(name)) {
            boolean state = ((Boolean) value).booleanValue();
            // state changes only when flag 125 actually flips; the flag itself is always set.
            if (hasFlag(125) != state)
                this.state = (state ? 1 : 0);
            setFlag(125, state);
            return true;
        } else
            return false;
    } 
	
    public final Object getProperty(String name) {
        if ("select".equals(name)) {
            // "select" reports flag 125; other names go to UserEntry.
            return new Boolean(hasFlag(125));
        } else
            return super.getProperty(name);
    } 

	public final String describe() {
        return MessageFormat.format(Strings.get(73), new String[] { name });		
    } 

	public CheckableItem(int id, String name) {
        super(id, name);
    } 

	/**
	 * updateSortTier runs last so it sees every copied field.
	 */
	public CheckableItem(UserEntry item) {
        this(item.id, item.name);
        rank = item.rank;
		badge = item.badge;
        group = item.group;
        count = item.count;
        flags = item.flags;
        enabled = item.enabled;
        type = item.type;
        starInfo = item.starInfo;
        icon = item.icon;
        copyProperties(item.properties);
        updateSortTier();
    } 

}
