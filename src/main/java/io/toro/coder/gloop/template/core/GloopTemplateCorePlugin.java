/*
 * Bundle activator whose start and stop delegate to Plugin and then log the class's simple name
 * followed by "started" or "stopped".
 */
package io.toro.coder.gloop.template.core;

import io.toro.coder.xtend.common.annotations.Logger;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;
import org.slf4j.LoggerFactory;

@Logger
public class GloopTemplateCorePlugin extends Plugin {
	@Override
	public void start(final BundleContext context) throws Exception {
		super.start(context);
		// This runs after super.start, so the message appears only if the superclass start did not
		// throw.
		logger.info(GloopTemplateCorePlugin.class.getSimpleName() + " started");
	}

	@Override
	public void stop(final BundleContext context) throws Exception {
		super.stop(context);
		logger.info(GloopTemplateCorePlugin.class.getSimpleName() + " stopped");
	}

	private static final org.slf4j.Logger logger = LoggerFactory.getLogger(GloopTemplateCorePlugin.class);
}
