// Stand-in for the IDE's Gloop core plug-in: the observable of a Gloop object.
package io.toro.coder.gloop.core.model;

import io.toro.coder.core.databind.model.PropertyObservable;
import io.toro.gloop.object.property.GloopObject;

import lombok.Getter;

public class GloopObjectObservable<T extends GloopObject> extends PropertyObservable {
	private final InvokeableObservable<?> parent;

	@Getter
	private final T gloopObject;

	public GloopObjectObservable(InvokeableObservable<?> parent, T gloopObject) {
		this.parent = parent;
		this.gloopObject = gloopObject;
	}
}
