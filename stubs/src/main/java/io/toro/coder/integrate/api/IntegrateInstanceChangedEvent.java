// Stand-in for the IDE's integrate API: the instances that a change removed, modified or disconnected.
package io.toro.coder.integrate.api;

import java.util.List;

import lombok.Value;

@Value
public class IntegrateInstanceChangedEvent {
	List<IntegrateInstance> removed;
	List<IntegrateInstance> modified;
	List<IntegrateInstance> disconnected;
}
