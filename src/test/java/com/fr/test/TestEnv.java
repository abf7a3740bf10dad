package com.fr.test;

import com.fr.base.FRContext;
import com.fr.base.dav.LocalEnv;
import com.fr.fs.base.entity.User;
import com.fr.fs.privilege.auth.FSAuthentication;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A fresh server folder for a test, and requests and responses as a servlet container hands them
 * over.
 */
public class TestEnv {

	/**
	 * Makes the current environment a new empty folder.
	 */
	public static File newEnv() throws Exception {
		File dir = Files.createTempDirectory("fr-env").toFile();
		FRContext.setCurrentEnv(new LocalEnv(dir.getAbsolutePath()));
		return dir;
	}

	/**
	 * Makes the current environment the same folder again, so what was cached is read anew.
	 */
	public static void reopen(File dir) {
		// A new LocalEnv over the same path, so state held by the previous one is not reused.
		FRContext.setCurrentEnv(new LocalEnv(dir.getAbsolutePath()));
	}

	/**
	 * @return a request of the user, logged in, with the parameters name, value, name, value, ...
	 */
	public static HttpServletRequest requestAs(long userID, String userName, String... parameters) {
		User user = new User();
		user.setId(userID);
		user.setUsername(userName);
		Map<String, Object> session = new HashMap<String, Object>();
		// Only getAttribute("fr_fs_auth_key") is answered. Any other attribute is null, and
		// setAttribute is recorded under the method name, not the attribute name.
		session.put("getAttribute:fr_fs_auth_key", new FSAuthentication(user));
		return request(fake(HttpSession.class, session), parameters);
	}

	/**
	 * @return a request whose session keeps its attributes in the map, by name
	 */
	public static HttpServletRequest requestWithSession(final Map<String, Object> attributes, String... parameters) {
		// Unlike fake, setAttribute stores by attribute name. Every other method answers null, so
		// calling one with a primitive return type, such as isNew, throws NullPointerException.
		HttpSession session = (HttpSession) Proxy.newProxyInstance(HttpSession.class.getClassLoader(), new Class[]{HttpSession.class}, (proxy, method, args) -> {
			if (method.getName().equals("setAttribute")) {
				attributes.put((String) args[0], args[1]);
			}
			if (method.getName().equals("getAttributeNames")) {
				return Collections.enumeration(new ArrayList<String>(attributes.keySet()));
			}
			return method.getName().equals("getAttribute") ? attributes.get(args[0]) : null;
		});
		return request(session, parameters);
	}

	/**
	 * @param parameters name, value, name, value, ...
	 */
	public static HttpServletRequest request(String... parameters) {
		return request(null, parameters);
	}

	private static HttpServletRequest request(HttpSession session, String... parameters) {
		Map<String, Object> answers = new HashMap<String, Object>();
		answers.put("getSession", session);
		answers.put("getMethod", "GET");
		List<String> names = new ArrayList<String>();
		// Parameters come in pairs, and an odd count throws ArrayIndexOutOfBoundsException. A
		// repeated name keeps its last value but is listed twice.
		for (int i = 0; i < parameters.length; i += 2) {
			answers.put("getParameter:" + parameters[i], parameters[i + 1]);
			names.add(parameters[i]);
		}
		// The one enumeration is answered to every call, so a second getParameterNames call gets
		// it already used up.
		answers.put("getParameterNames", Collections.enumeration(names));
		return fake(HttpServletRequest.class, answers);
	}

	/**
	 * @return a response whose body goes to the writer and whose set values go to the map, by setter name
	 */
	public static HttpServletResponse response(StringWriter body, Map<String, Object> answers) {
		answers.put("getWriter", new PrintWriter(body));
		return fake(HttpServletResponse.class, answers);
	}

	@SuppressWarnings("unchecked")
	public static <T> T fake(Class<T> type, final Map<String, Object> answers) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, method, args) -> {
			// A call with one String argument is looked up as name:argument, so getParameter("op")
			// finds "getParameter:op". Any other call is looked up by its name alone.
			String key = args != null && args.length == 1 && args[0] instanceof String ? method.getName() + ":" + args[0] : method.getName();
			if (answers.containsKey(key)) {
				return answers.get(key);
			}
			if (method.getName().startsWith("set") || method.getName().startsWith("send") || method.getName().startsWith("add")) {
				// Only the first argument is kept, under the method name, so setHeader keeps the
				// header's name and not its value.
				answers.put(method.getName(), args[0]);
			}
			Class returned = method.getReturnType();
			// Unanswered calls give false, -1 (as getDateHeader does for a missing header), 0 or
			// null, by return type. Any other primitive return type, such as double, makes the
			// proxy throw on null.
			return returned == boolean.class ? (Object) Boolean.FALSE : returned == long.class ? (Object) Long.valueOf(-1) : returned == int.class ? (Object) Integer.valueOf(0) : null;
		});
	}
}
