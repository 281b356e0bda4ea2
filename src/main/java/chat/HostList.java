package chat;

import java.util.Locale;

/**
 * The countries a connection or a bot can be placed in: hosts holds their codes and hostNames
 * their names, at the same indexes.
 */
public final class HostList
{
    public static String[] hosts     = Locale.getISOCountries();
    public static String[] hostNames = new String[hosts.length];

    static
    {
        for (int i = 0; i < hosts.length; i++)
        {
            hostNames[i] = new Locale("", hosts[i]).getDisplayCountry(Locale.ENGLISH);
        }
    }
}
