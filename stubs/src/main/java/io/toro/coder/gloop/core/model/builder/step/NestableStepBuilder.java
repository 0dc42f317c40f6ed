// Stand-in for the IDE's Gloop core plug-in: builds a step that holds child steps.
package io.toro.coder.gloop.core.model.builder.step;

import io.toro.coder.gloop.core.model.StepObservable;

public class NestableStepBuilder<O extends StepObservable<?>, B extends NestableStepBuilder<O, B>> {
	protected final O step;

	public NestableStepBuilder(O step) {
		this.step = step;
	}

	/** Adds the built step as the last child step of this one. */
	@SuppressWarnings("unchecked")
	public B step(NestableStepBuilder<?, ?> builder) {
		step.getStep().addChild(builder.build().getStep(), step.getStep().children().size());
		return (B) this;
	}

	public O build() {
		return step;
	}
}
