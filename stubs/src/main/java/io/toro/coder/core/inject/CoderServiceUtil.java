// Stand-in for the IDE's service lookup: the OSGi service of a type from the running framework.
package io.toro.coder.core.inject;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;

public final class CoderServiceUtil {
	private CoderServiceUtil() {
	}

	public static <T> T getBundleService(Class<T> type) {
		BundleContext context = FrameworkUtil.getBundle(CoderServiceUtil.class).getBundleContext();
		ServiceReference<T> reference = context.getServiceReference(type);
		return reference == null ? null : context.getService(reference);
	}
}
