/*
 * Abstract applet base that keeps connection and session state in static fields shared by every
 * instance: server name, port, current state, level, session key, running flag, the active
 * instance and login panel.
 */
package chat;

import java.applet.Applet;

public abstract class ChatAppletBase extends Applet
{
    /**
     * Per-instance host name, unlike the static fields below, which all instances of this class
     * share.
     */
    public  String         host            = "sm4host";
    public static String serverName      = null;
    public static int    port            = 0;
    public static int    width           = 0;
    /**
     * Starts at -1 before any state has been assigned.
     */
    public static int    currentState    = -1;

    public static ChatAppletBase instance = null;
    public static LoginPanel       loginPanel = null;
    public static boolean          running    = false;

    public static int    level      = 0;
    public static String sessionKey = null;

    public LoginPanel     panel;
    public ChatContext session;

    /**
     * Each concrete applet supplies its own setup here.
     */
    public abstract void initialize();
}
