// Stand-in for the Gloop template runtime: a template: its models, comments and steps.
package io.toro.gloop.template;

import io.toro.gloop.object.property.GloopModel;
import io.toro.gloop.service.step.Step;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class GloopTemplate {
	private String name;
	private GloopModel input;
	private GloopModel output;
	private String comments;
	private final List<Step> steps = new ArrayList<>();

	public void addChild(Step child, int index) {
		steps.add(index, child);
	}

	public void removeChild(Step child) {
		steps.remove(child);
	}
}
