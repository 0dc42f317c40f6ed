/*
 * Wraps a tag step so that its tag name, its lines and its attributes can be observed and edited.
 * The constructor creates empty observable lists for lines and attributes and registers them with
 * observe. bindLines and bindAttributes later connect those lists to the step's own lists and add
 * listeners that turn list changes into property-change events. The property accessors route the
 * string keys to the matching getter or setter and pass every other key to the parent class.
 * getAdapter hands out one cached map adapter for map-editing views.
 */
package io.toro.coder.gloop.template.core.model;

import com.google.common.base.Objects;

import io.toro.coder.gloop.core.model.AbstractContextEditingStepObservable;
import io.toro.coder.gloop.core.model.InvokeableObservable;
import io.toro.coder.gloop.core.model.MapStepObservable;
import io.toro.coder.gloop.core.model.MaplineStepObservable;
import io.toro.coder.gloop.core.model.NestableStepObservable;
import io.toro.gloop.template.tag.AbstractTagStep;

import java.util.Arrays;

import lombok.Getter;
import lombok.val;

import org.eclipse.core.databinding.observable.list.IListChangeListener;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.list.ListChangeEvent;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.runtime.IAdaptable;

public abstract class AbstractTagStepObservable<T extends AbstractTagStep>
    extends NestableStepObservable<T>
    implements IAdaptable {


  /**
   * Shared by both adapter types that getAdapter answers for, and stays null until first
   * requested.
   */
  private Object mapAdapter;

  /**
   * Keys used by getPropertyValue, setPropertyValue and the change events fired in this class.
   */
  public static final String P_LINES = "lines";
  public static final String P_ATTRIBUTES = "attributes";
  public static final String P_TAG_NAME = "tagName";


  @Getter
  private IObservableList<MaplineStepObservable<?>> lines;

  @Getter
  private IObservableList<TagStepAttributeObservable> attributes;


  public AbstractTagStepObservable(
      final InvokeableObservable<?> parent,
      final T tagStep)
  {
    super(parent, tagStep);

    // Both lists start empty and are tied to the step's data only once bindLines or bindAttributes
    // runs.
    lines = new WritableList<>();
    observe(lines);

    attributes = new WritableList<>();
    observe(attributes);
  }


  public String getTagName() {
    return step.getTagName();
  }

  public void setTagName(String tagName) {
    val oldTagName = step.getTagName();
    step.setTagName(tagName);
    // The new value is read back from the step rather than taken from the argument, so the event
    // reports what the step actually stored.
    firePropertyChange(P_TAG_NAME, oldTagName, step.getTagName());
  }


  public TagStepAttributeObservable addAttribute(
      String name,
      String value
  ) {
    val tagStepAttribute = new AbstractTagStep.TagStepAttribute(name, value);
    val attr = new TagStepAttributeObservable(this, tagStepAttribute);
    // Adding to attributes notifies any listener that bindAttributes has registered.
    attributes.add(attr);
    return attr;
  }

  @Override
  public Object getPropertyValue(String propertyName) {
    // A switch on a null String throws NullPointerException, so null keys go straight to the
    // parent class.
    if (propertyName == null) {
      return super.getPropertyValue(propertyName);
    }
    switch (propertyName) {
    case P_LINES:
      return lines;
    case P_ATTRIBUTES:
      return attributes;
    case P_TAG_NAME:
      return getTagName();
    default:
      return super.getPropertyValue(propertyName);
    }
  }

  @Override
  public boolean setPropertyValue(String propertyName, Object value) {
    // Same null guard as in getPropertyValue.
    if (propertyName == null) {
      return super.setPropertyValue(propertyName, value);
    }
    switch (propertyName) {
    case P_TAG_NAME:
      // Only the tag name is writable here, and the value must be a String or the cast throws
      // ClassCastException; lines and attributes fall through to the parent class.
      setTagName((String) value);
      return true;
    default:
      return super.setPropertyValue(propertyName, value);
    }
  }


  // Map-editing views are served by a lazily created TagStepMapAdapter
  public <T> T getAdapter(Class<T> adapter) {
    // Both requested types get the same adapter instance; any other class yields null.
    if (Objects.equal(adapter, AbstractContextEditingStepObservable.class)
        || Objects.equal(adapter, MapStepObservable.class)) {
      if (mapAdapter == null) {
        mapAdapter = new TagStepMapAdapter(this);
      }
      return adapter.cast(mapAdapter);
    } else return null;
  }


  /**
   * Passes bindList the observable list, the step's lines and a function from each line observable
   * to its step.
   */
  void bindLines() {
    bindList(
        lines,
        step.getLines(),
        it -> it.getStep());

    val linesListener = new IListChangeListener<MaplineStepObservable<?>>() {
      @Override
      public void handleListChange(ListChangeEvent<? extends MaplineStepObservable<?>> event) {
        // newly added lines belong to this tag
        Arrays.stream(event.diff.getDifferences())
            .filter(entry -> entry.isAddition())
            .forEach(entry -> {
              MaplineStepObservable<?> element = entry.getElement();
              element.setParent(AbstractTagStepObservable.this);
            });

        // The old value is null and the new value is the tag itself, not the list, so listeners
        // learn that lines changed but must query the tag for the new content.
        firePropertyChange(P_LINES, null, AbstractTagStepObservable.this);
      }
    };
    lines.addListChangeListener(linesListener);
  }

  /**
   * Same pattern as bindLines, mapping each attribute observable to its attribute, except that
   * added attributes are not reparented.
   */
  void bindAttributes() {
    bindList(
        attributes,
        step.getAttributes(),
        it -> it.getAttribute());

    val attributesListener = new IListChangeListener<TagStepAttributeObservable>() {
      @Override
      public void handleListChange(ListChangeEvent<? extends TagStepAttributeObservable> event) {
        firePropertyChange(P_ATTRIBUTES, null, AbstractTagStepObservable.this);
      }
    };
    attributes.addListChangeListener(attributesListener);
  }

}
