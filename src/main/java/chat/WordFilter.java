package chat;

/**
 * A word filter.
 */
public class WordFilter extends Record
{
    public String replacement;
    public int    color;

    /**
     * Tell whether a given character is a word boundary (outside the string
     * or a non-alphabetical character).
     *
     * @param s     a string.
     * @param index an offset within the string.
     *
     * @return TRUE if the character is a word boundary; FALSE otherwise.
     */
    private static boolean isWordBoundary(String s, int index)
    {
        if ((index < 0) || (index >= s.length()))
        {
            return true;
        }

        if (Character.isLetter(s.charAt(index)))
        {
            return false;
        }

        return true;
    }

    /**
     * Filter out words in a string.
     *
     * @param str the string to filter.
     *
     * @return the filtered string.
     */
    public final String filter(String str)
    {
        String word = name.toLowerCase();

        String orig = new String(str);
        String low;

        int from = 0;
        int pos;

        do
        {
            low = orig.toLowerCase();

            if ((pos = low.indexOf(word, from)) != -1)
            {
                int wlen = word.length();

                if (isWordBoundary(orig, pos - 1) && isWordBoundary(orig, pos + wlen))
                {
                    String replace;

                    if ((replacement == null) || (replacement.length() == 0))
                    {
                        replace = "***********************************************************".substring(0,
                                word.length());
                    }
                    else
                    {
                        String match = orig.substring(pos, pos + wlen);

                        if (Character.isUpperCase(match.charAt(0)) && (match.length() > 1))
                        {
                            int  offset = 1;
                            boolean up     = true;

                            while ((up = Character.isUpperCase(match.charAt(offset++))) && (offset < match.length()))
                                ;

                            if (up)
                            {
                                // The match is all upper-case - make the replacement be the same
                                replace = replacement.toUpperCase();
                            }
                            else
                            {
                                // The match is initial-capped or mixed-case, so capitalize the replacement
                                replace = new StringBuffer().append(Character
                                        .toUpperCase(replacement.charAt(0))).append(replacement
                                                .substring(1, replacement.length())).toString();
                            }
                        }
                        else
                        {
                            replace = replacement;
                        }
                    }

                    orig = new StringBuffer().append(orig.substring(0, pos)).append(replace).append(orig
                            .substring(pos + wlen)).toString();

                    from = pos + replace.length();
                }
                else
                {
                    from = pos + wlen;
                }
            }
        }
        while (pos != -1);

        return orig;
    }

    /**
     * Filter out words in a string.
     *
     * @param str  the string to filter.
     * @param max   the maximum count before halting.
     * @param count the starting count.
     *
     * @return the filtered string.
     */
    public final String[][] filterCounted(String str, int max, int count)
    {
        String word = name.toLowerCase();

        String orig = new String(str);
        String low;

        int from = 0;
        int pos;

        do
        {
            low = orig.toLowerCase();

            if ((pos = low.indexOf(word, from)) != -1)
            {
                int wlen = word.length();

                if (isWordBoundary(orig, pos - 1) && isWordBoundary(orig, pos + wlen))
                {
                    String replace;

                    if ((replacement == null) || (replacement.length() == 0))
                    {
                        replace = "***********************************************************".substring(0,
                                word.length());
                    }
                    else
                    {
                        String match = orig.substring(pos, pos + wlen);

                        if (Character.isUpperCase(match.charAt(0)) && (match.length() > 1))
                        {
                            int  offset = 1;
                            boolean up     = true;

                            while ((up = Character.isUpperCase(match.charAt(offset++))) && (offset < match.length()))
                                ;

                            if (up)
                            {
                                // The match is all upper-case - make the replacement be the same
                                replace = replacement.toUpperCase();
                            }
                            else
                            {
                                // The match is initial-capped or mixed-case, so capitalize the replacement
                                replace = new StringBuffer().append(Character
                                        .toUpperCase(replacement.charAt(0))).append(replacement
                                                .substring(1, replacement.length())).toString();
                            }
                        }
                        else
                        {
                            replace = replacement;
                        }
                    }

                    orig = new StringBuffer().append(orig.substring(0, pos)).append(replace).append(orig
                            .substring(pos + wlen)).toString();

                    from = pos + replace.length();
                }
                else
                {
                    from = pos + wlen;
                }

                count++;
            }
        }
        while ((pos != -1) && (count < max));

        String[][] result = new String[2][2];

        result[0][0] = orig;
        result[0][1] = String.valueOf(count);

        return result;
    }

    public WordFilter(int id, String name)
    {
        super(id, name);
    }
}
