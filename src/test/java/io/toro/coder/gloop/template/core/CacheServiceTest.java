/*
 * Exercises the template metadata cache service and CoderTemplateResolver against two instances,
 * "one" and "two", written and opened once for the whole class. Each instance is served from its
 * folder and registered in the instance store. A full build before every test refills the cache,
 * so a test that clears entries or removes an instance does not leave the next test with an empty
 * cache. The tests cover clearing at file, instance and global scope, removal of an instance
 * through the store, and reaction to filesystem events posted through the OSGi EventAdmin. They
 * also cover the lookup of details and templates by name.
 */
package io.toro.coder.gloop.template.core;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import coderhost.CoderHost;

import io.toro.coder.core.inject.CoderServiceUtil;
import io.toro.coder.integrate.api.IntegrateInstance;
import io.toro.coder.integrate.api.IntegrateInstanceStore;
import io.toro.coder.integrate.api.event.CoderIntegrateEvent;
import io.toro.gloop.develop.model.GloopServiceDetails;
import io.toro.gloop.exception.GloopException;
import io.toro.gloop.exception.GloopServiceNotFoundException;
import io.toro.gloop.template.GloopTemplate;
import io.toro.martini.event.FileEvent;
import io.toro.martini.fs.FileInfo;

import java.nio.file.Files;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventAdmin;
import org.osgi.service.event.EventConstants;
import org.osgi.service.event.EventHandler;

class CacheServiceTest extends PlatformTest {
	static IntegrateInstanceStore store;

	@BeforeAll
	static void open() throws Exception {
		template("one", "a.Hello", "Greets", "");
		template("one", "b.Bye", "Bye", "");
		template("two", "c.Other", "Other", "");
		// This folder has no pkg/code below it; resolvingTemplates uses a location inside it to
		// make resolution fail.
		Files.createDirectories(workspace.resolve("one/nocode"));
		CoderHost.openProjects(workspace);
		// The store is kept for removing and re-adding an instance and for attaching instance
		// "one" to simulated events.
		store = CoderServiceUtil.getBundleService(IntegrateInstanceStore.class);
	}

	@BeforeEach
	void build() throws Exception {
		// JUnit does not fix the order of test methods, so refilling the cache here keeps each
		// test independent of the one before.
		ResourcesPlugin.getWorkspace().build(IncrementalProjectBuilder.FULL_BUILD, null);
	}

	@Test
	void clearing() {
		// Clearing a single file removes only its entry, so only Bye is left for "one".
		cache().clearMetadata(file("/one/pkg/code/a/Hello.gtpl"));
		assertEquals(Set.of("b.Bye gtpl"), cached("one").keySet());
		// Clearing by instance name empties that instance and leaves "two" untouched; the call
		// with no argument then clears every instance.
		cache().clearMetadata("one");
		assertEquals(Map.of(), cached("one"));
		assertEquals(Set.of("c.Other gtpl"), cached("two").keySet());
		cache().clearMetadata();
		assertEquals(Map.of(), cached("two"));
	}

	@Test
	void removingAnInstanceClearsItsTemplates() {
		IntegrateInstance two = store.getInstanceByLocation("/two").get();
		// Removing the instance from the store is enough to drop its cached templates, while the 2
		// entries of "one" stay.
		store.removeInstance("two");
		assertEquals(Map.of(), cached("two"));
		assertEquals(2, cached("one").size());
		// Re-adding the instance keeps "/two" available in the store for the tests that follow.
		store.addInstance(two);
	}

	/**
	 * Builds the event the cache listens for on topic "coder/filesystem". The "data" property
	 * wraps the FileEvent together with instance "one", and the path is relative to the instance
	 * root.
	 */
	static Event fileEvent(String path, FileEvent.Action action) {
		FileEvent fileEvent = new FileEvent(List.of(new FileInfo(path)), action);
		return new Event("coder/filesystem", Map.of("data", new CoderIntegrateEvent<>(store.getInstanceByLocation("/one").get(), fileEvent)));
	}

	@Test
	void aModifiedTemplateIsReadAgainAndAnnounced() throws Exception {
		BlockingQueue<Event> posted = new LinkedBlockingQueue<>();
		// Registers through the framework's bundle context a handler that queues every event
		// posted on the metadata-changed topic.
		framework.getBundleContext().registerService(EventHandler.class, posted::add,
				new Hashtable<>(Map.of(EventConstants.EVENT_TOPIC, GloopTemplateCoreConstants.TOPIC_GLOOP_TEMPLATE_METADATA_CHANGED)));
		EventAdmin eventAdmin = CoderServiceUtil.getBundleService(EventAdmin.class);

		// Rewrites the file on disk without going through the workspace, so only the event below
		// can make the cache pick up the new comments.
		template("one", "a.Hello", "Changed on the instance", "");
		eventAdmin.sendEvent(fileEvent("pkg/code/a/Hello.gtpl", FileEvent.Action.MODIFIED));
		// The wait of up to ten seconds allows the changed event to arrive after sendEvent
		// returns. Its path property is the workspace path, built from the instance name and the
		// relative path "pkg/code/a/Hello.gtpl".
		assertEquals("/one/pkg/code/a/Hello.gtpl", posted.poll(10, SECONDS).getProperty(GloopTemplateCoreConstants.EVENT_DATA_TEMPLATE_PATH));
		assertEquals("Changed on the instance", cached("one").get("a.Hello gtpl"));

		eventAdmin.sendEvent(fileEvent("pkg/code/notes.txt", FileEvent.Action.MODIFIED));
		eventAdmin.sendEvent(fileEvent("pkg/code/b/Bye.gtpl", FileEvent.Action.CREATED));
		// Neither a modified file that is not a template nor a CREATED action produces a changed
		// event; the one-second poll asserts that nothing was posted.
		assertNull(posted.poll(1, SECONDS));
	}

	@Test
	void detailsComeFromTheInstance() {
		// The details come back with the dotted name and the comments written in the template.
		GloopServiceDetails details = cache().getGloopTemplateDetails(file("/one/pkg/code/b/Bye.gtpl"));
		assertEquals("b.Bye", details.getName());
		assertEquals("Bye", details.getComments());
		// A missing template, a file that is not a template and a project that does not exist each
		// yield a details object whose name is null, not a null result.
		for (String path : List.of("/one/pkg/code/zz/Missing.gtpl", "/one/pkg/code/notes.txt", "/nowhere/pkg/code/a/Hello.gtpl")) {
			assertNull(cache().getGloopTemplateDetails(file(path)).getName(), path);
		}
	}

	@Test
	void resolvingTemplates() throws Exception {
		// The resolver is built from one file's location and resolves other templates of the same
		// code folder by their dotted name.
		CoderTemplateResolver resolver = CoderTemplateResolver.from(file("/one/pkg/code/a/Hello.gtpl"));
		GloopTemplate bye = resolver.resolveTemplate("b.Bye");
		assertEquals("b.Bye", bye.getName());
		assertEquals("Bye", bye.getComments());
		// Resolving reads the file without leaving it open.
		assertFalse(isOpen(file("/one/pkg/code/b/Bye.gtpl")));

		String missing = assertThrows(GloopServiceNotFoundException.class, () -> resolver.resolveTemplate("zz.Nope")).getMessage();
		// The not-found message quotes the requested name and names the code folder that was
		// searched.
		assertTrue(missing.contains("'zz.Nope'") && missing.contains("/one/pkg/code"), missing);
		CoderTemplateResolver noCode = CoderTemplateResolver.from(IPath.fromPortableString("/one/nocode/x.gtpl"));
		// The location has no code folder, and comparing the exact class checks that a plain
		// GloopException is thrown, not GloopServiceNotFoundException.
		assertEquals(GloopException.class, assertThrows(GloopException.class, () -> noCode.resolveTemplate("a.Hello")).getClass());
	}
}
