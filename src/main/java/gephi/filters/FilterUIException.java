package gephi.filters;

/**
 * Exception représentant les erreurs liées à l'utilisation de l'interface utilisateur.
 */

public class FilterUIException extends Exception {
	
	public FilterUIException(String message) {
		super(message);
	}
	
	public FilterUIException(String message, Throwable cause) {
		super(message, cause);
	}
	
	/**
	 * Retourne le message avec la cause de cette exception.
	 */
	@Override
	public String getMessage() {
		// The cause is always appended; without one the message ends in " [null]".
		return super.getMessage() + " [" + getCause() + "]";
	}

}
