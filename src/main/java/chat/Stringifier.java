/*
 * One method that turns any value into display text.
 */
package chat;

public abstract interface Stringifier {
	public abstract String asText(Object value);
}
