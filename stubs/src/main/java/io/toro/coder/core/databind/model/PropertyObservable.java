// Stand-in for the IDE's data-binding core: an object whose property changes listeners can subscribe to.
package io.toro.coder.core.databind.model;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class PropertyObservable {
	private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.removePropertyChangeListener(listener);
	}

	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		changeSupport.firePropertyChange(propertyName, oldValue, newValue);
	}

	/** Unknown properties have no value. */
	public Object getPropertyValue(String propertyId) {
		return null;
	}

	/** Unknown properties are not set. */
	public boolean setPropertyValue(String propertyId, Object value) {
		return false;
	}
}
