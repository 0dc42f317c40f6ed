package io.toro.coder.gloop.template.core;

import coderhost.CoderHost;

import io.toro.coder.core.inject.CoderServiceUtil;
import io.toro.coder.gloop.template.core.indexing.GloopTemplateMetadataCache;
import io.toro.gloop.develop.model.GloopServiceMetadata;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.osgi.framework.launch.Framework;

/** Boots the platform through the host's own code over a new workspace, with a data-binding realm as an editor's host has. */
abstract class PlatformTest {
	static Path workspace;
	static Framework framework;
	/** What is logged after the boot starts. */
	static final ByteArrayOutputStream log = new ByteArrayOutputStream();

	@BeforeAll
	static void boot() throws Exception {
		PrintStream console = System.err;
		System.setErr(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				log.write(b);
				console.write(b);
			}
		}, true));
		workspace = Files.createTempDirectory("workspace");
		framework = CoderHost.boot(workspace);
		new TestRealm();
	}

	static class TestRealm extends Realm {
		TestRealm() {
			setDefault(this);
		}

		@Override
		public boolean isCurrent() {
			return true;
		}
	}

	@AfterAll
	static void stop() throws Exception {
		CoderHost.stop(framework);
	}

	/** Writes the template /<instance>/pkg/code/<name as path>.gtpl on disk; {@code more} goes inside the template object. */
	static Path template(String instance, String name, String comments, String more) throws Exception {
		Path file = workspace.resolve(instance + "/pkg/code/" + name.replace('.', '/') + ".gtpl");
		Files.createDirectories(file.getParent());
		return Files.writeString(file, "{\n\"template\": { \"comments\": \"" + comments + "\"" + more + " }\n}\n");
	}

	static IFile file(String fullPath) {
		return ResourcesPlugin.getWorkspace().getRoot().getFile(IPath.fromPortableString(fullPath));
	}

	static GloopTemplateMetadataCache cache() {
		return CoderServiceUtil.getBundleService(GloopTemplateMetadataCache.class);
	}

	/** Whether this process holds the file open, as Linux lists it. */
	static boolean isOpen(IFile file) throws IOException {
		Path path = file.getLocation().toPath().toRealPath();
		try (Stream<Path> descriptors = Files.list(Path.of("/proc/self/fd"))) {
			return descriptors.anyMatch(descriptor -> {
				try {
					return Files.readSymbolicLink(descriptor).equals(path);
				} catch (IOException closed) {
					return false;
				}
			});
		}
	}

	/** The cached templates of the instance: name to comments. */
	static Map<String, String> cached(String instance) {
		Map<String, String> cached = new TreeMap<>();
		for (GloopServiceMetadata metadata : cache().getGloopTemplateMetadata(instance)) {
			cached.put(metadata.getName() + " " + metadata.getType(), metadata.getComments());
		}
		return cached;
	}
}
