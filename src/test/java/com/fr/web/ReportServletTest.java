package com.fr.web;

import com.fr.test.TestEnv;
import org.junit.Test;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServletResponse;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ReportServletTest {

	@Test
	public void unknownOpIsAnsweredAsServedByNoService() throws Exception {
		Map<String, Object> response = new HashMap<String, Object>();
		StringWriter body = new StringWriter();

		TestEnv.newEnv();
		ReportServlet servlet = new ReportServlet();
		servlet.init(TestEnv.fake(ServletConfig.class, new HashMap<String, Object>()));
		servlet.service(TestEnv.request("op", "nosuchop"), TestEnv.response(body, response));
		servlet.destroy();

		assertEquals(HttpServletResponse.SC_NOT_FOUND, response.get("setStatus"));
		assertTrue(body.toString(), body.toString().contains("no service serves op nosuchop"));
	}
}
