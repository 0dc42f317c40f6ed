/*
 * Caches template metadata parsed from workspace template files. The cache is keyed first by
 * integrate instance name and then by the file's full workspace path. Template details are fetched
 * from an instance's coder HTTP API and are not cached. As an OSGi component, it creates the cache
 * on activation and listens for instance changes, each of which drops a whole instance's entries.
 * As an event handler, it evicts and re-reads templates whose files were modified, then posts a
 * metadata-changed event.
 */
package io.toro.coder.gloop.template.core.indexing.impl;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.io.CharStreams;

import io.toro.coder.filesystem.resources.CoderResourceUtil;
import io.toro.coder.gloop.template.core.GloopTemplateCoreConstants;
import io.toro.coder.gloop.template.core.indexing.GloopTemplateMetadataCache;
import io.toro.coder.integrate.api.IntegrateInstance;
import io.toro.coder.integrate.api.IntegrateInstanceChangedEvent;
import io.toro.coder.integrate.api.IntegrateInstanceListener;
import io.toro.coder.integrate.api.IntegrateInstanceStore;
import io.toro.coder.integrate.api.event.CoderIntegrateEvent;
import io.toro.coder.integrate.api.http.CoderHttpResponse;
import io.toro.coder.integrate.api.http.CoderHttpService;
import io.toro.coder.integrate.api.http.CoderURIBuilder;
import io.toro.coder.xtend.common.annotations.Logger;
import io.toro.gloop.develop.model.GloopServiceDetails;
import io.toro.gloop.develop.model.GloopServiceMetadata;
import io.toro.gloop.develop.util.GloopDevelopUtils;
import io.toro.gloop.template.GloopTemplate;
import io.toro.gloop.template.TemplateMarshaller;
import io.toro.martini.event.FileEvent;
import io.toro.martini.fs.FileInfo;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.osgi.service.component.annotations.Activate;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Deactivate;
import org.osgi.service.component.annotations.Reference;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventAdmin;
import org.osgi.service.event.EventHandler;
import org.slf4j.LoggerFactory;

/**
 * Subscribed to two topics, but handleEvent acts only on the filesystem one.
 */
@Logger
@Component(property = {"event.topics=coder/filesystem", "event.topics=coder/integrate/compiled"},
		service = {GloopTemplateMetadataCache.class, EventHandler.class})
public class GloopTemplateMetadataCacheImpl implements GloopTemplateMetadataCache, IntegrateInstanceListener, EventHandler {

	@Reference
	private CoderHttpService httpService;

	@Reference
	private IntegrateInstanceStore instanceStore;

	@Reference
	private EventAdmin eventAdmin;

	// Maps instance name to a map from full path string to metadata. Inner maps are created on
	// first write and dropped whole when an instance changes. The field is null until init runs.
	private Map<String, Map<String, GloopServiceMetadata>> gloopTemplateMetadataCache;

	@Activate
	void init() {
		gloopTemplateMetadataCache = new HashMap<>();
		instanceStore.addIntegrateInstanceListener(this);
	}

	@Deactivate
	void dispose() {
		instanceStore.removeIntegrateInstanceListener(this);
	}

	@Override
	public GloopServiceDetails getGloopTemplateDetails(IFile file) {
		// The owning instance is found from the file's full workspace path; with no instance, or
		// with another extension, empty details are returned.
		Optional<IntegrateInstance> instance = instanceStore.getInstanceByLocation(file.getFullPath().toString());
		if (instance.isPresent()) {
			try {
				if (GloopTemplateCoreConstants.TPL_EXT.equals(file.getFileExtension())) {
					String packageName = CoderResourceUtil.getIntegratePackageName(file.getFullPath());
					// The first two path segments are dropped and the rest is appended after
					// gtpl/metadata in the request path, so /i/p/a/b sends a/b.
					String relativePath = file.getFullPath().removeFirstSegments(2).toString();
					Consumer<CoderURIBuilder> uriSetup =
							uriBuilder -> uriBuilder.withCoderApi().path("command").path(packageName).paths(new String[]{"gtpl", "metadata", relativePath});
					final CoderHttpResponse<String> response =
							httpService.from(instance.get()).get().url(uriSetup).execute(String.class);
					// A non-200 reply is logged with its body and yields empty details, the same
					// result as the exception path.
					if (response.getStatus() != HttpURLConnection.HTTP_OK) {
						logger.error("Failed to retrieve Gloop Template details from file '" + file.getFullPath() + "', response:\\n " + response
								.getContent());
						return new GloopServiceDetails();
					}
					return GloopDevelopUtils.getGloopServiceDetails(response.getContent());
				}
			} catch (Exception e) {
				logger.error("Failed to retrieve Gloop Template details from file '" + file.getFullPath() + "' ", e);
			}
		}
		return new GloopServiceDetails();
	}

	@Override
	public GloopServiceMetadata getGloopTemplateMetadata(IFile file) {
		// The cache is checked first. On a miss, the file is parsed and the result is cached under
		// the instance derived from its path.
		GloopServiceMetadata metadata = getCachedGloopServiceMetadata(file.getFullPath().toString());
		if (metadata == null) {
			try {
				// Refreshing first makes exists() and getContents() reflect the disk. A file
				// missing on disk yields null and is not cached.
				file.refreshLocal(IResource.DEPTH_ONE, new NullProgressMonitor());
				if (!file.exists()) {
					return null;
				}

				GloopTemplate glooptpl;
				try (InputStreamReader reader = new InputStreamReader(file.getContents())) {
					glooptpl = TemplateMarshaller.unmarshall(CharStreams.toString(reader));
				}
				// The name is set from the path's namespace, replacing whatever the parsed
				// template held.
				glooptpl.setName(CoderResourceUtil.getNamespace(file.getFullPath()));
				metadata = new GloopServiceMetadata(glooptpl);
				metadata.setType("gtpl");
				cacheGloopServiceMetadata(metadata, file.getFullPath().toString());
			} catch (Exception e) {
				logger.error("Failed to create metadata from gloop template file '" + file.getFullPath().toString() + "' ", e);
				// A failure while reading or parsing returns null; metadata is non-null here only
				// if the failure came after it was built.
				return metadata;
			}
		}
		return metadata;
	}

	@Override
	public List<GloopServiceMetadata> getGloopTemplateMetadata(String integrateInstanceName) {
		// An unknown instance gives an empty list; otherwise a snapshot copy is returned, which
		// later cache changes do not alter.
		Map<String, GloopServiceMetadata> map = gloopTemplateMetadataCache.get(integrateInstanceName);
		if (map == null) {
			return Collections.emptyList();
		}
		return ImmutableList.copyOf(map.values());
	}

	@Override
	public void clearMetadata(String integrateInstanceName) {
		gloopTemplateMetadataCache.remove(integrateInstanceName);
	}

	@Override
	public void clearMetadata(IFile file) {
		final String location = file.getFullPath().toString();
		final String instanceName = getInstanceName(location);

		// Only files with the template extension are looked up, keyed by the same full path string
		// used when caching.
		if (GloopTemplateCoreConstants.TPL_EXT.equals(file.getFileExtension())) {
			Map<String, GloopServiceMetadata> metadata = gloopTemplateMetadataCache.get(instanceName);
			if (metadata != null) {
				metadata.remove(location);
			}
		}
	}

	@Override
	public void clearMetadata() {
		gloopTemplateMetadataCache.clear();
	}

	@Override
	public void handleChanges(IntegrateInstanceChangedEvent event) {
		// Removed, modified and disconnected instances all lose every cached entry, so the next
		// read parses the file again.
		Iterables.concat(event.getRemoved(), event.getModified(), event.getDisconnected()).forEach(instance -> {
			gloopTemplateMetadataCache.remove(instance.getName());
			logger.info("Cleared caches for instance {}", instance.getName());
		});
	}

	@Override
	public void handleEvent(Event event) {
		if (event.getTopic().equals("coder/filesystem")) {
			CoderIntegrateEvent<FileEvent> fileEvent = (CoderIntegrateEvent<FileEvent>) event.getProperty("data");

			for (FileInfo fileInfo : fileEvent.getEvent().files()) {
				// Event paths are relative to the instance, so the instance name is prepended to
				// form a full path like the cache key; instance i with path a/b gives /i/a/b.
				String filePath = new Path("/" + fileEvent.getInstance().getName()).append(fileInfo.path().toString()).toString();
				// Only MODIFIED actions on paths with the template extension are handled; other
				// actions leave the cache untouched.
				boolean shouldRefresh = fileEvent.getEvent().action() == FileEvent.Action.MODIFIED && filePath.endsWith("." + GloopTemplateCoreConstants.TPL_EXT);
				if (shouldRefresh) {
					// Eviction must come first, because getGloopTemplateMetadata returns a cached
					// entry without reading the file. If the workspace file is not found, the
					// entry stays evicted.
					removeGloopServiceMetadata(filePath);
					CoderResourceUtil.findFile(filePath).ifPresent(this::getGloopTemplateMetadata);
					Map<String, String> params = Collections.singletonMap(GloopTemplateCoreConstants.EVENT_DATA_TEMPLATE_PATH, filePath);
					Event metaEvent = new Event(GloopTemplateCoreConstants.TOPIC_GLOOP_TEMPLATE_METADATA_CHANGED, params);
					// The change event is posted asynchronously with the template's full path,
					// whether or not the re-read succeeded.
					eventAdmin.postEvent(metaEvent);
				}
			}
		}
	}

	private static final org.slf4j.Logger logger = LoggerFactory.getLogger(GloopTemplateMetadataCacheImpl.class);

	private void cacheGloopServiceMetadata(GloopServiceMetadata metadata, String location) {
		final String instanceName = getInstanceName(location);
		Map<String, GloopServiceMetadata> map = gloopTemplateMetadataCache.get(instanceName);
		if (map == null) {
			map = new HashMap<>();
			gloopTemplateMetadataCache.put(instanceName, map);
		}
		map.put(location, metadata);
	}

	private void removeGloopServiceMetadata(String location) {
		Map<String, GloopServiceMetadata> map = gloopTemplateMetadataCache.get(getInstanceName(location));
		if (map == null) {
			return;
		}

		map.remove(location);
	}

	private GloopServiceMetadata getCachedGloopServiceMetadata(String location) {
		Map<String, GloopServiceMetadata> map = gloopTemplateMetadataCache.get(getInstanceName(location));
		if (map == null) {
			return null;
		}

		return map.get(location);
	}

	// Every cache lookup, write and removal keys its outer map on this name derived from the path.
	private String getInstanceName(String location) {
		IPath path = new Path(location);
		return CoderResourceUtil.getInstanceName(path);
	}
}
