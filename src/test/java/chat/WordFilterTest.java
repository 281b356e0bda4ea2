/*
 * Checks that WordFilter replaces only whole words, copying each match's capitals into the
 * replacement ("darned" stays untouched).
 */
package chat;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class WordFilterTest
{
    @Test
    public void aFilterKeepsTheCaseOfWhatItReplaces()
    {
        WordFilter filter = new WordFilter(1, "darn");
        filter.replacement = "gosh";
        assertEquals("gosh GOSH Gosh darned", filter.filter("darn DARN Darn darned"));
        // An empty replacement gives one star per matched letter, and the "!" after it is kept.
        filter.replacement = "";
        assertEquals("****!", filter.filter("Darn!"));
    }
}
