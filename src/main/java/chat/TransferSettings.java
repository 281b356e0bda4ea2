package chat;

import java.text.MessageFormat;

/**
* Settings entry that exposes its "site" and "ftp" options as properties.
*/

public final class TransferSettings extends Stats implements ItemData
{
  public boolean enabled;

  /**
   * Names match exactly and case-sensitively. "site" reads option 20 and "ftp" option 21; any
   * other name, including null, goes to the superclass.
   */
  public final Object getProperty (String desc)
  {
    if ("site".equals (desc)) return new Boolean (hasFlag (20));
    else if ("ftp".equals (desc)) return new Boolean (hasFlag (21));
    return super.getProperty (desc);
  }

  public final String describe ()
  {
    return MessageFormat.format (Strings.get (323), new String [] {toString ()});
  }

  /**
  * Copies the settings of the specified template.
  */

  public TransferSettings (Stats tmp)
  {
    // The base constructor sets the id and name; the remaining fields are then copied from the
    // template by assignment.
    this (tmp.id, ((Record) tmp).name);
    ((Record) this).flags = ((Record) tmp).flags; index = tmp.index;
    slot = tmp.slot; title = tmp.title;
    description = tmp.description; flags = tmp.flags;
    level = tmp.level; name = tmp.name;
    baseValue = tmp.baseValue; extraValue = tmp.extraValue;
    bonusValue = tmp.bonusValue; virtualValue = tmp.virtualValue;
    createdAt = tmp.createdAt;
  }

  /**
  * Initializes a settings entry with the specified id and name.
  * @param ver the id of the entry
  * @param name the name of the entry
  */

  public TransferSettings (int ver, String name) { super (ver, name); }
}
