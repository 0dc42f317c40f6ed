/*
 * Wraps one attribute of a tag step so that its name and value can be read and changed through the
 * generic property-id interface of PropertyObservable. Each setter writes straight through to the
 * underlying attribute and then fires a property change that carries the old and new value.
 * Equality depends on the owning tag step observable and the wrapped attribute object.
 */
package io.toro.coder.gloop.template.core.model;

import io.toro.coder.core.databind.model.PropertyObservable;
import io.toro.gloop.template.tag.AbstractTagStep;

import org.eclipse.xtend.lib.annotations.AccessorType;
import org.eclipse.xtend.lib.annotations.Accessors;
import org.eclipse.xtend.lib.annotations.EqualsHashCode;
import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.Pure;

/**
 * Observable wrapper around an attribute of a tag step.
 */
@EqualsHashCode
public class TagStepAttributeObservable extends PropertyObservable {
	
	/**
	 * These property ids are the event names passed to firePropertyChange and also the keys that
	 * getPropertyValue and setPropertyValue recognise.
	 */
	public static final String
		P_NAME = "name"
		, P_VALUE = "value"
	;

    /** The tag step for which the attribute is defined. */
	@Accessors
    private AbstractTagStepObservable<?> tagStep;

    /** The underlying step attribute data. */
    @Accessors(AccessorType.PUBLIC_GETTER)
    private AbstractTagStep.TagStepAttribute attribute;
    
    /**
     * Constructs a tag step attribute from an underlying step; if any value of 
     * this attribute changes, the value of the underlying attribute data changes.
     * 
     * @param attribute  The underlying attribute data (from the underlying step).
     * @param tagStep  The tagStep to which the attribute applies.
     */
    public TagStepAttributeObservable(AbstractTagStepObservable<?> tagStep, AbstractTagStep.TagStepAttribute attribute) {
        super();
        // The constructor takes no copy, so this observable and the underlying step share one
        // attribute object and edits made here show up in the step.
        this.tagStep = tagStep;
        this.attribute = attribute;
    }
    
    public String getName() {
    	return attribute.getName();
    }
    
    public void setName(String name) {
    	// The old name is read before the write so that the change event can report it; reading it
    	// afterwards would give listeners the new name as both old and new.
    	final String oldName = attribute.getName();
    	attribute.setName(name);
    	this.firePropertyChange(P_NAME, oldName, name);
    }
    
    public String getValue() {
    	return attribute.getValue();
    }
    
    public void setValue(String value) {
    	// The order matches setName: capture the old value, write through, then notify.
    	final String oldValue = attribute.getValue();
    	attribute.setValue(value);
    	this.firePropertyChange(P_VALUE, oldValue, value);
    }
    
	@Override
	public Object getPropertyValue(String propertyId) {
		// A null id can't be used as a switch key because it would throw NullPointerException, so
		// it goes straight to the superclass.
		if (propertyId == null) {
			return super.getPropertyValue(propertyId);
		}
		switch (propertyId) {
			case P_NAME:	return attribute.getName();
			case P_VALUE:	return attribute.getValue();
			default:	return super.getPropertyValue(propertyId);
		}
	}

	@Override
	public boolean setPropertyValue(String propertyId, Object value) {
		if (propertyId == null) {
			return super.setPropertyValue(propertyId, value);
		}
		switch (propertyId) {
			// The value is cast to String, so a value of another type fails with
			// ClassCastException; returning true signals that the id was handled here, while
			// unknown ids are left to the superclass.
			case P_NAME:
				setName((String)value);
				return true;
			case P_VALUE:
				setValue((String)value);
				return true;
			default:	return super.setPropertyValue(propertyId, value);
		}
	}
    
    @Override
    public String toString() {
    	// StringConcatenation skips null values
    	final StringConcatenation builder = new StringConcatenation();
    	builder.append(this.getClass().getSimpleName());
    	builder.append("[name=");
    	builder.append(getName());
    	builder.append(", value=");
    	builder.append(getValue());
    	return builder.toString();
    }

    @Pure
    public AbstractTagStepObservable<?> getTagStep() {
    	return tagStep;
    }

    public void setTagStep(AbstractTagStepObservable<?> tagStep) {
    	this.tagStep = tagStep;
    }

    @Pure
    public AbstractTagStep.TagStepAttribute getAttribute() {
    	return attribute;
    }

    @Override
    @Pure
    public boolean equals(Object obj) {
    	if (this == obj) {
    		return true;
    	}
    	if (obj == null) {
    		return false;
    	}
    	if (this.getClass() != obj.getClass()) {
    		return false;
    	}
    	final TagStepAttributeObservable other = (TagStepAttributeObservable) obj;
    	// Two wrappers are equal only when their owning tag steps are equal or both null, and
    	// their wrapped attributes are equal or both null.
    	if (tagStep == null) {
    		if (other.tagStep != null) {
    			return false;
    		}
    	} else if (!tagStep.equals(other.tagStep)) {
    		return false;
    	}
    	if (attribute == null) {
    		if (other.attribute != null) {
    			return false;
    		}
    	} else if (!attribute.equals(other.attribute)) {
    		return false;
    	}
    	return true;
    }

    @Override
    @Pure
    public int hashCode() {
    	int result = 1;
    	// The hash uses the usual multiplier of 31 over the same two fields that equals compares,
    	// so equal objects get equal hashes; for example, with both fields null it is
    	// 31*(31*1+0)+0 = 961.
    	result = 31 * result + (tagStep == null ? 0 : tagStep.hashCode());
    	return 31 * result + (attribute == null ? 0 : attribute.hashCode());
    }
}
