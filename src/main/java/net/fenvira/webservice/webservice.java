package net.fenvira.webservice;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.fenvira.ui.FenviraProperty;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/** Requests to the learning portal at the server.url setting. */
public class webservice {

	/** Milliseconds without an answer after which a request to the portal gives up. */
	public final static int timeout = 10000;

	/**
	 * GETs path under the portal's address, or POSTs form there when it is given. A refusal throws
	 * HttpResponseException with the portal's message as its reason phrase.
	 */
	public static byte[] call(String path, List<NameValuePair> form) throws IOException {
		String server = FenviraProperty.PropertyGet("server.url");
		String url = (server.endsWith("/") ? server : server + "/") + path;
		HttpRequestBase request;
		if (form == null) {
			request = new HttpGet(url);
		} else {
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(form, StandardCharsets.UTF_8));
			request = post;
		}
		request.setConfig(RequestConfig.custom().setConnectTimeout(timeout).setSocketTimeout(timeout).build());
		try (CloseableHttpClient client = HttpClients.createDefault()) {
			HttpResponse response = client.execute(request);
			byte[] body = EntityUtils.toByteArray(response.getEntity());
			int status = response.getStatusLine().getStatusCode();
			if (status != 200)
				throw new HttpResponseException(status, new String(body, StandardCharsets.UTF_8));
			return body;
		}
	}

	/** A form holding the signed-in user's id. */
	static List<NameValuePair> userForm() {
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("userid", FenviraProperty.PropertyGet("userid")));
		return form;
	}

	/** Signs out: the next start shows the login window. Ends the program. */
	public static void logout_service() throws IOException {
		FenviraProperty.propertySet("login.status", "false", null);
		try {
			call("logout", userForm());
		} finally {
			System.exit(0);
		}
	}
}
