// Stand-in for the Gloop template runtime: a named property whose type is a Java class name.
package io.toro.gloop.object.property;

import lombok.Getter;

@Getter
public class GloopObject {
	private final String name;
	private final String type;

	public GloopObject(String name, String type) {
		this.name = name;
		this.type = type;
	}
}
