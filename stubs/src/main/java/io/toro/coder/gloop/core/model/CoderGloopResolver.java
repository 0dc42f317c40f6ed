// Stand-in for the IDE's Gloop core plug-in: resolves Gloop files by namespace under /<instance>/<package>/code.
package io.toro.coder.gloop.core.model;

import com.google.gson.Gson;

import io.toro.gloop.exception.GloopException;
import io.toro.gloop.resolver.GloopResolver;

import java.io.InputStreamReader;
import java.io.Reader;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class CoderGloopResolver implements GloopResolver {
	private final String instanceName;
	private final String packageName;

	public CoderGloopResolver(String instanceName, String packageName) {
		this.instanceName = instanceName;
		this.packageName = packageName;
	}

	/** A resolver of no instance and package: it has no root. */
	public static CoderGloopResolver empty() {
		return new CoderGloopResolver(null, null);
	}

	/** The workspace path of the code folder, or null without an instance and package. */
	public IPath getRoot() {
		if (instanceName == null || packageName == null) {
			return null;
		}
		return new Path(instanceName).append(packageName).append("code").makeAbsolute();
	}

	public void checkRoot() throws GloopException {
		IPath root = getRoot();
		if (root == null || !ResourcesPlugin.getWorkspace().getRoot().getFolder(root).exists()) {
			throw new GloopException("No code folder for instance '" + instanceName + "' and package '" + packageName + "'");
		}
	}

	/** The file of that name and extension under the root, unmarshalled, or null when there is none. */
	public <T> T resolve(String name, String extension, Class<T> resolveClass) throws GloopException {
		IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(getRoot().append(name.replace('.', '/')).addFileExtension(extension));
		if (!file.exists()) {
			return null;
		}
		try {
			return unmarshall(name, file, resolveClass);
		} catch (Exception e) {
			throw new GloopException("Failed to read '" + file.getFullPath() + "'", e);
		}
	}

	protected <T> T unmarshall(String namespace, IFile file, Class<T> resolveClass) throws Exception {
		try (Reader reader = new InputStreamReader(file.getContents(), file.getCharset())) {
			return new Gson().fromJson(reader, resolveClass);
		}
	}
}
