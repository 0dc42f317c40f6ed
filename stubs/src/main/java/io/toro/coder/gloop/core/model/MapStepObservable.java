// Stand-in for the IDE's Gloop core plug-in: the observable of a map step and its lines.
package io.toro.coder.gloop.core.model;

import io.toro.gloop.service.step.map.MapStep;

import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.list.WritableList;

public class MapStepObservable extends AbstractContextEditingStepObservable<MapStep> {
	private final IObservableList<MaplineStepObservable<?>> lines = new WritableList<>();

	public MapStepObservable(InvokeableObservable<?> parent, MapStep step) {
		super(parent, step);
		bindList(lines, step.getLines(), line -> line.getStep());
	}

	public IObservableList<MaplineStepObservable<?>> getLines() {
		return lines;
	}
}
