// Stand-in for the IDE's Gloop core plug-in: the observable of one step.
package io.toro.coder.gloop.core.model;

import io.toro.coder.core.databind.model.PropertyObservable;
import io.toro.gloop.service.step.Step;

import java.beans.PropertyChangeListener;
import java.util.function.BiConsumer;
import java.util.function.Function;

import lombok.Getter;
import lombok.Setter;

import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.list.ListDiffEntry;
import org.eclipse.core.databinding.observable.list.ListDiffVisitor;

public class StepObservable<T extends Step> extends PropertyObservable implements InvokeableObservable<T> {
	@Getter
	protected T step;

	@Getter
	@Setter
	private InvokeableObservable<?> parent;

	/** Fires the property changes of observed objects again from this one. */
	final PropertyChangeListener forwarder = event -> firePropertyChange(event.getPropertyName(), event.getOldValue(), event.getNewValue());

	public StepObservable(InvokeableObservable<?> parent, T step) {
		this.parent = parent;
		this.step = step;
	}

	public String getComments() {
		return step.getComments();
	}

	public String getType() {
		return step.getClass().getSimpleName();
	}

	/** From now on the property changes of the list's elements are fired again by this observable. */
	protected <E> void observe(IObservableList<E> list) {
		list.addListChangeListener(event -> {
			for (ListDiffEntry<? extends E> entry : event.diff.getDifferences()) {
				if (entry.getElement() instanceof PropertyObservable element) {
					if (entry.isAddition()) {
						element.addPropertyChangeListener(forwarder);
					} else {
						element.removePropertyChangeListener(forwarder);
					}
				}
			}
		});
	}

	/** From now on each add and remove on the list is passed on, with its index, for the mapped element. */
	static <O, S> void bind(IObservableList<O> list, Function<O, S> toStep, BiConsumer<S, Integer> add, BiConsumer<S, Integer> remove) {
		list.addListChangeListener(event -> event.diff.accept(new ListDiffVisitor<O>() {
			@Override
			public void handleAdd(int index, O element) {
				add.accept(toStep.apply(element), index);
			}

			@Override
			public void handleRemove(int index, O element) {
				remove.accept(toStep.apply(element), index);
			}
		}));
	}
}
