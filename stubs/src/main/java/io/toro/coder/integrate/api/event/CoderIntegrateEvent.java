// Stand-in for the IDE's integrate API: an instance's event, carried as property "data" of an Event Admin event.
package io.toro.coder.integrate.api.event;

import io.toro.coder.integrate.api.IntegrateInstance;

import lombok.Value;

@Value
public class CoderIntegrateEvent<T> {
	IntegrateInstance instance;
	T event;
}
