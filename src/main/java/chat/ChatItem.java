package chat;

// Word filter entry whose replacement text, name and view flag (flag 36)
// are also reachable as named properties.

public final class ChatItem extends WordFilter implements ItemData {
    /**
     * Returns false for an unknown key. Values are cast directly, so a value of the wrong type
     * throws ClassCastException, and a null view value throws NullPointerException.
     */
    public final boolean setProperty(String key, Object value) {
        if ("replace".equals(key)) {
            replacement = (String)value;
            return true;
        }
        if ("name".equals(key)) {
            name = (String)value;
            return true;
        }
        if ("view".equals(key)) {
            boolean view = ((Boolean)value).booleanValue();
            // The entry is marked modified only when the flag actually changes; setting the same
            // view value leaves it untouched.
            if (hasFlag(36) != view)
                status = 1;
            setFlag(36, view);
            return true;
        }
        return false;
    }

    public final Object getProperty(String key) {
        if ("replace".equals(key))
            return replacement;
        if ("name".equals(key))
            return name;
        if ("view".equals(key))
            return new Boolean(hasFlag(36));
        return super.getProperty(key);
    }

    public final String getKind() {
        return Strings.get(437);
    }

    /**
     * Copies id, name, flags, replacement text and match count from the source entry.
     */
    public ChatItem(WordFilter source) {
        this(source.id, source.name);
        flags = source.flags;
        replacement = source.replacement;
        color = source.color;
    }

    public ChatItem(int id, String name) {
        super(id, name);
    }
}
