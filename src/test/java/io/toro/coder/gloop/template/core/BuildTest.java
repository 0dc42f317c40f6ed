/*
 * Writes templates on disk through the PlatformTest helpers, opens the workspace folders as
 * projects, runs workspace builds explicitly, and reads the template metadata cache through
 * cached(). One test covers a full build followed by an incremental build after a change, a
 * creation and a deletion. The other covers a file that fails to parse, which is logged and left
 * out of the cache. Both also check through isOpen that building leaves no handle on a template
 * file.
 */
package io.toro.coder.gloop.template.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import coderhost.CoderHost;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.util.Map;

import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.junit.jupiter.api.Test;

class BuildTest extends PlatformTest {
	/**
	 * Builds every project in the workspace with the given kind. The null monitor means no
	 * progress is reported.
	 */
	static void build(int kind) throws Exception {
		ResourcesPlugin.getWorkspace().build(kind, null);
	}

	static ByteArrayInputStream text(String text) {
		return new ByteArrayInputStream(text.getBytes());
	}

	@Test
	void buildsKeepTheCacheInStep() throws Exception {
		template("inst", "a.Hello", "Greets", "");
		template("inst", "b.Bye", "Says goodbye", "");
		// This is a file in the code folder without the .gtpl extension. The expected map below
		// shows it produces no cache entry.
		Files.writeString(workspace.resolve("inst/pkg/code/notes.txt"), "not a template");
		CoderHost.openProjects(workspace);
		// Auto-building is turned off at boot, so the cache is filled only by this explicit build.
		build(IncrementalProjectBuilder.FULL_BUILD);
		// A template's name is its path under pkg/code with slashes as dots, so a/Hello.gtpl
		// becomes "a.Hello"; cached() appends the type "gtpl".
		assertEquals(Map.of("a.Hello gtpl", "Greets", "b.Bye gtpl", "Says goodbye"), cached("inst"));
		assertFalse(isOpen(file("/inst/pkg/code/a/Hello.gtpl")));

		// Changes go through the workspace API rather than straight to disk, so the next
		// incremental build sees them in its resource delta.
		file("/inst/pkg/code/a/Hello.gtpl").setContents(text("{\n\"template\": { \"comments\": \"Greets again\" }\n}"), true, false, null);
		file("/inst/pkg/code/New.gtpl").create(text("{\n\"template\": { \"comments\": \"New one\" }\n}"), true, null);
		file("/inst/pkg/code/b/Bye.gtpl").delete(true, null);
		build(IncrementalProjectBuilder.INCREMENTAL_BUILD);
		// Hello now carries its new comments and New is added with a name that has no package. Bye
		// is gone from the cache.
		assertEquals(Map.of("a.Hello gtpl", "Greets again", "New gtpl", "New one"), cached("inst"));
	}

	@Test
	void aTemplateThatDoesNotParseIsLoggedAndNotCached() throws Exception {
		Files.createDirectories(workspace.resolve("broken/pkg/code"));
		// This malformed JSON is written straight to disk, so the project sees it only when it is
		// opened and refreshed.
		Files.writeString(workspace.resolve("broken/pkg/code/Bad.gtpl"), "{\n\"template\": [ no json");
		template("broken", "Good", "Fine", "");
		CoderHost.openProjects(workspace);
		build(IncrementalProjectBuilder.FULL_BUILD);
		assertEquals(Map.of("Good gtpl", "Fine"), cached("broken"));
		// The logged message names the file by its workspace path, not its location on disk.
		assertTrue(log.toString().contains("Failed to create metadata from gloop template file '/broken/pkg/code/Bad.gtpl'"));
		assertFalse(isOpen(file("/broken/pkg/code/Bad.gtpl")));
	}
}
