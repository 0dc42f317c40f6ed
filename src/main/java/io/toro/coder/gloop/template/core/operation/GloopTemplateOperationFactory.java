/*
 * Builds undoable operations that add, delete and move attributes in a tag step's observable
 * attribute list. Each single add or delete is a ModifyListOperation on the list returned by
 * getAttributes(). Requests for several attributes are collected by a BatchOperation builder into
 * one operation under a single label. Moves are handed whole to MoveAttributeOperation.
 */
package io.toro.coder.gloop.template.core.operation;

import com.google.common.base.Preconditions;

import io.toro.coder.core.databind.model.PropertyObservable;
import io.toro.coder.core.operation.BatchOperation;
import io.toro.coder.gloop.core.operation.ModifyListOperation;
import io.toro.coder.gloop.template.core.attribute.MoveAttributeOperation;
import io.toro.coder.gloop.template.core.model.AbstractTagStepObservable;
import io.toro.coder.gloop.template.core.model.TagStepAttributeObservable;

import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.core.databinding.observable.list.IObservableList;

/**
 * Static factory only; the private constructor keeps it from being instantiated or subclassed.
 */
public abstract class GloopTemplateOperationFactory {

	private GloopTemplateOperationFactory() {
		// blocked
	}

	/*
	 * ATTRIBUTE OPERATIONS
	 */

	public static IUndoableOperation createAddAttribute(AbstractTagStepObservable<?> tagStep, TagStepAttributeObservable attribute, int index) {
		IObservableList<TagStepAttributeObservable> attributes = tagStep.getAttributes();
		return new ModifyListOperation<TagStepAttributeObservable>("Add Attribute", attributes, attribute, index);
	}
	
	public static IUndoableOperation createAddAttributes(AbstractTagStepObservable<?> tagStep, List<TagStepAttributeObservable> attributes, int index) {
		BatchOperation.BatchOperationBuilder opBuilder = new BatchOperation.BatchOperationBuilder("Add Attributes");
		// The index goes up once per attribute, so they land next to each other in list order;
		// index 2 with three attributes yields inserts at 2, 3 and 4. An empty list builds a batch
		// with no operations.
		int targetIndex = index;
		for (TagStepAttributeObservable attr : attributes) {
			IUndoableOperation addOp = createAddAttribute(tagStep, attr, targetIndex);
			opBuilder.addOperation(addOp);
			targetIndex++;
		}
		return opBuilder.build();
	}
	
	public static IUndoableOperation createDeleteAttributes(TagStepAttributeObservable... attributes) {
		boolean hasAttributes = attributes.length > 0;
		// An empty array fails here with IllegalArgumentException before attributes[0] is read.
		Preconditions.checkArgument(hasAttributes, "should have at least one attribute to delete");
		// Only the first attribute's tag step is looked up, and every delete below targets that
		// tag step's list.
		AbstractTagStepObservable<?> tagStep = attributes[0].getTagStep();
		
		boolean isSingle = attributes.length == 1;
		// A single attribute gets a plain operation rather than a one-item batch.
		if (isSingle) {
			IObservableList<TagStepAttributeObservable> observableAttributes = tagStep.getAttributes();
			TagStepAttributeObservable attribute = attributes[0];
			return new ModifyListOperation<TagStepAttributeObservable>("Delete Attribute", observableAttributes, attribute, false);
		} else {
			BatchOperation.BatchOperationBuilder opBuilder = 
					new BatchOperation.BatchOperationBuilder("Delete Attributes");
			
			Consumer<TagStepAttributeObservable> deleteAttribute = toDelete -> {
				IObservableList<TagStepAttributeObservable> attributeList = tagStep.getAttributes();
				ModifyListOperation<TagStepAttributeObservable> modifyOperation = 
						new ModifyListOperation<TagStepAttributeObservable>("Delete Attribute", attributeList, toDelete, false);
				opBuilder.addOperation(modifyOperation);
			};
			
			Arrays.asList(attributes).forEach(deleteAttribute);
			return opBuilder.build();
		}
	}
	
	/**
	 * Moves the attributes relative to a given sibling.
	 */
	public static IUndoableOperation createMoveAttributes(AbstractTagStepObservable<?> tagStep, List<TagStepAttributeObservable> attrs, PropertyObservable targetSibling) {
		return new MoveAttributeOperation(tagStep, attrs, targetSibling);
	}
	
	/**
	 * Moves the attributes in a given direction rather than next to a sibling.
	 */
	public static IUndoableOperation createMoveAttributes(AbstractTagStepObservable<?> tagStep, List<TagStepAttributeObservable> attrs, MoveAttributeOperation.Direction direction) {
		return new MoveAttributeOperation(tagStep, attrs, direction);
	}

}
