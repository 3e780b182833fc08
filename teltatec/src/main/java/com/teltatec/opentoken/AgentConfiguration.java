package com.teltatec.opentoken;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * The settings of an OpenToken agent. Times are in seconds; the cipher suite is an index of
 * OpenTokenConstants.CIPHER_SUITES: 0 Null, 1 AES-256/CBC, 2 AES-128/CBC, 3 3DES-168/CBC.
 */
public class AgentConfiguration {

	String tokenName = "opentoken";
	String password;
	/**
	 * Default 1 selects AES-256/CBC in the index order given above.
	 */
	int cipherSuite = 1;
	/**
	 * Null by default, which storeConfiguration writes as an empty value.
	 */
	String cookieDomain;
	String cookiePath = "/";
	/**
	 * 300 seconds, so five minutes.
	 */
	int tokenLifetime = 300;
	/**
	 * 43200 seconds, so twelve hours.
	 */
	int renewUntilLifetime = 43200;
	int notBeforeTolerance = 0;
	boolean sessionCookie;
	boolean secureCookie;
	boolean useCookie;
	boolean useVerboseErrorMessages;
	boolean removeTrailingBackslash;
	boolean obfuscatePassword;

	/**
	 * @param obfuscatePassword
	 *            whether storeConfiguration writes the password obfuscated
	 */
	public AgentConfiguration(boolean obfuscatePassword) {
		this.obfuscatePassword = obfuscatePassword;
	}

	public void setTokenName(String tokenName) {
		this.tokenName = tokenName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setCipherSuite(int cipherSuite) {
		this.cipherSuite = cipherSuite;
	}

	public void setCookieDomain(String cookieDomain) {
		this.cookieDomain = cookieDomain;
	}

	public void setCookiePath(String cookiePath) {
		this.cookiePath = cookiePath;
	}

	public void setTokenLifetime(int tokenLifetime) {
		this.tokenLifetime = tokenLifetime;
	}

	public void setRenewUntilLifetime(int renewUntilLifetime) {
		this.renewUntilLifetime = renewUntilLifetime;
	}

	public void setNotBeforeTolerance(int notBeforeTolerance) {
		this.notBeforeTolerance = notBeforeTolerance;
	}

	public void setSessionCookie(boolean sessionCookie) {
		this.sessionCookie = sessionCookie;
	}

	public void setSecureCookie(boolean secureCookie) {
		this.secureCookie = secureCookie;
	}

	public void setUseCookie(boolean useCookie) {
		this.useCookie = useCookie;
	}

	public void setUseVerboseErrorMessages(boolean useVerboseErrorMessages) {
		this.useVerboseErrorMessages = useVerboseErrorMessages;
	}

	public void setRemoveTrailingBackslash(boolean removeTrailingBackslash) {
		this.removeTrailingBackslash = removeTrailingBackslash;
	}

	public void setObfuscatePassword(boolean obfuscatePassword) {
		this.obfuscatePassword = obfuscatePassword;
	}

	/**
	 * Writes the agent-config.txt of these settings, one key=value line each. An obfuscated
	 * password is written as the Base64 of its UTF-8 bytes.
	 */
	public void storeConfiguration(OutputStream out) throws IOException {
		// A null password stays null here, because the null check guards the Base64 step.
		String storedPassword = password;
		if (obfuscatePassword && password != null) {
			// Example: the password "ab" is the bytes 0x61 0x62, which are written as "YWI=".
			storedPassword = Base64.getEncoder().encodeToString(password.getBytes(StandardCharsets.UTF_8));
		}
		// The writer wraps the caller's stream and is never closed, so the stream stays open for
		// the caller.
		Writer writer = new OutputStreamWriter(out, StandardCharsets.UTF_8);
		write(writer, "token-name", tokenName);
		write(writer, "password", storedPassword);
		write(writer, "obfuscate-password", obfuscatePassword);
		write(writer, "cipher-suite", cipherSuite);
		write(writer, "use-cookie", useCookie);
		write(writer, "cookie-domain", cookieDomain);
		write(writer, "cookie-path", cookiePath);
		write(writer, "token-lifetime", tokenLifetime);
		write(writer, "renew-until-lifetime", renewUntilLifetime);
		write(writer, "not-before-tolerance", notBeforeTolerance);
		write(writer, "session-cookie", sessionCookie);
		write(writer, "secure-cookie", secureCookie);
		write(writer, "use-verbose-error-messages", useVerboseErrorMessages);
		write(writer, "remove-trailing-backslash", removeTrailingBackslash);
		// OutputStreamWriter buffers its encoded bytes, so without this flush some lines might
		// never reach out.
		writer.flush();
	}

	private static void write(Writer writer, String key, Object value) throws IOException {
		// Null becomes an empty value, and numbers and booleans use their string form, e.g.
		// "cipher-suite=1" or "use-cookie=false". Lines always end in "\n" on every platform.
		writer.write(key + "=" + (value == null ? "" : value) + "\n");
	}
}
