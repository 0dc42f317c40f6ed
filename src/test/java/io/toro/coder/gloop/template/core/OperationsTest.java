/*
 * Runs the tag-attribute operations from GloopTemplateOperationFactory through the platform
 * operation history, against a "p" tag with attributes a, b, c and d. Before each test the tag is
 * modeled from the template and a to d are bound to its attribute observables. order() reduces the
 * step's attributes to their joined names, so every test starts from "abcd". run() executes an
 * operation, undoes it and redoes it, recording the order after each step. Refused operations are
 * checked to change nothing and to stay off the undo stack.
 */
package io.toro.coder.gloop.template.core;

import static io.toro.coder.gloop.template.core.operation.GloopTemplateOperationFactory.createAddAttribute;
import static io.toro.coder.gloop.template.core.operation.GloopTemplateOperationFactory.createAddAttributes;
import static io.toro.coder.gloop.template.core.operation.GloopTemplateOperationFactory.createDeleteAttributes;
import static io.toro.coder.gloop.template.core.operation.GloopTemplateOperationFactory.createMoveAttributes;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import coderhost.CoderHost;

import io.toro.coder.gloop.template.core.attribute.MoveAttributeOperation.Direction;
import io.toro.coder.gloop.template.core.model.ContainerTagStepObservable;
import io.toro.coder.gloop.template.core.model.GloopTemplateObservableFactory;
import io.toro.coder.gloop.template.core.model.TagStepAttributeObservable;
import io.toro.gloop.template.tag.AbstractTagStep.TagStepAttribute;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.core.commands.operations.ObjectUndoContext;
import org.eclipse.core.commands.operations.OperationHistoryFactory;
import org.eclipse.core.resources.IFile;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class OperationsTest extends PlatformTest {
	/**
	 * The history is shared by the whole platform; the context below limits undo and redo to this
	 * test's own operations.
	 */
	final IOperationHistory history = OperationHistoryFactory.getOperationHistory();
	/**
	 * JUnit makes a new test instance for each method, so each test gets its own undo context.
	 */
	final IUndoContext context = new ObjectUndoContext(this);
	ContainerTagStepObservable tag;
	TagStepAttributeObservable a, b, c, d;

	@BeforeAll
	static void open() throws Exception {
		template("ops", "Tag", "Four attributes", ", \"steps\": [ { \"tag\": \"p\", \"attributes\": { \"a\": \"1\", \"b\": \"2\", \"c\": \"3\", \"d\": \"4\" } } ]");
		CoderHost.openProjects(workspace);
	}

	@BeforeEach
	void makeTag() throws Exception {
		IFile file = file("/ops/pkg/code/Tag.gtpl");
		// Two resolvers from the same file are used: one to build the model and one to read the
		// "Tag" template.
		tag = (ContainerTagStepObservable) GloopTemplateObservableFactory.make(CoderTemplateResolver.from(file), CoderTemplateResolver.from(file).resolveTemplate("Tag")).getSteps().get(0);
		a = tag.getAttributes().get(0);
		b = tag.getAttributes().get(1);
		c = tag.getAttributes().get(2);
		d = tag.getAttributes().get(3);
	}

	/** The attribute order of the tag's step. */
	String order() {
		return tag.getStep().getAttributes().stream().map(TagStepAttribute::getName).collect(Collectors.joining());
	}

	/** The order after the operation is executed, undone and redone through the history. */
	List<String> run(IUndoableOperation operation) throws Exception {
		// Without this context, the undo and redo calls below would not find the operation.
		operation.addContext(context);
		List<String> orders = new ArrayList<>();
		history.execute(operation, null, null);
		orders.add(order());
		history.undo(context, null, null);
		orders.add(order());
		history.redo(context, null, null);
		orders.add(order());
		return orders;
	}

	TagStepAttributeObservable attribute(String name) {
		// Builds an attribute whose value equals its name; it belongs to the tag but is not yet in
		// its list.
		return new TagStepAttributeObservable(tag, new TagStepAttribute(name, name));
	}

	@Test
	void adding() throws Exception {
		// Index 1 inserts x after a, giving "axbcd"; inserting y and z at index 3 of that gives
		// "axbyzcd".
		assertEquals(List.of("axbcd", "abcd", "axbcd"), run(createAddAttribute(tag, attribute("x"), 1)));
		assertEquals(List.of("axbyzcd", "axbcd", "axbyzcd"), run(createAddAttributes(tag, List.of(attribute("y"), attribute("z")), 3)));
	}

	@Test
	void deleting() throws Exception {
		// Deleting b leaves "acd"; deleting a and d from that leaves "c".
		assertEquals(List.of("acd", "abcd", "acd"), run(createDeleteAttributes(b)));
		assertEquals(List.of("c", "acd", "c"), run(createDeleteAttributes(a, d)));
		// Calling with no attributes at all is rejected with an IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> createDeleteAttributes());
	}

	@Test
	void movingBehindASibling() throws Exception {
		// c and d go right behind a, so "abcd" becomes "acdb". With the tag itself as target, b
		// moves to the front, giving "bacd".
		assertEquals(List.of("acdb", "abcd", "acdb"), run(createMoveAttributes(tag, List.of(c, d), a)));
		assertEquals(List.of("bacd", "acdb", "bacd"), run(createMoveAttributes(tag, List.of(b), tag)));
		// A null target moves b and a to the end in the given order: "bacd" becomes "cd" followed
		// by "ba".
		assertEquals(List.of("cdba", "bacd", "cdba"), run(createMoveAttributes(tag, List.of(b, a), (TagStepAttributeObservable) null)));
	}

	/** Executed through the history, the operation changes nothing and is not kept for undo. */
	void assertRefused(IUndoableOperation operation) throws Exception {
		String before = order();
		operation.addContext(context);
		// The history reports a non-OK status for the refused operation.
		assertFalse(history.execute(operation, null, null).isOK());
		assertEquals(before, order());
		// A refused operation must not be the one that undo would now revert.
		assertNotSame(operation, history.getUndoOperation(context));
	}

	@Test
	void movingUpAndDown() throws Exception {
		// a is already first, so moving a selection that contains it up is refused.
		assertRefused(createMoveAttributes(tag, List.of(c, a), Direction.UP));
		// Moving b and c up swaps them with a, giving "bcad"; moving a down from there gives
		// "bcda".
		assertEquals(List.of("bcad", "abcd", "bcad"), run(createMoveAttributes(tag, List.of(b, c), Direction.UP)));
		assertEquals(List.of("bcda", "bcad", "bcda"), run(createMoveAttributes(tag, List.of(a), Direction.DOWN)));
		// a is now last, so moving it down is refused.
		assertRefused(createMoveAttributes(tag, List.of(c, a), Direction.DOWN));
	}

	@Test
	void cloning() throws Exception {
		// The copy names the same tag as its parent but is not added to the tag's attributes.
		TagStepAttributeObservable copy = GloopTemplateObservableFactory.clone(tag, b);
		assertSame(tag, copy.getTagStep());
		assertFalse(tag.getAttributes().contains(copy));
		copy.setName("e");
		copy.setValue("5");
		// Editing the copy leaves the original b with name "b" and value "2".
		assertEquals(List.of("b", "2"), List.of(b.getName(), b.getValue()));
	}
}
