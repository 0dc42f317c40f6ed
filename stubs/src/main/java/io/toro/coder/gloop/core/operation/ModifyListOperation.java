// Stand-in for the IDE's Gloop core plug-in: undoable add to or remove from a list.
package io.toro.coder.gloop.core.operation;

import java.util.List;

import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class ModifyListOperation<T> extends AbstractOperation {
	private final List<T> list;
	private final T element;
	private boolean add;
	/** Where the element is added, or where it was before its removal; -1 adds at the end. */
	private int index;

	/** Adds the element at the index. */
	public ModifyListOperation(String label, List<T> list, T element, int index) {
		super(label);
		this.list = list;
		this.element = element;
		this.add = true;
		this.index = index;
	}

	/** Adds the element at the end, or removes it. */
	public ModifyListOperation(String label, List<T> list, T element, boolean add) {
		this(label, list, element, -1);
		this.add = add;
	}

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) {
		return redo(monitor, info);
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) {
		if (add) {
			index = index < 0 ? list.size() : index;
			list.add(index, element);
		} else {
			index = list.indexOf(element);
			list.remove(index);
		}
		return Status.OK_STATUS;
	}

	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) {
		if (add) {
			list.remove(index);
		} else {
			list.add(index, element);
		}
		return Status.OK_STATUS;
	}
}
