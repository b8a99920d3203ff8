package evsazo.temporal.utils;

/**
 * Package-private checked exception, so only evsazo.temporal.utils can name it.
 */
class RegException extends Exception {

	/**
	 * constructor
	 */
	public RegException() {
	}

	/**
	 * constructor
	 */
	public RegException(String message) {
		super(message);
	}
}
