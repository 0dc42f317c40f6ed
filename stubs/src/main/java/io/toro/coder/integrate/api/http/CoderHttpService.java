// Stand-in for the IDE's integrate API: HTTP requests to an instance.
package io.toro.coder.integrate.api.http;

import io.toro.coder.integrate.api.IntegrateInstance;

import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.function.Consumer;

public class CoderHttpService {
	private final HttpClient client = HttpClient.newHttpClient();

	public Request from(IntegrateInstance instance) {
		return new Request(new CoderURIBuilder(instance.getBaseUrl()));
	}

	public class Request {
		private final CoderURIBuilder uri;
		private String method;

		Request(CoderURIBuilder uri) {
			this.uri = uri;
		}

		public Request get() {
			method = "GET";
			return this;
		}

		public Request url(Consumer<CoderURIBuilder> setup) {
			setup.accept(uri);
			return this;
		}

		/** Sends the request; the body is the content, as text. */
		public <T> CoderHttpResponse<T> execute(Class<T> type) throws Exception {
			HttpRequest request = HttpRequest.newBuilder(uri.build()).method(method, HttpRequest.BodyPublishers.noBody()).build();
			HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());
			return new CoderHttpResponse<>(response.statusCode(), type.cast(response.body()));
		}
	}
}
