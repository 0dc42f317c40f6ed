// Stand-in for the Gloop template runtime: a tag with attributes, map and set lines and child steps.
package io.toro.gloop.template.tag;

import io.toro.gloop.service.step.Step;
import io.toro.gloop.service.step.mapline.MaplineStep;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

public abstract class AbstractTagStep extends Step {
	@Getter
	@Setter
	private String tagName;

	@Getter
	private final List<TagStepAttribute> attributes = new ArrayList<>();

	@Getter
	private final List<MaplineStep> lines = new ArrayList<>();

	@Getter
	@Setter
	@AllArgsConstructor
	public static class TagStepAttribute implements Cloneable {
		private String name;
		private String value;

		@Override
		public TagStepAttribute clone() throws CloneNotSupportedException {
			return (TagStepAttribute) super.clone();
		}
	}
}
