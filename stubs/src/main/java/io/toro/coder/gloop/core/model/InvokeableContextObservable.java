// Stand-in for the IDE's Gloop core plug-in: the observable of an input or output model of something invokeable.
package io.toro.coder.gloop.core.model;

import io.toro.coder.core.databind.model.Model;
import io.toro.gloop.object.property.GloopModel;

public class InvokeableContextObservable extends GloopModelObservable implements Model {
	public InvokeableContextObservable(InvokeableObservable<?> parent, GloopModel model) {
		super(parent, model);
	}
}
