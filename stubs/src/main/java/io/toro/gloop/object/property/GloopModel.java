// Stand-in for the Gloop template runtime: a property that holds properties.
package io.toro.gloop.object.property;

import java.util.List;

import lombok.Getter;

public class GloopModel extends GloopObject {
	@Getter
	private final List<GloopObject> gloopProperties;

	public GloopModel(String name, List<GloopObject> gloopProperties) {
		super(name, "model");
		this.gloopProperties = gloopProperties;
	}
}
