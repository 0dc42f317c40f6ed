// Stand-in for the IDE's Gloop core plug-in: the observable of a step that holds other steps or lines.
package io.toro.coder.gloop.core.model;

import io.toro.gloop.service.step.Step;

import java.util.List;
import java.util.function.Function;

import org.eclipse.core.databinding.observable.list.IObservableList;

public class NestableStepObservable<T extends Step> extends StepObservable<T> {
	public NestableStepObservable(InvokeableObservable<?> parent, T step) {
		super(parent, step);
	}

	/** From now on each add and remove on the list is made on the step's list at the same index. */
	protected <O, S> void bindList(IObservableList<O> list, List<S> stepList, Function<O, S> toStep) {
		bind(list, toStep, (element, index) -> stepList.add(index, element), (element, index) -> stepList.remove((int) index));
	}
}
