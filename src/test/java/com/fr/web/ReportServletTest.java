/*
 * Starts the servlet as a container would, over a fresh environment, and checks that an unknown op
 * gives a 404 page and that the portal op, even for a logged-in user, fails without a licence.
 */
package com.fr.web;

import com.fr.base.core.RegistEditionException;
import com.fr.test.TestEnv;
import org.junit.Test;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The servlet as the container calls it: started with the platform module.
 */
public class ReportServletTest {

	@Test
	public void unknownOpIsAnsweredAsServedByNoServiceAndThePortalByTheEditionRefusal() throws Exception {
		TestEnv.newEnv();
		ReportServlet servlet = new ReportServlet();
		assertEquals("com.fr.fs.FSModule", servlet.moduleToStart());
		// A config with no answers returns null, false, 0 or -1 for everything asked.
		servlet.init(TestEnv.fake(ServletConfig.class, new HashMap<String, Object>()));
		try {
			Map<String, Object> response = new HashMap<String, Object>();
			StringWriter body = new StringWriter();
			servlet.service(TestEnv.request("op", "nosuchop"), TestEnv.response(body, response));
			// The fake response records the status under the name of its setter.
			assertEquals(HttpServletResponse.SC_NOT_FOUND, response.get("setStatus"));
			assertTrue(body.toString(), body.toString().contains("no service serves op nosuchop"));
			try {
				servlet.service(TestEnv.requestAs(-999, "admin", "op", "fs"), TestEnv.response(new StringWriter(), new HashMap<String, Object>()));
				fail("no licence is held, so the portal is refused");
			} catch (ServletException e) {
				assertTrue(e.getCause() instanceof RegistEditionException);
			}
		} finally {
			// Destroying the servlet in finally stops the started module even when an assert
			// fails.
			servlet.destroy();
		}
	}
}
