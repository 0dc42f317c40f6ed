// Stand-in for the IDE's integrate API: a server instance the IDE works against, by name and base URL.
package io.toro.coder.integrate.api;

import java.net.URI;

import lombok.Value;

@Value
public class IntegrateInstance {
	String name;
	URI baseUrl;
}
