// Stand-in for the IDE's Gloop core plug-in: builds a set line, which sets a path to an expression.
package io.toro.coder.gloop.core.model.builder.step;

import io.toro.coder.gloop.core.model.MaplineStepObservable;
import io.toro.gloop.service.step.mapline.MaplineStep;

public class SetStepBuilder extends AbstractMaplineBuilder<MaplineStepObservable<MaplineStep>, SetStepBuilder> {
	private SetStepBuilder(MaplineStep line) {
		super(line);
	}

	public static SetStepBuilder newSet(String[] to, String expression) {
		return new SetStepBuilder(new MaplineStep(null, to, expression));
	}

	public static SetStepBuilder newSet(String to, String expression) {
		return newSet(new String[] {to}, expression);
	}
}
