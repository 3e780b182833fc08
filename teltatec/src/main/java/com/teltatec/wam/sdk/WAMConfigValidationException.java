package com.teltatec.wam.sdk;

/**
 * Thrown when there is a problem with the configuration values.
 * 
 * 
 */
public class WAMConfigValidationException extends WAMSystemException {

	/** The serial identifier. */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor.
	 * 
	 * @param string
	 *            The message.
	 */
	public WAMConfigValidationException(String string) {
		super(string);
	}

	/**
	 * Constructor.
	 * 
	 * @param string
	 *            The message.
	 * @param exception
	 *            The throwable.
	 */
	public WAMConfigValidationException(String string, Throwable exception) {
		// Keeps the cause so that the failure behind the rejected setting stays attached to the
		// validation error.
		super(string, exception);
	}
}
