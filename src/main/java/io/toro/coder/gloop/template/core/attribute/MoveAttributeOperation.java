/*
 * Undoable operation that reorders attributes inside a tag step's observable attribute list. The
 * constructor picks one of two modes: place the given attributes after a target sibling, or shift
 * each of them one position up or down. Eclipse's operation framework drives it. For sibling moves
 * only, execute records each attribute's current predecessor and then delegates to redo. Undo
 * either runs the opposite shift or puts each attribute back after its recorded predecessor.
 */
package io.toro.coder.gloop.template.core.attribute;

import io.toro.coder.core.databind.model.PropertyObservable;
import io.toro.coder.gloop.template.core.model.AbstractTagStepObservable;
import io.toro.coder.gloop.template.core.model.TagStepAttributeObservable;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.xtext.xbase.lib.CollectionLiterals;
import org.eclipse.xtext.xbase.lib.ListExtensions;
import org.eclipse.xtext.xbase.lib.StringExtensions;

public class MoveAttributeOperation extends AbstractOperation {

	private final AbstractTagStepObservable<?> tagStep;

	/**
	 * Attributes to move. Redo inserts them one after another in this order, and undo puts them
	 * back in this order, so any moved predecessor is restored before the attribute that follows
	 * it.
	 */
	private final List<TagStepAttributeObservable> attrs;

	/**
	 * Drop target: the tag step itself means the front of the list, an attribute means directly
	 * after it, and null means the end of the list; it is always null in direction mode.
	 */
	private final PropertyObservable targetSibling;

	public enum Direction {
		UP, DOWN
	}

	// Preceding sibling of each moved attribute; the tag step itself marks the first position
	private final Map<TagStepAttributeObservable, Object> oldSiblings = CollectionLiterals.<TagStepAttributeObservable, Object>newHashMap();

	private final Direction direction;

	public MoveAttributeOperation(final AbstractTagStepObservable<?> tagStep, final List<TagStepAttributeObservable> attrs,
			final PropertyObservable targetSibling) {
		super("Move Attribute(s)");
		this.tagStep = tagStep;
		this.attrs = attrs;
		this.targetSibling = targetSibling;
		this.direction = null;
	}

	public MoveAttributeOperation(final AbstractTagStepObservable<?> tagStep, final List<TagStepAttributeObservable> attrs,
			final Direction direction) {
		// The label is derived from the enum name, so UP gives "Move Attribute(s) Up".
		super(new StringBuilder().append("Move Attribute(s) ").append(StringExtensions.toFirstUpper(direction.toString().toLowerCase())).toString());
		this.tagStep = tagStep;
		this.attrs = attrs;
		this.targetSibling = null;
		this.direction = direction;
	}

	@Override
	public IStatus execute(final IProgressMonitor monitor, final IAdaptable info) throws ExecutionException {
		// Predecessors are captured only for sibling moves, before redo changes the list; shifts
		// are undone by shifting back and need no snapshot.
		if (this.direction == null) {
			for (final TagStepAttributeObservable attr : attrs) {
				final int index = this.tagStep.getAttributes().indexOf(attr);
				if ((index == 0)) {
					this.oldSiblings.put(attr, this.tagStep);
				} else {
					this.oldSiblings.put(attr, this.tagStep.getAttributes().get((index - 1)));
				}
			}
		}
		return this.redo(monitor, info);
	}

	@Override
	public IStatus redo(final IProgressMonitor monitor, final IAdaptable info) throws ExecutionException {
		if (Direction.UP == this.direction) {
			return this.moveUp();
		} else {
			if (Direction.DOWN == this.direction) {
				return this.moveDown();
			} else {
				// offset counts the attributes placed so far, so each one lands after the previous
				// one; index stays -1 when targetSibling is null, and the clamp below turns that
				// into an append.
				int offset = 0;
				int index = (-1);
				for (final TagStepAttributeObservable attr : this.attrs) {
					{
						this.tagStep.getAttributes().remove(attr);
						if ((this.targetSibling == this.tagStep)) {
							index = offset++;
						} else {
							if ((this.targetSibling != null)) {
								offset++;
								// Trace: [a,b,c,d] moving [a,b] after c. Removing a gives [b,c,d];
								// c is at 1, so index is 2 and the list becomes [b,c,a,d].
								// Removing b gives [c,a,d]; c is at 0 and offset is 2, so index is
								// 2 and the list becomes [c,a,b,d].
								final int siblingIndex = this.tagStep.getAttributes().indexOf(this.targetSibling);
								index = (siblingIndex + offset);
							}
						}
						// Out-of-range positions, including -1, become an append to the end.
						if (((index < 0) || (index > this.tagStep.getAttributes().size()))) {
							index = this.tagStep.getAttributes().size();
						}
						this.tagStep.getAttributes().add(index, attr);
					}
				}
			}
		}
		return Status.OK_STATUS;
	}

	@Override
	public IStatus undo(final IProgressMonitor monitor, final IAdaptable info) throws ExecutionException {
		if (Direction.UP == this.direction) {
			this.moveDown();
		} else {
			if (Direction.DOWN == this.direction) {
				this.moveUp();
			} else {
				for (final TagStepAttributeObservable attr : this.attrs) {
					{
						this.tagStep.getAttributes().remove(attr);
						final Object oldSibling = this.oldSiblings.get(attr);
						// Undoing the trace above puts a back at index 0, then inserts b after a,
						// which restores [a,b,c,d].
						if ((oldSibling == this.tagStep)) {
							this.tagStep.getAttributes().add(0, attr);
						} else {
							final int siblingIndex = this.tagStep.getAttributes().indexOf(oldSibling);
							final int index = (siblingIndex + 1);
							this.tagStep.getAttributes().add(index, attr);
						}
					}
				}
			}
		}
		return Status.OK_STATUS;
	}

	private IStatus moveDown() {
		final LinkedHashMap<TagStepAttributeObservable, Integer> indexes = CollectionLiterals.<TagStepAttributeObservable, Integer>newLinkedHashMap();
		final IObservableList<TagStepAttributeObservable> attributes = this.tagStep.getAttributes();
		// Every target is computed before anything moves, walking the selection from last to
		// first. If any target would pass the end, CANCEL_STATUS is returned and the list is left
		// untouched.
		for (final TagStepAttributeObservable attr : ListExtensions.<TagStepAttributeObservable>reverseView(this.attrs)) {
			{
				int index = attributes.indexOf(attr);
				index++;
				if ((index >= attributes.size())) {
					return Status.CANCEL_STATUS;
				}
				indexes.put(attr, index);
			}
		}
		// Applying the moves in that reversed order moves the lower attribute first, so the moves
		// do not collide: [a,b,c] with [a,b] puts b at 2, giving [a,c,b], then a at 1, giving
		// [c,a,b].
		indexes.forEach((attr, index) -> {
			final int currentIndex = attributes.indexOf(attr);
			attributes.remove(currentIndex);
			attributes.add(index, attr);
		});
		return Status.OK_STATUS;
	}

	private IStatus moveUp() {
		final LinkedHashMap<TagStepAttributeObservable, Integer> indexes = CollectionLiterals.<TagStepAttributeObservable, Integer>newLinkedHashMap();
		final IObservableList<TagStepAttributeObservable> attributes = this.tagStep.getAttributes();
		// Mirror of moveDown: forward order, each index minus one, and nothing moves if any
		// attribute is already first.
		for (final TagStepAttributeObservable attr : this.attrs) {
			int index = attributes.indexOf(attr);
			index--;
			if ((index < 0)) {
				return Status.CANCEL_STATUS;
			}
			indexes.put(attr, index);
		}
		indexes.forEach((attr, index) -> {
			final int currentIndex = attributes.indexOf(attr);
			attributes.remove(currentIndex);
			attributes.add(index, attr);
		});
		return Status.OK_STATUS;
	}
}
