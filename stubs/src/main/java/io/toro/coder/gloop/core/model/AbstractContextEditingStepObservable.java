// Stand-in for the IDE's Gloop core plug-in: base of the observables of steps that edit the context.
package io.toro.coder.gloop.core.model;

import io.toro.gloop.service.step.Step;

public abstract class AbstractContextEditingStepObservable<T extends Step> extends NestableStepObservable<T> {
	protected AbstractContextEditingStepObservable(InvokeableObservable<?> parent, T step) {
		super(parent, step);
	}
}
