// Stand-in for the IDE's operations: one undoable operation made of several, undone in reverse.
package io.toro.coder.core.operation;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class BatchOperation extends AbstractOperation {
	private final List<IUndoableOperation> operations;

	private BatchOperation(String label, List<IUndoableOperation> operations) {
		super(label);
		this.operations = operations;
	}

	private interface Action {
		IStatus run(IUndoableOperation operation) throws ExecutionException;
	}

	/** Runs each operation in turn and stops at the first that does not succeed. */
	private static IStatus each(List<IUndoableOperation> operations, Action action) throws ExecutionException {
		for (IUndoableOperation operation : operations) {
			IStatus status = action.run(operation);
			if (!status.isOK()) {
				return status;
			}
		}
		return Status.OK_STATUS;
	}

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		return each(operations, operation -> operation.execute(monitor, info));
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		return each(operations, operation -> operation.redo(monitor, info));
	}

	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		return each(Lists.reverse(operations), operation -> operation.undo(monitor, info));
	}

	public static class BatchOperationBuilder {
		private final String label;
		private final List<IUndoableOperation> operations = new ArrayList<>();

		public BatchOperationBuilder(String label) {
			this.label = label;
		}

		public BatchOperationBuilder addOperation(IUndoableOperation operation) {
			operations.add(operation);
			return this;
		}

		public BatchOperation build() {
			return new BatchOperation(label, operations);
		}
	}
}
