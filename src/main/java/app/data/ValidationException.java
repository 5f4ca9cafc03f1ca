/*
 * Checked exception carrying a message and the ConfigNode that failed validation.
 */
package app.data;

public class ValidationException extends Exception {
	public ConfigNode node;
	
	public ValidationException(String message, ConfigNode node) {
		super(message);
		this.node = node;
	}
}
