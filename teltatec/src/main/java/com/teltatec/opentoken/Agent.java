/*
 * Turns attribute maps into OpenToken text and back. writeToken adds validity times to the
 * attribute lines, compresses them, encrypts them unless the suite is Null, frames them with an
 * HMAC of the cleartext and Base64-encodes the result. readTokenToMultiMap takes the token from a
 * cookie or request parameter, and readToken reverses those steps: it checks the frame, decrypts,
 * inflates, checks the HMAC, parses the lines and checks the times. Both directions read the
 * shared agentConfiguration, so writer and reader must agree on cipher suite and password. The
 * HMAC covers the uncompressed cleartext, so reading must decrypt and inflate before it can
 * verify.
 */
package com.teltatec.opentoken;

import com.teltatec.wam.util.CookieHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.MultiMap;
import org.apache.commons.collections.map.MultiValueMap;

/**
 * Writes and reads OpenTokens. A token is the bytes "OTK", the version, the cipher suite, a 20-byte
 * HMAC-SHA1, the IV length and IV, the key-info length and key info, the payload length (2 bytes)
 * and the payload. The payload is the UTF-8 "name=value" lines of the attributes, joined by "\n",
 * compressed with zlib and encrypted in CBC mode under a key derived from the password. The token
 * text is its standard Base64, each '=' written as '*'.
 */
public class Agent {

	/**
	 * readToken compares the first three bytes against these and sizes its header buffer from this
	 * array's length.
	 */
	private static final byte[] HEADER = { 'O', 'T', 'K' };
	private static final int VERSION = 1;
	/**
	 * HMAC-SHA1 and the plain SHA-1 used for the Null suite both give 20 bytes, so one fixed-width
	 * field serves every suite.
	 */
	private static final int HMAC_LENGTH = 20;
	private static final byte[] SALT = new byte[8];
	private static final int ITERATIONS = 1000;
	/**
	 * A single shared generator gives every token a fresh random IV.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();

	// Indexed by cipher suite: 0 Null, 1 AES-256/CBC, 2 AES-128/CBC, 3 3DES-168/CBC.
	private static final int[] KEY_LENGTHS = { 0, 32, 16, 24 };
	/**
	 * These equal the block sizes, 16 for AES and 8 for DESede; readToken refuses a token whose IV
	 * length differs.
	 */
	private static final int[] IV_LENGTHS = { 0, 16, 16, 8 };
	/**
	 * Suite 0 has no algorithm because the Null suite never calls crypt.
	 */
	private static final String[] KEY_ALGORITHMS = { null, "AES", "AES", "DESede" };

	/**
	 * writeToken appends these after the caller's attributes, and readToken reads each one back
	 * through time().
	 */
	private static final String NOT_BEFORE = "not-before";
	private static final String NOT_ON_OR_AFTER = "not-on-or-after";
	private static final String RENEW_UNTIL = "renew-until";

	private final AgentConfiguration agentConfiguration;

	public Agent(AgentConfiguration agentConfiguration) {
		this.agentConfiguration = agentConfiguration;
	}

	public AgentConfiguration getAgentConfiguration() {
		return agentConfiguration;
	}

	/**
	 * Writes a token of the attributes, which must hold "subject". A Collection value repeats its
	 * name and a null value is left out. The token is valid from now for the token lifetime, and
	 * within the renew-until lifetime.
	 */
	public String writeToken(Map attributes) throws TokenException {
		// get() also returns null for a key mapped to null, so such a subject is refused too.
		if (attributes.get("subject") == null) {
			throw new TokenException("The attribute 'subject' is required.");
		}
		StringBuilder text = new StringBuilder();
		for (Object entry : attributes.entrySet()) {
			Object name = ((Map.Entry) entry).getKey();
			Object value = ((Map.Entry) entry).getValue();
			// For example, roles=[a, b] is written as the lines "roles=a" and "roles=b", and
			// readToken gathers both values under "roles" again.
			if (value instanceof Collection) {
				for (Object each : (Collection) value) {
					appendLine(text, name, each);
				}
			} else {
				appendLine(text, name, value);
			}
		}
		// Truncating to whole seconds makes Instant.toString print no fraction. With a
		// tokenLifetime of 300, not-on-or-after falls 300 seconds after not-before.
		Instant now = Instant.now().truncatedTo(ChronoUnit.SECONDS);
		appendLine(text, NOT_BEFORE, now);
		appendLine(text, NOT_ON_OR_AFTER, now.plusSeconds(agentConfiguration.tokenLifetime));
		appendLine(text, RENEW_UNTIL, now.plusSeconds(agentConfiguration.renewUntilLifetime));
		byte[] cleartext = text.toString().getBytes(StandardCharsets.UTF_8);

		int suite = agentConfiguration.cipherSuite;
		// This is null for suite 0. deriveKey also refuses an unknown suite before IV_LENGTHS is
		// indexed with it.
		byte[] key = deriveKey(suite);
		byte[] iv = new byte[IV_LENGTHS[suite]];
		RANDOM.nextBytes(iv);
		// The key info is empty, but its zero length is still written and it is still hashed.
		byte[] keyInfo = new byte[0];
		// The data is compressed before it is encrypted. Under the Null suite the payload is
		// compressed but not encrypted.
		byte[] payload = suite == 0 ? deflate(cleartext) : crypt(Cipher.ENCRYPT_MODE, suite, key, iv, deflate(cleartext));
		// The length field is an unsigned short, so 65535 bytes is the most it can hold.
		if (payload.length > 0xFFFF) {
			throw new TokenException("The attributes are too large for an OpenToken.");
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.write(HEADER);
			out.writeByte(VERSION);
			out.writeByte(suite);
			// The HMAC is taken over the uncompressed cleartext, not over the payload.
			out.write(hmac(suite, key, iv, keyInfo, cleartext));
			out.writeByte(iv.length);
			out.write(iv);
			out.writeByte(keyInfo.length);
			out.write(keyInfo);
			out.writeShort(payload.length);
			out.write(payload);
			// readToken turns each '*' back into '=' before decoding.
			return Base64.getEncoder().encodeToString(bytes.toByteArray()).replace('=', '*');
		} catch (IOException e) {
			throw new TokenException("The token could not be written.", e);
		}
	}

	/**
	 * Reads the token of the request: the cookie named by the token name when cookies are used,
	 * else the request parameter of that name. Returns every name/value pair of the token, or null
	 * when the request carries none.
	 */
	public MultiMap readTokenToMultiMap(HttpServletRequest request) throws TokenException {
		// The same token name serves as the cookie name or the parameter name, depending on
		// useCookie.
		String token = agentConfiguration.useCookie
				? CookieHelper.getCookie(request, agentConfiguration.tokenName)
				: request.getParameter(agentConfiguration.tokenName);
		return token == null ? null : readToken(token);
	}

	private MultiMap readToken(String token) throws TokenException {
		int suite;
		byte[] hmac = new byte[HMAC_LENGTH];
		byte[] iv;
		byte[] keyInfo;
		byte[] payload;
		try {
			// Bad Base64 throws IllegalArgumentException and short input makes readFully throw
			// EOFException; the catch below turns both into a malformed-token error.
			InputStream bytes = new ByteArrayInputStream(Base64.getDecoder().decode(token.trim().replace('*', '=')));
			DataInputStream in = new DataInputStream(bytes);
			byte[] header = new byte[HEADER.length];
			in.readFully(header);
			if (!Arrays.equals(header, HEADER)) {
				throw new TokenException("The token is malformed: it is not an OpenToken.");
			}
			int version = in.readUnsignedByte();
			if (version != VERSION) {
				throw new TokenException("The token is of version " + version + ", not " + VERSION + ".");
			}
			suite = in.readUnsignedByte();
			// Requiring the configured suite means the derived key and the IV_LENGTHS index match
			// what this agent itself writes.
			if (suite != agentConfiguration.cipherSuite) {
				throw new TokenException("The token uses cipher suite " + suite + ", not the configured "
						+ agentConfiguration.cipherSuite + ".");
			}
			in.readFully(hmac);
			iv = new byte[in.readUnsignedByte()];
			in.readFully(iv);
			keyInfo = new byte[in.readUnsignedByte()];
			in.readFully(keyInfo);
			payload = new byte[in.readUnsignedShort()];
			in.readFully(payload);
			// Any bytes left after the payload mark the token as malformed.
			if (iv.length != IV_LENGTHS[suite] || bytes.available() > 0) {
				throw new TokenException("The token is malformed.");
			}
		} catch (IOException | IllegalArgumentException e) {
			throw new TokenException("The token is malformed.", e);
		}

		byte[] key = deriveKey(suite);
		// With a wrong password, the error usually comes from the padding check in crypt or from
		// inflate before the HMAC is compared. isEqual compares in time that does not depend on
		// where the bytes differ.
		byte[] cleartext = inflate(suite == 0 ? payload : crypt(Cipher.DECRYPT_MODE, suite, key, iv, payload));
		if (!MessageDigest.isEqual(hmac, hmac(suite, key, iv, keyInfo, cleartext))) {
			throw new TokenException("The token's HMAC does not match: the password is wrong or the token was altered.");
		}

		MultiMap attributes = new MultiValueMap();
		// A line is split at its first '=', so "a=b=c" yields name a and value "b=c". A line with
		// no '=', or one that starts with '=', is refused.
		for (String line : new String(cleartext, StandardCharsets.UTF_8).split("\n")) {
			int separator = line.indexOf('=');
			if (separator < 1) {
				throw new TokenException("The token is malformed: no name=value pair.");
			}
			attributes.put(line.substring(0, separator), line.substring(separator + 1));
		}

		// With a notBeforeTolerance of 60, a token whose not-before lies 30 seconds ahead of this
		// clock is still accepted.
		Instant now = Instant.now();
		if (now.isBefore(time(attributes, NOT_BEFORE).minusSeconds(agentConfiguration.notBeforeTolerance))) {
			throw new TokenException("The token is not yet valid.");
		}
		// The end is exclusive: the token is expired at the very second of not-on-or-after.
		if (!now.isBefore(time(attributes, NOT_ON_OR_AFTER))) {
			throw new TokenException("The token has expired.");
		}
		if (!now.isBefore(time(attributes, RENEW_UNTIL))) {
			throw new TokenException("The token's renew-until time has passed.");
		}
		return attributes;
	}

	/**
	 * A newline goes only between lines, so the text has no trailing newline. A null value writes
	 * nothing.
	 */
	private static void appendLine(StringBuilder text, Object name, Object value) {
		if (value != null) {
			text.append(text.length() == 0 ? "" : "\n").append(name).append('=').append(value);
		}
	}

	private static Instant time(MultiMap attributes, String name) throws TokenException {
		// A missing name gives null here, and the resulting NullPointerException is reported as a
		// malformed token.
		Collection values = (Collection) attributes.get(name);
		try {
			return Instant.parse((String) values.iterator().next());
		} catch (NullPointerException | DateTimeParseException e) {
			throw new TokenException("The token is malformed: no valid '" + name + "'.", e);
		}
	}

	/** The key of the suite, derived from the password by PBKDF2; the Null suite has none. */
	private byte[] deriveKey(int suite) throws TokenException {
		if (suite < 0 || suite >= KEY_LENGTHS.length) {
			throw new TokenException("Unknown cipher suite " + suite + ".");
		}
		if (suite == 0) {
			return null;
		}
		if (agentConfiguration.password == null) {
			throw new TokenException("No OpenToken password is configured.");
		}
		try {
			// The length is in bits: suite 1 needs 32 bytes, so 256 bits.
			PBEKeySpec spec = new PBEKeySpec(agentConfiguration.password.toCharArray(), SALT, ITERATIONS, KEY_LENGTHS[suite] * 8);
			return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
		} catch (GeneralSecurityException e) {
			throw new TokenException("The OpenToken key could not be derived.", e);
		}
	}

	/**
	 * HMAC-SHA1 under the key of version, suite, IV, key info and cleartext; for the Null suite, a
	 * SHA-1 digest of the same bytes.
	 */
	private static byte[] hmac(int suite, byte[] key, byte[] iv, byte[] keyInfo, byte[] cleartext) throws TokenException {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		// write(int) keeps only the low byte, which matches the single bytes written into the
		// frame.
		data.write(VERSION);
		data.write(suite);
		data.write(iv, 0, iv.length);
		data.write(keyInfo, 0, keyInfo.length);
		data.write(cleartext, 0, cleartext.length);
		try {
			// The Null suite has no key, so a plain digest fills the 20-byte field.
			if (suite == 0) {
				return MessageDigest.getInstance("SHA-1").digest(data.toByteArray());
			}
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key, "HmacSHA1"));
			return mac.doFinal(data.toByteArray());
		} catch (GeneralSecurityException e) {
			throw new TokenException("The token's HMAC could not be computed.", e);
		}
	}

	private static byte[] crypt(int mode, int suite, byte[] key, byte[] iv, byte[] data) throws TokenException {
		try {
			Cipher cipher = Cipher.getInstance(KEY_ALGORITHMS[suite] + "/CBC/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(key, KEY_ALGORITHMS[suite]), new IvParameterSpec(iv));
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new TokenException(mode == Cipher.ENCRYPT_MODE ? "The token could not be encrypted."
					: "The token could not be decrypted: the password is wrong or the token was altered.", e);
		}
	}

	private static byte[] deflate(byte[] data) throws TokenException {
		ByteArrayOutputStream compressed = new ByteArrayOutputStream();
		// The stream must be closed, which finishes the deflater, before toByteArray is called;
		// otherwise the compressed data would be incomplete.
		try (DeflaterOutputStream out = new DeflaterOutputStream(compressed)) {
			out.write(data);
		} catch (IOException e) {
			throw new TokenException("The token could not be compressed.", e);
		}
		return compressed.toByteArray();
	}

	private static byte[] inflate(byte[] data) throws TokenException {
		try (InputStream in = new InflaterInputStream(new ByteArrayInputStream(data))) {
			// Closing the inflater stream also closes the byte-array stream it wraps.
			return in.readAllBytes();
		} catch (IOException e) {
			throw new TokenException("The token is malformed: its payload cannot be decompressed.", e);
		}
	}
}
