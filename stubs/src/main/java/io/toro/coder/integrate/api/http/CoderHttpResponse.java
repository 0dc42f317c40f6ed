// Stand-in for the IDE's integrate API: an instance's answer to a request.
package io.toro.coder.integrate.api.http;

import lombok.Value;

@Value
public class CoderHttpResponse<T> {
	int status;
	T content;
}
