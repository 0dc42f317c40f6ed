// Stand-in for the IDE's Gloop core plug-in: makes the observables of the steps it supports.
package io.toro.coder.gloop.core.model;

import io.toro.gloop.resolver.GloopResolver;
import io.toro.gloop.service.step.Step;

public interface StepObservableFactory {
	boolean supports(Step step);

	StepObservable<?> make(GloopResolver gloopResolver, InvokeableObservable<?> parent, Step step);
}
