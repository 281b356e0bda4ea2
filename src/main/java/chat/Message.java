package chat;

/**
 * A message as the screens show it: its text under a caption (the sender's name), the id of the
 * queued file it came with (two bytes, or null), and its sender's id (-999 for none).
 */
public class Message
{
    public String  text;
    public String  caption;
    public byte[]  fileId;
    public int     senderId;
    /** The caption's colour, as RGB. */
    public int     colorCode;
    /** True while a ResponseDialog answers the message. */
    public boolean responding;

    public Message(String text, String caption, byte[] fileId, int senderId)
    {
        this.text = text;
        this.caption = caption;
        this.fileId = fileId;
        this.senderId = senderId;
    }
}
