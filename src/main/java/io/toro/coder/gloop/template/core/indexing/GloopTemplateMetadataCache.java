package io.toro.coder.gloop.template.core.indexing;

import io.toro.gloop.develop.model.GloopServiceDetails;
import io.toro.gloop.develop.model.GloopServiceMetadata;

import java.util.List;

import org.eclipse.core.resources.IFile;

/**
 * Template metadata is cached per integrate instance, so clearing by instance name drops the
 * entries for every template of that instance together. Details are not cached.
 */
public interface GloopTemplateMetadataCache {

	/**
	 * Gets the Gloop Template details from a Gloop Template file
	 * <p>
	 * Only returns valid <code>Details</code> if the file is of type "gtpl"
	 *
	 * @param file the Gtpl file
	 * @return the {@code Details} read from the Gtpl file
	 */
	GloopServiceDetails getGloopTemplateDetails(IFile file);

	/**
	 * Gets/creates the {@code Metadata} for GtplSchema from a Gtpl namespace.
	 * <code>Metadata</code>s are cached for performance. The cache for a specific GtplSchema will be cleared,
	 * and a new Metadata will be created and returned when the GtplSchema is changed.
	 *
	 * @param file the Gtpl file
	 * @return the Metadata read from the Gtpl file
	 */
	GloopServiceMetadata getGloopTemplateMetadata(IFile file);

	/**
	 * Gets a list of all metadata for GloopTemplates on an integrate instance.
	 *
	 * <p>
	 * Only {@code Metadata} for Gtpls that have been previously called with {@link #getGloopTemplateMetadata(IFile)} will appear in these
	 * results.
	 *
	 * @param integrateInstanceName the integrate instance name
	 * @return a list of all metadata for GloopTemplates on an integrate instance. The list will be empty if no Metadata has
	 * been cached for the GloopTemplates on a particular integrate instance.
	 */
	List<GloopServiceMetadata> getGloopTemplateMetadata(String integrateInstanceName);

	/**
	 * Clears all {@code Metadata} for Gloop Templates for a particular integrate instance.
	 *
	 * @param integrateInstanceName the integrate instance name
	 */
	void clearMetadata(String integrateInstanceName);

	/**
	 * clear the {@code Metadata} for a particular Gloop Template.
	 *
	 * @param file the Gtpl file
	 */
	void clearMetadata(IFile file);

	/**
	 * Clears the cache of all {@code Metadata}
	 */
	void clearMetadata();
}
