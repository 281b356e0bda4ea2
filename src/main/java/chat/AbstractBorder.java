package chat;

/**
 * The base of the program's borders.
 */
public abstract class AbstractBorder implements ComponentDecorator
{
}
