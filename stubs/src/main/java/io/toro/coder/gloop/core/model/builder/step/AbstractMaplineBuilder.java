// Stand-in for the IDE's Gloop core plug-in: builds the observable of a line.
package io.toro.coder.gloop.core.model.builder.step;

import io.toro.coder.gloop.core.model.MaplineStepObservable;
import io.toro.gloop.service.step.mapline.MaplineStep;

public abstract class AbstractMaplineBuilder<O extends MaplineStepObservable<?>, B extends AbstractMaplineBuilder<O, B>> {
	protected final MaplineStep line;

	protected AbstractMaplineBuilder(MaplineStep line) {
		this.line = line;
	}

	@SuppressWarnings("unchecked")
	public O build() {
		return (O) new MaplineStepObservable<>(null, line);
	}
}
