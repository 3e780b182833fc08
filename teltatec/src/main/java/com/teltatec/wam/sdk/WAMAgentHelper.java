package com.teltatec.wam.sdk;

import java.net.InetAddress;

import org.apache.log4j.Logger;

/**
 * Helper class for WAM Agent.
 * 
 */
public class WAMAgentHelper {
	/** The local Logger instance. */
	private static final Logger log = Logger.getLogger(WAMAgentHelper.class);

	/**
	 * Fallback returned when the local host address cannot be determined. Callers get a
	 * valid-looking address rather than null, so they cannot tell it from a real lookup result;
	 * only the error log shows that the fallback was used.
	 */
	private static final String DEFAULT_CLIENT_IP = "203.0.113.123";

	/**
	 * This method determines the client IP address of the Agent.
	 * <p>
	 * Uses <code>InetAddress.getLocalHost().getHostAddress();</code>
	 * </p>
	 * 
	 * @return The client address.
	 * 
	 * @deprecated Use {@link WAMAgentHelper#getServerAddress()} instead
	 */
	@Deprecated
	public static String getClientAddress() {

		String clientAddressString;

		try {
			InetAddress clientAddress = InetAddress.getLocalHost();
			clientAddressString = clientAddress.getHostAddress();
		} catch (Exception e) {
			clientAddressString = DEFAULT_CLIENT_IP;
			log.error("Exception in getting client IP address. Using default of " + DEFAULT_CLIENT_IP, e);
		}

		return clientAddressString;
	}

	/**
	 * This method determines the client IP address of the Agent.
	 * <p>
	 * Uses <code>InetAddress.getLocalHost().getHostAddress();</code>
	 * </p>
	 * 
	 * @return The client address.
	 * 
	 */
	public static String getServerAddress() {

		String clientAddressString;

		// This catches any Exception, not only UnknownHostException, so the method never throws
		// and always returns some address.
		try {
			InetAddress clientAddress = InetAddress.getLocalHost();
			clientAddressString = clientAddress.getHostAddress();
		} catch (Exception e) {
			clientAddressString = DEFAULT_CLIENT_IP;
			log.error("Exception in getting client IP address. Using default of " + DEFAULT_CLIENT_IP, e);
		}

		return clientAddressString;
	}
}
