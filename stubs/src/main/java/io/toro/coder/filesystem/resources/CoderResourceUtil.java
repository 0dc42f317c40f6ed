// Stand-in for the IDE's file system plug-in: the workspace layout /<instance>/<package>/code/<namespace path>.
package io.toro.coder.filesystem.resources;

import java.util.Optional;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public final class CoderResourceUtil {
	private CoderResourceUtil() {
	}

	public static String getInstanceName(IPath path) {
		return path.segment(0);
	}

	public static String getIntegratePackageName(IPath path) {
		return path.segment(1);
	}

	/** The dotted path under the package's code folder, without the extension. */
	public static String getNamespace(IPath path) {
		return path.removeFirstSegments(3).removeFileExtension().toString().replace('/', '.');
	}

	public static Optional<IFile> findFile(String fullPath) {
		IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(fullPath));
		return file.exists() ? Optional.of(file) : Optional.empty();
	}

	public static String getNameFromNamespace(String namespace) {
		return namespace.substring(namespace.lastIndexOf('.') + 1);
	}
}
