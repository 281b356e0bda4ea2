/*
 * A record that holds an Image, with flags 1 and 2 read and written as the boolean properties
 * "view" and "view2".
 */
package chat;

import java.awt.Image;

public final class ImageItem extends Record {
	public Image image;

	public final Object getProperty(String key) {
		if ("image".equals(key)) {
			return this.image;
		}
		else {
			// Any other key falls through to Record's getProperty.
			return "view".equals(key) ? new Boolean(this.hasFlag(1)) : ("view2".equals(key) ? new Boolean(this.hasFlag(2)) : super.getProperty(key));
		}
	}

    /**
     * Each view key marks the record changed (status 1) only when the flag really flips. Any other
     * key changes nothing and returns false. A value that is not a Boolean fails the cast.
     */
    public final boolean setProperty(String key, Object value) {
        if ("view".equals(key)) {
            boolean visible = (Boolean)value ? true : false;
            if (this.hasFlag(1) != visible) {
                this.status = 1;
            }

            this.setFlag(1, visible);
            return true;
        } else if ("view2".equals(key)) {
            boolean visible = (Boolean)value ? true : false;
            if (this.hasFlag(2) != visible) {
                this.status = 1;
            }

            this.setFlag(2, visible);
            return true;
        } else {
            return false;
        }
    }


	public final String getKind() {
		// This record kind has no name.
		return null;
	}

	/**
	 * The copy holds the same Image object as the source, and is removable when the source is.
	 */
	public ImageItem(ImageItem other) {
		this(other.id, other.name);
		this.flags = other.flags;
		this.image = other.image;
		this.removable = other.removable;
	}

	public ImageItem(int id, String name) {
		super(id, name);
	}
}
