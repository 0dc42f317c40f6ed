package io.toro.coder.gloop.template.core;

/**
 * Shared identifiers for the template core plug-in. ID_PLUGIN also qualifies the content-type
 * property name.
 */
public interface GloopTemplateCoreConstants {
	String ID_PLUGIN = "io.toro.coder.gloop.template.core";

	// File extension of Gloop template files.
	String TPL_EXT = "gtpl";

	// Application event bus topic string for indicating a template metadata change
	String TOPIC_GLOOP_TEMPLATE_METADATA_CHANGED = "coder/gloop/metadataChanged";

	// Data key for template path in event data
	String EVENT_DATA_TEMPLATE_PATH = "templatePath";
}
