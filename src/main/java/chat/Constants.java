package chat;

/**
 * Facts about the runtime the program runs on.
 */
public final class Constants
{
    /** The runtime's version as 0xMMmmpp; Java 17 is newer than every 1.x code the program tests. */
    public static int     javaVersion = 17 << 16;
    /** The key that acts as OK besides Enter (10); here no other key does. */
    public static int     enterKey   = 10;
    /** Whether javaVersion has been read, and the platform the program runs on (1 is an old browser VM). */
    public static boolean versionChecked = true;
    public static int     platform   = 0;
    /** The alternate form layout gives every field the field font. */
    public static boolean altLayout  = false;
}
