// Stand-in for the Gloop template runtime: the metadata of a code service.
package io.toro.gloop.develop.model;

import io.toro.gloop.template.GloopTemplate;

public class GloopCodeServiceMetadata extends GloopServiceMetadata {
	public GloopCodeServiceMetadata(GloopTemplate service) {
		super(service);
	}
}
