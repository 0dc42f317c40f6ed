// Stand-in for the IDE's integrate API: told of changes to the known instances.
package io.toro.coder.integrate.api;

public interface IntegrateInstanceListener {
	void handleChanges(IntegrateInstanceChangedEvent event);
}
