package chat;

/**
 * A page's check failed on OK; the message tells the user what to mend.
 */
public class ValidationException extends RuntimeException
{
    public ValidationException(String message)
    {
        super(message);
    }
}
