package chat;

/**
* Settings entry that exposes its "site" and "ftp" options as properties.
*/

public final class TransferSettings extends SettingsEntry implements PropertySource
{
  public boolean enabled;

  /**
   * Names match exactly and case-sensitively. "site" reads option 20 and "ftp" option 21; any
   * other name, including null, goes to the superclass.
   */
  public final Object getProperty (String desc)
  {
    if ("site".equals (desc)) return new Boolean (hasOption (20));
    else if ("ftp".equals (desc)) return new Boolean (hasOption (21));
    return super.getProperty (desc);
  }

  public final String describe ()
  {
    return MessageFormatter.format (Messages.get (323), new String [] {toString ()});
  }

  /**
  * Copies the settings of the specified template.
  */

  public TransferSettings (Template tmp)
  {
    // The base constructor sets the id and name; the remaining fields are then copied from the
    // template by assignment.
    this (tmp.id, ((Entry) tmp).name);
    ((Entry) this).parent = ((Entry) tmp).parent; valueA = tmp.valueA;
    valueB = tmp.valueB; label = tmp.label;
    note = tmp.note; flagsValue = tmp.flagsValue;
    count = tmp.count;
  }

  /**
  * Initializes a settings entry with the specified id and name.
  * @param ver the id of the entry
  * @param name the name of the entry
  */

  public TransferSettings (int ver, String name) { super (ver, name); }
}
