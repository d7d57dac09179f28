package cn.brirovo.qitutoolbox.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * One request to the server. Opening only checks the URL and gathers the form fields; the
 * request is sent by readResponse (POST when there is a body, else GET), so every network or
 * HTTP failure comes out of readResponse as an IOException.
 */
public final class HttpSession {

	private final URL url;

	private final ByteArrayOutputStream body = new ByteArrayOutputStream();

	private HttpSession(String url) throws IOException {
		this.url = new URL(url);
	}

	public static HttpSession open(String url) throws IOException {
		return new HttpSession(url);
	}

	/** The map's entries go as form fields, URL-encoded in UTF-8. */
	public static HttpSession openWithParams(String url, Map<String, String> params) throws IOException {
		HttpSession session = new HttpSession(url);
		for (Map.Entry<String, String> entry : params.entrySet()) {
			session.writeField(entry.getKey(), entry.getValue());
		}
		return session;
	}

	/** args are name, value, name, value... */
	public static HttpSession openWithArgs(String url, Object... args) throws IOException {
		HttpSession session = new HttpSession(url);
		for (int i = 0; i + 1 < args.length; i += 2) {
			session.writeField(String.valueOf(args[i]), String.valueOf(args[i + 1]));
		}
		return session;
	}

	/** Appends one form field, URL-encoded in UTF-8, after an '&' unless it is the first. */
	private void writeField(String name, String value) throws IOException {
		writeString((body.size() > 0 ? "&" : "") + URLEncoder.encode(name, "UTF-8") + "="
				+ URLEncoder.encode(value, "UTF-8"));
	}

	/** Appends to the request body, sent as is. */
	public void writeString(String text) throws IOException {
		writeBytes(text.getBytes("UTF-8"));
	}

	public void writeBytes(byte[] data) throws IOException {
		body.write(data);
	}

	/** Sends the request and returns the reply body as UTF-8 text; a status other than 200 throws. */
	public String readResponse() throws IOException {
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setUseCaches(false);
			if (body.size() > 0) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				body.writeTo(out);
				out.close();
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + conn.getResponseCode() + " from " + url);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1)
				reply.write(buffer, 0, count);
			in.close();
			return reply.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
