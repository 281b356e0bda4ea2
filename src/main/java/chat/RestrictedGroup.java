/*
 * A Group whose flags 1 to 4 are exposed as boolean properties and whose stored colour text is
 * read back as a parsed colour. Both getProperty and setProperty map "rr3" to flag 1, "rr2" to
 * flag 2, "rr" to flag 3 and "restricted" to flag 4. Writes mark status 1 only when a flag
 * actually changes.
 */
package chat;

public final class RestrictedGroup extends Group implements ItemData {
    public final Object getProperty(String key) {
        if ("name".equals(key)) {
            return this.name;
        } else if ("rr2".equals(key)) {
            return new Boolean(this.hasFlag(2));
        } else if ("rr3".equals(key)) {
            return new Boolean(this.hasFlag(1));
        } else if ("rr".equals(key)) {
            return new Boolean(this.hasFlag(3));
        } else if ("Color".equals(key)) {
            // The colour is parsed from colorHex again on every read.
            return ColorUtil.parseColor(this.colorHex);
        } else {
            return "restricted".equals(key) ? new Boolean(this.hasFlag(4)) : super.getProperty(key);
        }
    }

    /**
     * name and Color can be read but not written here, so those keys return false. A null value
     * fails when it is unboxed.
     */
    public final boolean setProperty(String key, Object value) {
        if ("restricted".equals(key)) {
            boolean restricted = (Boolean)value ? true : false;
            if (this.hasFlag(4) != restricted) {
                this.status = 1;
            }

            this.setFlag(4, restricted);
            return true;
        } else if ("rr".equals(key)) {
            boolean flag = (Boolean)value;
            if (this.hasFlag(3) != flag) {
                this.status = 1;
            }

            this.setFlag(3, flag);
            return true;
        } else if ("rr2".equals(key)) {
            boolean flag = (Boolean)value;
            if (this.hasFlag(2) != flag) {
                this.status = 1;
            }

            this.setFlag(2, flag);
            return true;
        } else if ("rr3".equals(key)) {
            boolean flag = (Boolean)value;
            if (this.hasFlag(1) != flag) {
                this.status = 1;
            }

            this.setFlag(1, flag);
            return true;
        } else {
            return false;
        }
    }

	public final String getKind()
	{
		// This record kind has no name.
		return null;
	}

    public RestrictedGroup(int id, String name) {
        super(id, name);
    }

    /**
     * Copies id, name, flags and colour from a plain group.
     */
    public RestrictedGroup(Group group) {
        this(group.id, group.name);
        this.flags = group.flags;
        this.colorHex = group.colorHex;
    }
}
