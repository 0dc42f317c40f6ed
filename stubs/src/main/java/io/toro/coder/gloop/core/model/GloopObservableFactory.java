// Stand-in for the IDE's Gloop core plug-in: makes the observables of steps and Gloop objects.
package io.toro.coder.gloop.core.model;

import io.toro.gloop.object.property.GloopModel;
import io.toro.gloop.object.property.GloopObject;
import io.toro.gloop.resolver.GloopResolver;
import io.toro.gloop.service.step.Step;
import io.toro.gloop.service.step.mapline.MaplineStep;

import lombok.SneakyThrows;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

public final class GloopObservableFactory {
	private static final String EXTENSION_POINT_STEP_FACTORIES = "io.toro.coder.gloop.core.stepObservableFactories";

	private GloopObservableFactory() {
	}

	/** The first registered factory that supports the step makes its observable; map and set lines are made here. */
	@SneakyThrows
	public static StepObservable<?> make(GloopResolver gloopResolver, InvokeableObservable<?> parent, Step step) {
		for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_POINT_STEP_FACTORIES)) {
			StepObservableFactory factory = (StepObservableFactory) element.createExecutableExtension("class");
			if (factory.supports(step)) {
				return factory.make(gloopResolver, parent, step);
			}
		}
		if (step instanceof MaplineStep line) {
			return new MaplineStepObservable<>(parent, line);
		}
		throw new IllegalArgumentException("No observable for step " + step);
	}

	public static GloopObjectObservable<?> make(GloopResolver gloopResolver, boolean editable, InvokeableObservable<?> parent, GloopObject object) {
		if (object instanceof GloopModel model) {
			return new GloopModelObservable(parent, model);
		}
		return new GloopObjectObservable<>(parent, object);
	}

	public static InvokeableContextObservable makeInvokeableContext(GloopResolver gloopResolver, InvokeableObservable<?> parent, GloopModel model) {
		return new InvokeableContextObservable(parent, model);
	}
}
