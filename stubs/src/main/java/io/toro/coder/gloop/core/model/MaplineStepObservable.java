// Stand-in for the IDE's Gloop core plug-in: the observable of a map line or a set line.
package io.toro.coder.gloop.core.model;

import io.toro.gloop.service.step.mapline.MaplineStep;

public class MaplineStepObservable<T extends MaplineStep> extends StepObservable<T> {
	public MaplineStepObservable(InvokeableObservable<?> parent, T step) {
		super(parent, step);
	}
}
