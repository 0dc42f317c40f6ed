// Stand-in for the IDE's Gloop core plug-in: the observable of a Gloop model.
package io.toro.coder.gloop.core.model;

import io.toro.gloop.object.property.GloopModel;

public class GloopModelObservable extends GloopObjectObservable<GloopModel> {
	public GloopModelObservable(InvokeableObservable<?> parent, GloopModel model) {
		super(parent, model);
	}
}
