/*
 * Observable for a whole template that keeps the template it wraps and, once bindSteps is called,
 * connects its step list to the template's children. bindSteps hands bindList callbacks that
 * insert a child at a given index or remove it, plus a mapping from each step observable to its
 * step. It then fires a "children" event on any list change, with null as the old value and this
 * observable as the new value.
 */
package io.toro.coder.gloop.template.core.model;

import io.toro.coder.gloop.core.model.GloopServiceObservable;
import io.toro.coder.gloop.core.model.StepObservable;
import io.toro.gloop.template.GloopTemplate;

import lombok.val;

import org.eclipse.core.databinding.observable.list.IListChangeListener;
import org.eclipse.core.databinding.observable.list.ListChangeEvent;

public class GloopTemplateObservable extends GloopServiceObservable {

  private GloopTemplate template;


  public GloopTemplateObservable(final GloopTemplate template) {
    super(template);
    this.template = template;
  }


  void bindSteps() {
    bindList(
        getSteps(),
        (child, index) -> template.addChild(child, index),
        child -> template.removeChild(child),
        it -> it.getStep());

    val stepsListener = new IListChangeListener<StepObservable<?>>() {
      @Override
      public void handleListChange(ListChangeEvent<? extends StepObservable<?>> event)
      {
        firePropertyChange("children", null, GloopTemplateObservable.this);
      }
    };
    getSteps().addListChangeListener(stepsListener);
  }

}
