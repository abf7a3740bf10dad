/*
 * Tests the fs_load login command: a stored user with the right password gets a redirect body. An
 * authentication object and a privilege loader are put in the session, and a cookie is set when
 * remember is asked for. Failed logins answer with a fail body and leave no authentication behind.
 * The session and response maps are fields, so they hold what each call wrote for the asserts that
 * follow.
 */
package com.fr.fs.web.service;

import com.fr.fs.FSConfig;
import com.fr.fs.base.entity.User;
import com.fr.fs.privilege.auth.FSAuthentication;
import com.fr.fs.privilege.base.FServicePrivilegeLoader;
import com.fr.privilege.session.PrivilegeInfoSessionMananger;
import com.fr.test.TestEnv;
import org.junit.Before;
import org.junit.Test;

import javax.servlet.http.Cookie;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class FSLoadServiceTest {
	/**
	 * Stands in for the HTTP session; the service's attributes land here under their keys.
	 */
	private Map<String, Object> session = new HashMap<String, Object>();
	/**
	 * Records calls on the response, such as the added cookie, by method name.
	 */
	private Map<String, Object> response = new HashMap<String, Object>();

	@Before
	public void setUp() throws Exception {
		TestEnv.newEnv();
		User ann = new User();
		ann.setUsername("ann");
		ann.setPassword("secret");
		// Ann, with password "secret", is the only user, so any other name is unknown.
		FSConfig.getInstance().getControl().getUserDAO().save(ann);
	}

	private String login(String... parameters) throws Exception {
		StringWriter body = new StringWriter();
		new FSLoadService().process(TestEnv.requestWithSession(session, parameters), TestEnv.response(body, response), "fs_load");
		return body.toString();
	}

	@Test
	public void aKnownUserLogsInAndIsKeptInTheSession() throws Exception {
		// fsremember=true asks for the remember cookie, whose value is checked to be the user
		// name.
		String answer = login("cmd", "login", "fsusername", "ann", "fspassword", "secret", "fsremember", "true");
		// The redirect URL starts with ?op=fs&_= and the message shows the whole answer when it
		// does not.
		assertTrue(answer, answer.startsWith("{\"url\" : \"?op=fs&_="));
		assertEquals("ann", ((FSAuthentication) session.get("fr_fs_auth_key")).getUserInfo().getUsername());
		assertEquals("ann", ((FServicePrivilegeLoader) session.get(PrivilegeInfoSessionMananger.PRIVILEGE_INFO)).getUserName());
		assertEquals("ann", ((Cookie) response.get("addCookie")).getValue());
	}

	@Test
	public void aWrongPasswordFails() throws Exception {
		// The first login uses username/password without the fs prefix and a wrong password; the
		// second uses an unknown user. Both get the same fail body.
		assertEquals("{\"fail\" : true}", login("cmd", "login", "username", "ann", "password", "guess"));
		assertEquals("{\"fail\" : true}", login("cmd", "login", "fsusername", "bob", "fspassword", "secret"));
		assertNull(session.get("fr_fs_auth_key"));
	}
}
