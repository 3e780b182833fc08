package com.teltatec.opentoken;

/**
 * Thrown when an OpenToken cannot be written, or a token read is malformed, altered or not valid
 * at this time.
 */
public class TokenException extends Exception {

	private static final long serialVersionUID = 1L;

	public TokenException(String message) {
		super(message);
	}

	public TokenException(String message, Throwable cause) {
		super(message, cause);
	}
}
