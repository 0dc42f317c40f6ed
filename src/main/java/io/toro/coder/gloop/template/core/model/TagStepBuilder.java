/*
 * Builds container tag steps fluently. newTag creates a ContainerTagStep with the given tag name
 * and wraps it in an observable through GloopObservableFactory, using an empty resolver and no
 * parent. The other methods change that observable and return the builder so that calls can be
 * chained. Map lines can be added ready-made, from line builders, or from from/to paths and set
 * expressions, and each one ends up in the tag's line list with the tag as its parent. Child tags
 * are built by their own builder and then passed to step.
 */
package io.toro.coder.gloop.template.core.model;

import io.toro.coder.gloop.core.model.CoderGloopResolver;
import io.toro.coder.gloop.core.model.GloopObservableFactory;
import io.toro.coder.gloop.core.model.MaplineStepObservable;
import io.toro.coder.gloop.core.model.StepObservable;
import io.toro.coder.gloop.core.model.builder.step.AbstractMaplineBuilder;
import io.toro.coder.gloop.core.model.builder.step.MaplineStepBuilder;
import io.toro.coder.gloop.core.model.builder.step.NestableStepBuilder;
import io.toro.coder.gloop.core.model.builder.step.SetStepBuilder;
import io.toro.gloop.template.tag.ContainerTagStep;

import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures;

public class TagStepBuilder extends NestableStepBuilder<ContainerTagStepObservable, TagStepBuilder> {

	public TagStepBuilder(final ContainerTagStepObservable tagStep) {
		super(tagStep);
	}
	
	public static TagStepBuilder newTag(final String name) {
		
		final CoderGloopResolver resolver = CoderGloopResolver.empty();
		
		// The result is cast to ContainerTagStepObservable, so the factory must turn a
		// ContainerTagStep into that type or the cast throws ClassCastException.
		final StepObservable<?> tagStep = 
		GloopObservableFactory.make(
			resolver,
			null, 
			ObjectExtensions.operator_doubleArrow(new ContainerTagStep(),
				(ContainerTagStep it) -> it.setTagName(name))
		); 
		
		return new TagStepBuilder((ContainerTagStepObservable) tagStep);
	}
	
	public static TagStepBuilder newTag(final String name, final Procedures.Procedure1<? super TagStepBuilder> builder) {
		// The tag is created first, then the procedure configures its builder, and that same
		// builder is returned.
		return ObjectExtensions.operator_doubleArrow(newTag(name), builder);
	}
	
	public void newChildTag(final String name, final Procedures.Procedure1<? super TagStepBuilder> builder) {
		// The procedure has fully configured the child before it is passed to step, so everything
		// it adds is already in place when the child is nested.
		final TagStepBuilder tagBuilder = TagStepBuilder.newTag(name, builder);
		this.step(tagBuilder);
	}

	public TagStepBuilder name(final String name) {
		this.step.setTagName(name);
		return this;
	}

	public TagStepBuilder attr(final String name, final String value) {
		this.step.addAttribute(name, value);
		return this;
	}
		
	/**
	 * Sets the content of the tag step.
	 * 
	 * @param content  The content of the tag step.
	 * @return TagStepBuilder
	 */
	public TagStepBuilder content(final String content) {
		this.step.setContent(content);
		return this;
	}
	
	/**
	 * Adds a line to the tag step and makes the tag step its parent.
	 * 
	 * @param line  The map line.
	 * @return TagStepBuilder
	 */
	public TagStepBuilder line(final MaplineStepObservable<?> line) {
		this.step.getLines().add(line);
		line.setParent(this.step);
		return this;
	}
	
	public TagStepBuilder line(final AbstractMaplineBuilder<?, ?> lineBuilder) {
		// The built step is cast to MaplineStepObservable, and it then goes through
		// line(MaplineStepObservable) so that its parent gets set.
		final MaplineStepObservable<?> line = (MaplineStepObservable<?>) lineBuilder.build();
		return this.line(line);
	}
	
	public TagStepBuilder lines(final MaplineStepObservable<?> ... lines) {
		// Lines are added in argument order; an empty array adds nothing and still returns the
		// builder.
		for (final MaplineStepObservable<?> line: lines) {
			line(line);
		}
		return this;
	}
	
	public TagStepBuilder lines(final AbstractMaplineBuilder<?, ?> ... lineBuilders) {
		for (final AbstractMaplineBuilder<?, ?> lineBuilder: lineBuilders) {
			line(lineBuilder);
		}
		return this;
	}
	
	public TagStepBuilder line(final String[] from, final String[] to) {
		return line(MaplineStepBuilder.newLine(from, to));
	}
	
	public TagStepBuilder line(final String from, final String to) {
		return line(MaplineStepBuilder.newLine(from, to));
	}
	
	public TagStepBuilder set(final String[] to, final String expression) {
		// Set expressions are stored as ordinary map lines in the same list, built by
		// SetStepBuilder.
		return line(SetStepBuilder.newSet(to, expression));
	}
	
	public TagStepBuilder set(final String to, final String expression) {
		return line(SetStepBuilder.newSet(to, expression));
	}
}
