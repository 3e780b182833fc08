package com.teltatec.wam.sdk;

/**
 * Thrown when there is a problem during initialization of the WAM Agent.
 * 
 * 
 */
public class WAMAgentInitializeException extends WAMSystemException {

	/** The serial identifier. */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor.
	 * 
	 * @param string
	 *            The message.
	 */
	public WAMAgentInitializeException(String string) {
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
	public WAMAgentInitializeException(String string, Throwable exception) {
		// Keeps the cause so that the stack trace of the underlying failure stays attached when
		// agent initialization wraps a lower-level error.
		super(string, exception);
	}

	/**
	 * Constructor.
	 * 
	 * @param throwable
	 *            The throwable.
	 */
	public WAMAgentInitializeException(Throwable throwable) {
		super(throwable);
	}
}
