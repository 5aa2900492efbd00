/*
 * Sends a SOAP 1.1 request and returns the text of the first child of the reply's response
 * element. The reply is read whether the status is success or error, so a server fault is parsed
 * and reported. A missing network is returned as a value rather than thrown, and every other
 * failure surfaces as a RuntimeException. The call blocks, so it must run off the UI thread.
 */
package com.jalreza.frameworks.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Calls the web service: SOAP 1.1, RPC style, one child element per parameter; the text of the
 * reply's return element is handed back.
 */
public class WSUtils {
	/** Handed back in place of a reply when the device has no network. */
	public static final String result = "NO_NETWORK";

	public static Object callWSForLine(String namespace, String methodName, Map<String, Object> params,
			String url, Context c) {
		// Callers compare the reply with WSUtils.result to detect this case and offer the network
		// settings.
		if (!ToolConnect.isNetworkConnected(c)) {
			return result;
		}
		StringBuilder body = new StringBuilder();
		body.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
				.append("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>")
				.append("<m:").append(methodName).append(" xmlns:m=\"").append(escape(namespace)).append("\">");
		// Parameter names become element names as given and are not escaped; values are escaped.
		// Their order follows the map's iteration order.
		for (Map.Entry<String, Object> param : params.entrySet()) {
			body.append('<').append(param.getKey()).append('>')
					.append(escape(String.valueOf(param.getValue())))
					.append("</").append(param.getKey()).append('>');
		}
		body.append("</m:").append(methodName).append("></soap:Body></soap:Envelope>");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			// The action is namespace#method, for example a namespace "urn:x" and method GetSNCode
			// give "urn:x#GetSNCode".
			conn.setRequestProperty("SOAPAction", namespace + "#" + methodName);
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			int code = conn.getResponseCode();
			// With a status of 400 or above the error stream holds the body, which for a SOAP
			// fault is the fault envelope.
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; in != null && (n = in.read(buf)) > 0;) {
				reply.write(buf, 0, n);
			}
			conn.disconnect();
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Document doc = factory.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(reply.toByteArray()));
			// Any namespace is matched, so envelopes with other prefixes still find their Body.
			Element soapBody = (Element) doc.getElementsByTagNameNS("*", "Body").item(0);
			Element response = firstElement(soapBody);
			// A Body without an element, or a Fault element, is raised here and reaches the caller
			// wrapped by the catch below.
			if (response == null || "Fault".equals(response.getLocalName())) {
				throw new IllegalStateException("SOAP fault from " + methodName + ": "
						+ (response == null ? "" : response.getTextContent()));
			}
			Element ret = firstElement(response);
			// For example, <fooResponse><return>abc</return></fooResponse> gives "abc"; a response
			// with no child element gives "".
			return ret == null ? "" : ret.getTextContent();
		} catch (Exception e) {
			// Timeouts, I/O and parse errors also end up here.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Skips text and whitespace nodes; a null parent gives null.
	 */
	private static Element firstElement(Node parent) {
		for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String escape(String s) {
		// Only &, < and > are replaced, which is enough for element text.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
