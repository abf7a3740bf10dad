package com.fr.web;

import org.junit.Test;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ReportServletTest {

	@SuppressWarnings("unchecked")
	private static <T> T fake(Class<T> type, Map<String, Object> answers) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, method, args) -> {
			String key = args != null && args.length == 1 && args[0] instanceof String ? method.getName() + ":" + args[0] : method.getName();
			if (answers.containsKey(key)) {
				return answers.get(key);
			}
			if (method.getName().startsWith("set")) {
				answers.put(method.getName(), args[0]);
			}
			return method.getReturnType() == boolean.class ? false : method.getReturnType() == long.class ? -1L : null;
		});
	}

	@Test
	public void unknownOpIsAnsweredAsServedByNoService() throws Exception {
		Map<String, Object> request = new HashMap<String, Object>();
		request.put("getMethod", "GET");
		request.put("getParameter:op", "nosuchop");
		Map<String, Object> response = new HashMap<String, Object>();
		StringWriter body = new StringWriter();
		response.put("getWriter", new PrintWriter(body));

		ReportServlet servlet = new ReportServlet();
		servlet.init(fake(ServletConfig.class, new HashMap<String, Object>()));
		servlet.service(fake(HttpServletRequest.class, request), fake(HttpServletResponse.class, response));
		servlet.destroy();

		assertEquals(HttpServletResponse.SC_NOT_FOUND, response.get("setStatus"));
		assertTrue(body.toString(), body.toString().contains("no service serves op nosuchop"));
	}
}
