// Stand-in for the IDE's integrate API: the URI of a request, as paths under an instance's base URL.
package io.toro.coder.integrate.api.http;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class CoderURIBuilder {
	private final URI baseUrl;
	private final List<String> paths = new ArrayList<>();

	CoderURIBuilder(URI baseUrl) {
		this.baseUrl = baseUrl;
	}

	public CoderURIBuilder withCoderApi() {
		return paths(new String[] {"api", "coder"});
	}

	public CoderURIBuilder path(String path) {
		paths.add(path);
		return this;
	}

	public CoderURIBuilder paths(String[] paths) {
		for (String path : paths) {
			path(path);
		}
		return this;
	}

	URI build() throws URISyntaxException {
		return baseUrl.resolve(new URI(null, null, String.join("/", paths), null));
	}
}
