// Stand-in bundle's activator: registers the IDE's instance store and HTTP service as OSGi services.
package coderhost;

import io.toro.coder.integrate.api.IntegrateInstanceStore;
import io.toro.coder.integrate.api.http.CoderHttpService;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class StubsActivator implements BundleActivator {
	@Override
	public void start(BundleContext context) {
		context.registerService(IntegrateInstanceStore.class, new IntegrateInstanceStore(), null);
		context.registerService(CoderHttpService.class, new CoderHttpService(), null);
	}

	@Override
	public void stop(BundleContext context) {
		// the framework unregisters the services
	}
}
