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

    /**
     * The index of a country code in hosts, or -1.
     */
    public static int indexOf(String host)
    {
        for (int i = 0; i < hosts.length; i++)
        {
            if (hosts[i].equals(host))
            {
                return i;
            }
        }
        return -1;
    }

    static
    {
        for (int i = 0; i < hosts.length; i++)
        {
            hostNames[i] = new Locale("", hosts[i]).getDisplayCountry(Locale.ENGLISH);
        }
    }
}
