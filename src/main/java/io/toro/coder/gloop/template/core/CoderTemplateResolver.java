/*
 * Resolves Gloop templates by name within one instance and integrate package. resolveTemplate
 * checks the root, then asks the inherited resolve lookup for a file with the template extension.
 * That lookup calls back into the overridden unmarshall, which parses template files itself and
 * hands other classes to the superclass. The static factories work out the instance and package
 * from a workspace path or file.
 */
package io.toro.coder.gloop.template.core;

import com.google.common.base.Objects;
import com.google.common.io.CharStreams;

import io.toro.coder.filesystem.resources.CoderResourceUtil;
import io.toro.coder.gloop.core.model.CoderGloopResolver;
import io.toro.gloop.exception.GloopException;
import io.toro.gloop.exception.GloopServiceNotFoundException;
import io.toro.gloop.template.GloopTemplate;
import io.toro.gloop.template.GloopTemplateResolver;
import io.toro.gloop.template.TemplateMarshaller;

import java.io.InputStream;
import java.io.InputStreamReader;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;

public class CoderTemplateResolver extends CoderGloopResolver implements GloopTemplateResolver {
	public CoderTemplateResolver(String instanceName, String packageName) {
		super(instanceName, packageName);
	}

	@Override
	public GloopTemplate resolveTemplate(String templateName) throws GloopException {
		checkRoot();
		
		GloopTemplate template = resolve(templateName, GloopTemplateCoreConstants.TPL_EXT, GloopTemplate.class);
		
		// A missing template becomes a GloopServiceNotFoundException naming both the template and
		// the root, so callers never receive null.
		if(template == null) {
			throw new GloopServiceNotFoundException("Gloop template '" + templateName + "' not found in '" + getRoot() + "' ");
		}
		
		// The returned template always carries the name it was requested by, overwriting whatever
		// name parsing produced.
		template.setName(templateName);

		return template;
	}

	@Override
	protected <T> T unmarshall(final String namespace, final IFile file, final Class<T> resolveClass) throws Exception {
		if (Objects.equal(resolveClass, GloopTemplate.class)) {
			// Both streams are closed by try-with-resources. The reader has no explicit charset,
			// so the platform default decodes the file.
			try (final InputStream is = file.getContents();
					final InputStreamReader isr = new InputStreamReader(is)) {
				return resolveClass.cast(TemplateMarshaller.unmarshall(CharStreams.toString(isr)));
			}
		}

		// Any class other than GloopTemplate takes the superclass's unmarshalling path.
		return super.unmarshall(namespace, file, resolveClass);
	}

	/**
	 * Returns a {@link CoderTemplateResolver} for the instance and integrate package containing {@code filePath}.
	 */
	public static CoderTemplateResolver from(IPath filePath) {
		final String containerName = CoderResourceUtil.getInstanceName(filePath);
		final String containerPackage = CoderResourceUtil.getIntegratePackageName(filePath);

		return new CoderTemplateResolver(containerName, containerPackage);
	}

	/**
	 * Returns a {@link CoderTemplateResolver} for the instance and integrate package containing {@code file}.
	 */
	public static CoderTemplateResolver from(IFile file) {
		return from(file.getFullPath());
	}
}
