// Stand-in for the IDE's Gloop core plug-in: builds a map line from one path to another.
package io.toro.coder.gloop.core.model.builder.step;

import io.toro.coder.gloop.core.model.MaplineStepObservable;
import io.toro.gloop.service.step.mapline.MaplineStep;

public class MaplineStepBuilder extends AbstractMaplineBuilder<MaplineStepObservable<MaplineStep>, MaplineStepBuilder> {
	private MaplineStepBuilder(MaplineStep line) {
		super(line);
	}

	public static MaplineStepBuilder newLine(String[] from, String[] to) {
		return new MaplineStepBuilder(new MaplineStep(from, to, null));
	}

	public static MaplineStepBuilder newLine(String from, String to) {
		return newLine(new String[] {from}, new String[] {to});
	}
}
