/*
 * Tests Agent through write-then-read round trips and through refusals. Each test writes a token
 * from a fixed attribute map and reads it back through a proxied HttpServletRequest that supplies
 * the token only as the "opentoken" parameter. A refusal counts only when readTokenToMultiMap or
 * writeToken throws TokenException.
 */
package com.teltatec.opentoken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.MultiMap;
import org.junit.Test;

public class AgentTest {

	private static AgentConfiguration configuration(int cipherSuite, String password) {
		AgentConfiguration configuration = new AgentConfiguration(false);
		configuration.setTokenName("opentoken");
		configuration.setPassword(password);
		configuration.setCipherSuite(cipherSuite);
		configuration.setUseCookie(false);
		return configuration;
	}

	/** A request carrying the token as the "opentoken" parameter. */
	private static HttpServletRequest request(String token) {
		// The dynamic proxy answers getParameter("opentoken") with the token, and every other
		// call, including getParameter with another name, with null.
		return (HttpServletRequest) Proxy.newProxyInstance(AgentTest.class.getClassLoader(),
				new Class<?>[] { HttpServletRequest.class },
				(proxy, method, args) -> method.getName().equals("getParameter") && "opentoken".equals(args[0]) ? token : null);
	}

	private static Map<String, Object> attributes() {
		Map<String, Object> attributes = new HashMap<String, Object>();
		attributes.put("subject", "alice");
		attributes.put("group", Arrays.asList("finance", "audit"));
		// This null value checks that attributes without a value are left out of the token, as
		// asserted below.
		attributes.put("absent", null);
		return attributes;
	}

	@Test
	public void aTokenWrittenByOneAgentIsReadByAnotherWithTheSameSettings() throws Exception {
		// Covers all four cipher suite indexes, 0 to 3.
		for (int suite = 0; suite < 4; suite++) {
			String token = new Agent(configuration(suite, "Secret-1")).writeToken(attributes());
			// The written token uses '*' where Base64 padding '=' would be, as the decoding step
			// in the next test shows.
			assertFalse(token.contains("="));

			MultiMap read = new Agent(configuration(suite, "Secret-1")).readTokenToMultiMap(request(token));

			assertEquals("suite " + suite, Arrays.asList("alice"), read.get("subject"));
			assertEquals("suite " + suite, Arrays.asList("finance", "audit"), read.get("group"));
			assertFalse(read.containsKey("absent"));
			assertTrue(read.containsKey("not-before") && read.containsKey("not-on-or-after") && read.containsKey("renew-until"));
		}
		// A request without the parameter yields null rather than an exception.
		assertEquals(null, new Agent(configuration(1, "Secret-1")).readTokenToMultiMap(request(null)));
	}

	@Test
	public void tokensThatAreNotValidAreRefused() throws Exception {
		Agent agent = new Agent(configuration(1, "Secret-1"));
		String token = agent.writeToken(attributes());

		assertRefused(new Agent(configuration(1, "Other-Secret-2")), token, "wrong password");

		// Restores the '=' padding so the standard decoder accepts the token.
		byte[] altered = Base64.getDecoder().decode(token.replace('*', '='));
		// Flipping the lowest bit of byte 10 changes one bit of the signed bytes.
		altered[10] ^= 1; // a byte of the HMAC
		assertRefused(agent, Base64.getEncoder().encodeToString(altered), "altered byte");

		assertRefused(new Agent(configuration(2, "Secret-1")), token, "other cipher suite");
		assertRefused(agent, "not a token", "malformed");

		AgentConfiguration expiring = configuration(1, "Secret-1");
		// A lifetime of 0 seconds makes the token expire as soon as it is written.
		expiring.setTokenLifetime(0);
		assertRefused(agent, new Agent(expiring).writeToken(attributes()), "expired");

		AgentConfiguration sessionEnded = configuration(1, "Secret-1");
		sessionEnded.setRenewUntilLifetime(0);
		assertRefused(agent, new Agent(sessionEnded).writeToken(attributes()), "past renew-until");

		AgentConfiguration early = configuration(1, "Secret-1");
		// With a tolerance of -60 seconds, the reading agent treats a token whose not-before is
		// now as not yet valid.
		early.setNotBeforeTolerance(-60);
		assertRefused(new Agent(early), token, "not yet valid");

		try {
			agent.writeToken(new HashMap<String, Object>());
			fail("a token without subject was written");
		} catch (TokenException expected) {
		}
	}

	/**
	 * fail throws AssertionError, which is not a TokenException, so an accepted token still fails
	 * the test.
	 */
	private static void assertRefused(Agent agent, String token, String why) {
		try {
			agent.readTokenToMultiMap(request(token));
			fail("accepted a token: " + why);
		} catch (TokenException expected) {
		}
	}
}
