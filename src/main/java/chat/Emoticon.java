/*
 * Keeps a shared, synchronized registry of emoticons keyed by name, and scans text for occurrences
 * of those names. register adds, replaces or removes entries from incoming records. The scanning
 * methods walk getAll() and consider only occurrences that stand alone, with whitespace or the
 * edge of the string on both sides. measureWidth and countMatches tally every such occurrence of
 * every registered name, and indexOfMatch returns the earliest one at or after a start position.
 */
package chat;

import java.awt.FontMetrics;
import java.awt.Image;
import java.util.Enumeration;
import java.util.Hashtable;

public final class Emoticon extends Record {
    /**
     * Maps each emoticon name to its Emoticon. Being a Hashtable, it gives no defined order when
     * enumerated.
     */
    private static Hashtable registry = new Hashtable();
    public Image image;
    public String fileName;

    /**
     * Positions outside the string count as boundaries, so a name at the very start or end of the
     * text is standalone. Example: in "a :) b" the name ":)" at index 2 has spaces at 1 and 4.
     */
    private static boolean isWordBoundary(String source, int position) {
        if (position >= 0 && position < source.length() && !Character.isSpace(source.charAt(position))) {
            return false;
        } return true;
    }

    /**
     * Answers the key "image" from this emoticon and hands every other key to Record.
     */
    public final Object getProperty(String key) {
        if ("image".equals(key)) {
            return this.image;
        } return super.getProperty(key);
    }

    public final String describe() {
        return null;
    }

    /**
     * Width is the string width of each name times its number of standalone occurrences, summed
     * over all registered names.
     */
    public static int measureWidth(String text, FontMetrics fontMetrics) {
        Enumeration emoticons = getAll();
        int totalWidth = 0;
        while (emoticons.hasMoreElements()) {
            Record emoticon;
            int count = 0;
            int idx;
            // The search resumes one character past each hit rather than past the whole name, so
            // overlapping occurrences are found. A hit inside a longer word is not counted, but
            // the search still moves on.
            for (idx = text.indexOf(
                        (emoticon = (Emoticon)emoticons.nextElement()).name, 0
                    ); idx != -1; idx = text.indexOf(emoticon.name, idx)) {
                if (isWordBoundary(text, idx - 1)
                        && isWordBoundary(text, idx + emoticon.name.length())) {
                    ++count;
                } ++idx;
            } totalWidth += fontMetrics.stringWidth(emoticon.name) * count;
        } return totalWidth;
    }

    /**
     * Same scan as measureWidth, but it returns the plain total of standalone occurrences across
     * all names.
     */
    public static int countMatches(String text) {
        Enumeration emoticons = getAll();
        int totalCount = 0;
        while (emoticons.hasMoreElements()) {
            Record emoticon;
            int count = 0;
            int idx;
            for (idx = text.indexOf(
                        (emoticon = (Emoticon)emoticons.nextElement()).name, 0
                    ); idx != -1; idx = text.indexOf(emoticon.name, idx)) {
                if (isWordBoundary(text, idx - 1)
                        && isWordBoundary(text, idx + emoticon.name.length())) {
                    ++count;
                } ++idx;
            } totalCount += count;
        } return totalCount;
    }

    public static int indexOfMatch(String text, int startIdx) {
        Enumeration emoticons = getAll();
        // text.length() is the "nothing found" value. Each name's search stops once it reaches the
        // best index so far, and the value is turned into -1 at the end.
        int foundIdx = text.length();
        while (emoticons.hasMoreElements()) {
            Record emoticon;
            int idx;
            idx = text.indexOf(
                        (emoticon = (Emoticon)emoticons.nextElement()).name,
                        startIdx
                    );
            // Example: with startIdx 0, if ":)" first stands alone at 7 and ":(" at 3, foundIdx
            // ends as 3 whatever order the names are enumerated in.
            while (idx != -1 && idx < foundIdx) {
                if (!isWordBoundary(text, idx - 1)
                        || !isWordBoundary(text, idx + emoticon.name.length())) {
                    ++idx;
                    idx = text.indexOf(emoticon.name, idx);
                } else {
                    foundIdx = idx;
                    idx = -1;
                }
            }
        }
        if (foundIdx != text.length()) {
            return foundIdx;
        } return -1;
    }

    // Flag 63 marks a removal; otherwise the emoticon is added or replaced.
    public static synchronized void register(Emoticon emoticon) {
        // A removal is tried by name first. Only if no entry has that name is an entry with the
        // same id removed. An addition is ignored unless both the name and fileName are non-null.
        String key = emoticon.name;
        if (emoticon.hasFlag(63)) {
            if (registry.remove(key) == null) {
                Enumeration entries = getAll();
                while (entries.hasMoreElements()) {
                    Emoticon entry;
                    if ((entry
                            = (Emoticon)entries.nextElement()) != null
                            && entry.id == emoticon.id) {
                        registry.remove(entry.name);
                        break;
                    }
                }
            }
        } else if (key != null && emoticon.fileName != null) {
            registry.put(key, emoticon);
        }
    }

    /**
     * Hashtable.get gives null when no emoticon has that name.
     */
    public static synchronized Emoticon lookup(String key) {
        return (Emoticon)registry.get(key);
    }

    public static synchronized Enumeration getAll() {
        return registry.elements();
    }

    /**
     * Empties the registry, so that the server's whole list can be registered in its place.
     */
    public static synchronized void clear() {
        registry.clear();
    }

    public Emoticon(int id, String name) {
        super(id, name);
    }
}
