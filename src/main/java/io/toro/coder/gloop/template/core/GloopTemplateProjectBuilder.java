/*
 * Project builder that keeps the GloopTemplateMetadataCache in step with the project's template
 * files. Auto and incremental builds walk the resource delta, while full builds visit every
 * resource. Both paths pass each template to buildTemplateFile, which clears the cached entry and
 * reloads it if the file still exists. The cache is looked up in setInitializationData, so that
 * call must happen before any build. A cancelled monitor stops further work.
 */
package io.toro.coder.gloop.template.core;

import com.google.common.base.Objects;

import io.toro.coder.core.inject.CoderServiceUtil;
import io.toro.coder.gloop.template.core.indexing.GloopTemplateMetadataCache;
import io.toro.coder.xtend.common.annotations.Logger;

import java.nio.IntBuffer;
import java.util.Map;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.slf4j.LoggerFactory;

@Logger
public class GloopTemplateProjectBuilder extends IncrementalProjectBuilder {
	private GloopTemplateMetadataCache metadataCache;

	@Override
	protected IProject[] build(final int kind, final Map<String, String> args, final IProgressMonitor monitor) throws CoreException {
		// Kinds other than the three listed, such as CLEAN_BUILD, do nothing.
		switch (kind) {
		case AUTO_BUILD:
		case INCREMENTAL_BUILD:
			doIncrementalBuild(monitor);
			break;
		case FULL_BUILD:
			doFullBuild(monitor);
			break;
		}

		// Returning null requests no deltas for other projects on the next build.
		return null;
	}

	private void doIncrementalBuild(final IProgressMonitor monitor) throws CoreException {
		logger.debug("Starting incremental build for {}", getProject().getName());

		final IResourceDelta delta = getDelta(getProject());
		// A one-slot IntBuffer serves as a mutable counter, because the lambda can only capture
		// effectively final locals.
		final IntBuffer buildCount = IntBuffer.allocate(1);

		IResourceDeltaVisitor visitor = resourceDelta -> {
			if (monitor.isCanceled()) {
				return false;
			}

			// Returning true for containers makes the visitor descend into their children. IFolder
			// is already covered by IContainer.
			if ((resourceDelta.getResource() instanceof IFolder) || (resourceDelta.getResource() instanceof IContainer)) {
				return true;
			}

			if (resourceDelta.getResource() instanceof IFile) {
				IFile file = (IFile) resourceDelta.getResource();

				if (Objects.equal(GloopTemplateCoreConstants.TPL_EXT, file.getFileExtension())) {
					// A removed template is only evicted from the cache. Added or changed ones are
					// rebuilt and counted.
					if (resourceDelta.getKind() == IResourceDelta.REMOVED) {
						metadataCache.clearMetadata(file);
					} else {
						buildTemplateFile(file, monitor);
						buildCount.put(0, buildCount.get(0) + 1);
					}
				}

				// One unit of work is reported for every file in the delta, template or not.
				monitor.worked(1);
			}

			// Files have no children, so nothing more is visited below them.
			return false;
		};

		delta.accept(visitor);

		logger.debug("Finished incremental build for {}, {} files built", getProject().getName(), buildCount.get(0));
	}

	private void doFullBuild(final IProgressMonitor monitor) throws CoreException {
		logger.debug("Starting full build for {}", getProject().getName());

		IResourceVisitor visitor = it -> {
			// Returning false skips only this resource's children. Siblings are still visited, but
			// each one hits this check first.
			if (monitor.isCanceled()) {
				return false;
			}

			if (it instanceof IFile) {
				if (Objects.equal(((IFile) it).getFileExtension(), GloopTemplateCoreConstants.TPL_EXT)) {
					buildTemplateFile((IFile) it, monitor);
				}

				monitor.worked(1);
			}

			return true;
		};
		getProject().accept(visitor);

		logger.debug("Finished full build for {}", getProject().getName());
	}

	private void buildTemplateFile(final IFile file, final IProgressMonitor monitor) {
		if (monitor.isCanceled()) {
			return;
		}

		final String msg = "Caching '" + file.getFullPath() + "' ";

		final SubMonitor subMonitor = SubMonitor.convert(monitor, msg, 1);
		logger.debug(msg);

		// The entry is cleared first, so a stale entry never survives even when the file has been
		// deleted.
		metadataCache.clearMetadata(file);

		if (file.exists()) {
			// This is called for its effect on the cache; the returned metadata is unused.
			metadataCache.getGloopTemplateMetadata(file);
		}

		subMonitor.worked(1);
	}

	@Override
	public void setInitializationData(final IConfigurationElement config, final String propertyName, final Object data) throws CoreException {
		super.setInitializationData(config, propertyName, data);

		// The cache service is looked up once, when Eclipse hands the builder its configuration.
		metadataCache = CoderServiceUtil.getBundleService(GloopTemplateMetadataCache.class);
	}

	private static final org.slf4j.Logger logger = LoggerFactory.getLogger(GloopTemplateProjectBuilder.class);
}
