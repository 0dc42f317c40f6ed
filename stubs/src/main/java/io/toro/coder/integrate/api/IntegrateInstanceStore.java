// Stand-in for the IDE's integrate API: the instances the IDE knows; a removed one is announced to the listeners.
package io.toro.coder.integrate.api;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.runtime.Path;

public class IntegrateInstanceStore {
	private final Map<String, IntegrateInstance> instances = new ConcurrentHashMap<>();
	private final List<IntegrateInstanceListener> listeners = new CopyOnWriteArrayList<>();

	public void addIntegrateInstanceListener(IntegrateInstanceListener listener) {
		listeners.add(listener);
	}

	public void removeIntegrateInstanceListener(IntegrateInstanceListener listener) {
		listeners.remove(listener);
	}

	public void addInstance(IntegrateInstance instance) {
		instances.put(instance.getName(), instance);
	}

	public void removeInstance(String name) {
		IntegrateInstance instance = instances.remove(name);
		if (instance != null) {
			IntegrateInstanceChangedEvent event = new IntegrateInstanceChangedEvent(List.of(instance), List.of(), List.of());
			listeners.forEach(listener -> listener.handleChanges(event));
		}
	}

	/** The instance named by the location's first segment. */
	public Optional<IntegrateInstance> getInstanceByLocation(String location) {
		String name = new Path(location).segment(0);
		return Optional.ofNullable(name == null ? null : instances.get(name));
	}
}
