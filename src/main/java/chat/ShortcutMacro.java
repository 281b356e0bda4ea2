/*
 * A Macro exposed through properties: the replacement text, the name and flag 36, copied from a
 * plain Macro in the first constructor.
 */
package chat;

public final class ShortcutMacro extends Macro implements ItemData {
    /**
     * Writes apply directly and never set status, so these changes are not tracked the way the
     * flag setters elsewhere track theirs.
     */
    public final boolean setProperty(String key, Object value) {
        if ("replace".equals(key)) {
            this.replacement = (String)value;
            return true;
        } else if ("name".equals(key)) {
            this.name = (String)value;
            return true;
        } else if ("restricted".equals(key)) {
            this.setFlag(36, ((Boolean)value).booleanValue());
            return true;
        } else {
            return false;
        }
    }

    /**
     * The replacement is read under "Shortcut" but written under "replace". "restricted" has no
     * getter here and falls through to Macro.
     */
    public final Object getProperty(String key) {
        if ("Shortcut".equals(key)) {
            return this.replacement;
        } else {
            return "name".equals(key) ? this.name : super.getProperty(key);
        }
    }

	public final String getKind()
	{
		return Strings.get(437);
	}

    public ShortcutMacro(Macro macro) {
        this(macro.id, macro.name);
        this.flags = macro.flags;
        this.replacement = macro.replacement;
        this.mode = macro.mode;
        this.options = macro.options;
    }

    public ShortcutMacro(int id, String name) {
        super(id, name);
    }
}
