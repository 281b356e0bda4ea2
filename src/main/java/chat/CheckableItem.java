/*
 * UserEntry copy that keeps a selected state in flag 125 and exposes it as the "select" property,
 * with "name" also writable. The copy constructor builds one from any UserEntry.
 */
package chat;

import java.text.MessageFormat;

public final class CheckableItem extends UserEntry implements ItemData {

	public final boolean setProperty(String name, Object value) {
        if ("name".equals(name)) {
            this.name = (String) value;
            return true;
        } else if ("select".equals(name)) {
            // The value must be a Boolean; status becomes 1 or 0 only when the state really
            // changes, so reselecting keeps the old status. Unknown names return false without
            // reaching the superclass, unlike getProperty.
            boolean state = ((Boolean) value).booleanValue();
            if (hasFlag(125) != state)
                this.status = (state ? 1 : 0);
            setFlag(125, state);
            return true;
        } else
            return false;
    } 
	
    public final Object getProperty(String name) {
        if ("select".equals(name)) {
            return new Boolean(hasFlag(125));
        } else
            return super.getProperty(name);
    } 

	public final String describe() {
        // Strings.get(73) is used as a MessageFormat pattern with the name as argument 0.
        return MessageFormat.format(Strings.get(73), new String[] { name });		
    } 

	public CheckableItem(int id, String name) {
        super(id, name);
    } 

	public CheckableItem(UserEntry item) {
        this(item.id, item.name);
        rpScore = item.rpScore;
		badge = item.badge;
        group = item.group;
        index = item.index;
        flags = item.flags;
        extraFlags = item.extraFlags;
        email = item.email;
        starInfo = item.starInfo;
        smallImage = item.smallImage;
        fontStyle = item.fontStyle;
        alignment = item.alignment;
        padding = item.padding;
        alert = item.alert;
        color = item.color;
        background = item.background;
        flagged = item.flagged;
        // Runs last, after every copied field is in place.
        updateSortTier();
    } 

}
