/*
 * Two blocking HTTP helpers that return the response body as a string: a GET that retries when the
 * body is blank, and a form-encoded POST. Both report any exception as the string "-1", so callers
 * must check for it before using the body.
 */
package com.rentavo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class HttpProcess {

	public static String postDataOnServer(String url) throws IOException {

		// Sends a GET, not a POST, with two retries, so at most three requests are made.
		return sendGet(url, 2);
	}

	/**
	 * retries is the number of retries still allowed; each blank response uses one.
	 */
	private static String sendGet(String url, int retries) throws IOException {
		try {

			HttpURLConnection connection;
			try {
				connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setRequestMethod("GET");
				connection.setDoInput(true);
				connection.setDoOutput(false);
				connection.connect();
			} catch (IOException e) {
				// A failure to connect returns an empty string at once, with no retry; errors
				// later, while reading, return "-1" from the outer catch.
				return "";
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

			int current;
			StringBuffer buf = new StringBuffer();
			char[] buffer = new char[1000];

			// read returns -1 at end of stream, which ends the loop.
			while ((current = reader.read(buffer)) > 0) {
				buf.append(new String(buffer, 0, current));
			}
			reader.close();
			connection.disconnect();
			String body = buf.toString();
			// toString never returns null, so only a blank or whitespace-only body triggers
			// another attempt; once retries reaches 0, the blank body is returned.
			if (retries > 0 && (body == null || body.trim().equals(""))) {
				// tekrar bir istek gönderiyoruz.
				body= sendGet(url, retries - 1);
			}
			return body;
		} catch (Exception e) {
			return "-1";
		}
	}

	public static String postDataOnServerPOST(String urlTo,List<NameValuePair> nameValuePairs) {

		String line = "";
		String result = "";
		String answer = "";
		try {
			BasicHttpParams httpParameters = new BasicHttpParams();
			// Set the timeout in milliseconds until a connection is established.
			int timeoutConnection = 30000;
			// Only the connect timeout is set; no read timeout is set here.
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);

			HttpClient httpClient = new DefaultHttpClient(httpParameters);
			HttpPost httpPost = new HttpPost(urlTo);

			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = httpClient.execute(httpPost);
			BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()), 8000);

			while ((line = reader.readLine()) != null) {
				// readLine drops line breaks, so a multi-line body comes back joined with no
				// separators.
				result=result.concat(line);
			}

			answer= result;

			reader.close();
			httpClient.getConnectionManager().shutdown();

		} catch (Exception e) {
			answer= "-1";
		}

		return answer;
	}
}
