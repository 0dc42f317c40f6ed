/*
 * Checks what the plug-in contributes to the platform booted by PlatformTest. It verifies that its
 * bundle is active and that the captured log holds its start and stop messages. It also checks the
 * content type for template files, its Gloop extension, and the builder entry it puts in a
 * project's build spec. The project test relies on "fresh" being the only folder in this class's
 * new workspace.
 */
package io.toro.coder.gloop.template.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import coderhost.CoderHost;

import io.toro.coder.gloop.core.GloopExtension;

import java.io.StringReader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ICommand;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.content.IContentDescription;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;

class HostTest extends PlatformTest {
	@Test
	void bootingStartsThePlugin() {
		// Finds the plug-in's bundle by symbolic name; get() fails the test if no such bundle is
		// installed.
		Bundle plugin = Arrays.stream(framework.getBundleContext().getBundles())
				.filter(bundle -> bundle.getSymbolicName().equals(GloopTemplateCoreConstants.ID_PLUGIN)).findFirst().get();
		assertEquals(Bundle.ACTIVE, plugin.getState());
		// The log holds everything written to System.err since the boot began.
		assertTrue(log.toString().contains("GloopTemplateCorePlugin started"));
	}

	@AfterAll
	static void stoppingStopsThePlugin() throws Exception {
		CoderHost.stop(framework);
		// This @AfterAll of the subclass runs before PlatformTest's own stop, so the stop message
		// is checked here.
		assertTrue(log.toString().contains("GloopTemplateCorePlugin stopped"));
	}

	String contentType(String text) throws Exception {
		// The content type is probed from the text alone under the name x.gtpl. The result is null
		// when no content type matches at all.
		IContentDescription description = Platform.getContentTypeManager().getDescriptionFor(new StringReader(text), "x.gtpl", IContentDescription.ALL);
		return description == null ? null : description.getContentType().getId();
	}

	@Test
	void templateContentIsRecognised() throws Exception {
		// Recognition needs a newline before the "template" key: the one-line form is not matched,
		// and neither is a "service" key.
		assertEquals("io.toro.coder.gloop.template.core.gloopTemplate", contentType("{\n\"template\": {}\n}"));
		assertNotEquals("io.toro.coder.gloop.template.core.gloopTemplate", contentType("{\"template\": {}}"));
		assertNotEquals("io.toro.coder.gloop.template.core.gloopTemplate", contentType("{\n\"service\": {}\n}"));
	}

	@Test
	void theTemplateExtensionIsRegistered() throws Exception {
		assertTrue(CoderHost.extensions(CoderHost.GLOOP_EXTENSIONS, GloopExtension.class).stream()
				.anyMatch(extension -> extension.getId().equals("io.toro.gloop.template")));
	}

	static List<String> builders(IProject project) throws Exception {
		// Returns the builder names in build-spec order.
		return Arrays.stream(project.getDescription().getBuildSpec()).map(ICommand::getBuilderName).toList();
	}

	@Test
	void projectsGetTheTemplateBuilderOnce() throws Exception {
		Files.createDirectories(workspace.resolve("fresh"));
		// "fresh" is the only folder in this class's workspace, so it is the first and only
		// project opened.
		IProject project = CoderHost.openProjects(workspace).get(0);
		// The expected build spec is exactly one entry, the template builder.
		List<String> builder = List.of(GloopTemplateProjectBuilder.class.getName());
		assertEquals(builder, builders(project));

		IProjectDescription description = project.getDescription();
		// The build spec is emptied so that update has to add the builder back.
		description.setBuildSpec(new ICommand[0]);
		project.setDescription(description, null);
		GloopTemplateProjectCreationParticipant participant = new GloopTemplateProjectCreationParticipant();
		participant.update(project, null);
		// A second update must not add a duplicate, so the builder is added only when it is
		// missing.
		participant.update(project, null);
		assertEquals(builder, builders(project));
		// Reopening calls update again on the project, which already exists; the spec still holds
		// a single entry.
		CoderHost.openProjects(workspace);
		assertEquals(builder, builders(project));
	}
}
