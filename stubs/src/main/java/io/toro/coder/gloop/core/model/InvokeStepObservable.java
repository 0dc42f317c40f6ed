// Stand-in for the IDE's Gloop core plug-in: the observable of a step that invokes something.
package io.toro.coder.gloop.core.model;

import io.toro.coder.core.databind.model.Model;
import io.toro.coder.core.databind.model.PropertyObservable;
import io.toro.gloop.service.step.Step;

import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

import org.eclipse.core.databinding.observable.list.IObservableList;

public class InvokeStepObservable<T extends Step> extends StepObservable<T> {
	public InvokeStepObservable(InvokeableObservable<?> parent, T step) {
		super(parent, step);
	}

	/** From now on the model's property changes are fired again by this observable. */
	protected void observeModel(Model model) {
		if (model instanceof PropertyObservable observable) {
			observable.addPropertyChangeListener(forwarder);
		}
	}

	protected <O> void bindList(IObservableList<O> list, BiConsumer<Step, Integer> add, Consumer<Step> remove, Function<O, Step> toStep) {
		bind(list, toStep, add, (element, index) -> remove.accept(element));
	}
}
