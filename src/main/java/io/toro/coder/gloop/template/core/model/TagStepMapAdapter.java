/*
 * Presents a tag step as a map step so that code written for MapStepObservable can work on it. The
 * superclass gets the tag's parent and a new, empty MapStep, while comments, lines and type are
 * read from the tag step instead.
 */
package io.toro.coder.gloop.template.core.model;

import io.toro.coder.gloop.core.model.MapStepObservable;
import io.toro.coder.gloop.core.model.MaplineStepObservable;
import io.toro.gloop.service.step.map.MapStep;

import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.xtend.lib.annotations.AccessorType;
import org.eclipse.xtend.lib.annotations.Accessors;
import org.eclipse.xtext.xbase.lib.Pure;

public class TagStepMapAdapter extends MapStepObservable {

	/** The underlying tag step being modeled. */
	@Accessors(AccessorType.PUBLIC_GETTER)
	private AbstractTagStepObservable<?> tagStep;
	
	/**
	 * Constructs the tag step map adapter.
	 * 
	 * @param tagStep  The tag step to adapt.
	 */
	public TagStepMapAdapter(final AbstractTagStepObservable<?> tagStep) {
		// The MapStep passed up is new and empty; lines, comments and type come from the tag step
		// through the overrides below.
		super(tagStep.getParent(), new MapStep());
		this.tagStep = tagStep;
	}
	
	public String getComments() {
		return this.tagStep.getComments();
	}

	public IObservableList<MaplineStepObservable<?>> getLines() {
		// The tag's own list is returned, so lines added through the adapter land in the tag step.
		return this.tagStep.getLines();
	}

	public String getType() {
		return this.tagStep.getType();
	}

	@Pure
	public AbstractTagStepObservable<?> getTagStep() {
		return this.tagStep;
	}

}
