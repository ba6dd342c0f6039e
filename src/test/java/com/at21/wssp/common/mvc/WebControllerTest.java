/*
 * Deploys the web application in an embedded Jetty, adds the View servlet at /view, and drives the
 * controller at /webcontroller over HTTP. The nested models record their work in the request
 * attribute "out", and View prints it, so each response shows which models ran and in what order.
 * The function ids used in the assertions select those models: 1001 Echo, 1002 Forward, 1003
 * Upload, 1004 Registry. A default cookie manager keeps one session across calls, which the
 * session and logout checks depend on.
 */
package com.at21.wssp.common.mvc;

import static org.junit.Assert.*;

import com.at21.wssp.common.sessionmanager.SessionUtils;
import com.at21.wssp.common.upload.ContentFactory;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Deploys src/main/webapp with its web.xml; the models and the view are the application's. */
public class WebControllerTest {
	/**
	 * Shared by all tests; started once in start and stopped in stop.
	 */
	static Server server;
	static String base;
	/**
	 * Holds the last connection so assertNoCache can read its response headers.
	 */
	HttpURLConnection conn;

	public static class Echo implements ModelInterface {
		public Object execute(HttpServletRequest request, HttpSession session, ServletContext context) {
			Object before = request.getAttribute("out");
			// Appends to any earlier "out", so a chain after Forward shows "forward echo abc".
			request.setAttribute("out", (before == null ? "" : before) + "echo " + request.getParameter("name"));
			return null;
		}
	}

	public static class Forward implements ModelInterface {
		public Object execute(HttpServletRequest request, HttpSession session, ServletContext context) {
			request.setAttribute("out", "forward ");
			// forwardChain shows that the controller then runs function 1001 within the same
			// request.
			session.setAttribute("forward", "1001");
			return null;
		}
	}

	public static class Upload implements FileModelInterface {
		public Object execute(HttpServletRequest request, HttpSession session, ServletContext context, ContentFactory holder) {
			// Reads the fields through the ContentFactory; a later Echo prints "echo null" because
			// name was only in the multipart body.
			request.setAttribute("out", holder.getParameter("name") + " ");
			session.setAttribute("forward", holder.getParameter("forward"));
			return null;
		}
	}

	public static class Registry implements ModelInterface {
		public Object execute(HttpServletRequest request, HttpSession session, ServletContext context) {
			// Prints whether the session found for the request is the very session passed to the
			// model, or "none".
			HttpSession found = SessionUtils.getSession(request);
			request.setAttribute("out", found == null ? "none" : String.valueOf(found == session));
			return null;
		}
	}

	public static class View extends HttpServlet {
		protected void service(HttpServletRequest request, HttpServletResponse response) throws java.io.IOException {
			response.setCharacterEncoding("UTF-8");
			response.getWriter().print("view:" + request.getAttribute("out"));
			// The session is invalidated only after the text is written, so this response still
			// shows the registry result.
			if (request.getParameter("logout") != null) {
				request.getSession().invalidate();
			}
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		// Keeps the session cookie across HttpURLConnection calls; without it every call would
		// start a new session.
		CookieHandler.setDefault(new CookieManager());
		// Port 0 takes a free port, which is read back from the connector to build base.
		server = new Server(0);
		WebAppContext webapp = new WebAppContext("src/main/webapp", "/");
		// Parent loader priority makes the webapp use the test classpath, where the nested models
		// and View live.
		webapp.setParentLoaderPriority(true);
		webapp.addServlet(View.class, "/view");
		server.setHandler(webapp);
		server.start();
		base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/webcontroller";
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	/**
	 * A non-null body sends the request as a POST with the given content type. Non-200 answers
	 * come back as "status N", so failures can be asserted like bodies.
	 */
	String call(String query, String type, byte[] body) throws Exception {
		conn = (HttpURLConnection) new URL(base + query).openConnection();
		if (body != null) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", type);
			conn.getOutputStream().write(body);
		}
		if (conn.getResponseCode() != 200) {
			return "status " + conn.getResponseCode();
		}
		return new String(conn.getInputStream().readAllBytes(), "UTF-8");
	}

	void assertNoCache() {
		assertEquals("0", conn.getHeaderField("Expires"));
		assertEquals("no-cache", conn.getHeaderField("Pragma"));
		assertEquals("no-cache", conn.getHeaderField("Cache-Control"));
	}

	/**
	 * Takes alternating name and value arguments, separated by the XyZ boundary that the content
	 * type declares, and encodes the whole body as GB2312.
	 */
	byte[] multipart(String... fields) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < fields.length; i += 2) {
			body.append("--XyZ\r\nContent-Disposition: form-data; name=\"").append(fields[i]).append("\"\r\n\r\n")
					.append(fields[i + 1]).append("\r\n");
		}
		return body.append("--XyZ--\r\n").toString().getBytes("GB2312");
	}

	@Test
	public void modelAndViewOnGetAndPost() throws Exception {
		assertEquals("view:echo abc", call("?functionId=1001&name=abc", null, null));
		assertNoCache();
		// The name is sent as percent-encoded bytes; the assertion expects it decoded into the
		// same text as in the multipart test.
		byte[] form = "functionId=1001&name=%D6%D0%CE%C4".getBytes();
		assertEquals("view:echo 中文", call("", "application/x-www-form-urlencoded", form));
		assertNoCache();
	}

	@Test
	public void forwardChain() throws Exception {
		assertEquals("view:forward echo abc", call("?functionId=1002&name=abc", null, null));
	}

	@Test
	public void fallbackAndUnknownFunction() throws Exception {
		// Without functionId the controller falls back to a page mentioning Function 9999; an
		// unknown id gives 500, and a later valid call still works.
		assertTrue(call("", null, null).contains("Function 9999"));
		assertEquals("status 500", call("?functionId=1234", null, null));
		assertEquals("view:echo abc", call("?functionId=1001&name=abc", null, null));
	}

	@Test
	public void multipartUploadAndForward() throws Exception {
		String type = "multipart/form-data; boundary=XyZ";
		assertEquals("view:中文 ", call("", type, multipart("functionId", "1003", "name", "中文")));
		assertEquals("view:中文 echo null", call("", type, multipart("functionId", "1003", "name", "中文", "forward", "1001")));
		// A 10 MiB field exceeds the upload size limit, and the failure surfaces as status 500.
		assertEquals("status 500", call("", type, multipart("functionId", "1003", "name", "x".repeat(10 * 1024 * 1024))));
	}

	@Test
	public void sessionRegistry() throws Exception {
		// The first call creates the session; the second finds it registered and then logs out, so
		// the third finds none.
		call("?functionId=1004", null, null);
		assertEquals("view:true", call("?functionId=1004&logout=1", null, null));
		assertEquals("view:none", call("?functionId=1004", null, null));
	}
}
