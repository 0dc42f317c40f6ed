// Stand-in for the Gloop template runtime: what the IDE shows of a service or template.
package io.toro.gloop.develop.model;

import io.toro.gloop.object.property.GloopModel;
import io.toro.gloop.template.GloopTemplate;

import lombok.Getter;
import lombok.Setter;

@Getter
public class GloopServiceMetadata {
	private final String name;
	private final GloopModel input;
	private final GloopModel output;
	private final String comments;
	@Setter
	private String type;

	public GloopServiceMetadata(GloopTemplate template) {
		this.name = template.getName();
		this.input = template.getInput();
		this.output = template.getOutput();
		this.comments = template.getComments();
	}
}
