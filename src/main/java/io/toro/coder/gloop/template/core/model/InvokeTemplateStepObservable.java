/*
 * Observable for a step that invokes a template, holding observable input and output context
 * models and a list of child step observables. The constructor wraps the step's existing input and
 * output models and starts with an empty step list. bindSteps later ties that list to the step's
 * children through add and remove callbacks and fires a children event on every change.
 * getParameterTypes reads the current input model to report each parameter's name and type.
 */
package io.toro.coder.gloop.template.core.model;

import io.toro.coder.core.databind.model.Model;
import io.toro.coder.filesystem.resources.CoderResourceUtil;
import io.toro.coder.gloop.core.model.GloopModelObservable;
import io.toro.coder.gloop.core.model.InvokeStepObservable;
import io.toro.coder.gloop.core.model.InvokeableContextObservable;
import io.toro.coder.gloop.core.model.InvokeableObservable;
import io.toro.coder.gloop.core.model.StepObservable;
import io.toro.coder.gloop.core.model.StepParentObservable;
import io.toro.coder.gloop.core.util.GloopUtil;
import io.toro.gloop.object.property.GloopModel;
import io.toro.gloop.object.property.GloopObject;
import io.toro.gloop.template.tag.InvokeTemplateStep;

import java.util.Map;

import lombok.Getter;
import lombok.val;

import org.eclipse.core.databinding.observable.list.IListChangeListener;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.list.ListChangeEvent;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;

public class InvokeTemplateStepObservable
    extends InvokeStepObservable<InvokeTemplateStep>
    implements StepParentObservable
{

  public static final String P_CHILDREN = "children";

  /**
   * Replaced by setInputModel, which also writes the new model's object into the step.
   */
  @Getter
  private GloopModelObservable inputModel;
  @Getter
  private GloopModelObservable outputModel;

  @Getter
  private IObservableList<StepObservable<?>> steps;



  public InvokeTemplateStepObservable(
      final InvokeableObservable<?> parent,
      final InvokeTemplateStep step)
  {
    super(parent, step);

    val inputModelData = step.getInputModel(false);
    // Each model is wrapped with this observable as parent and registered with observeModel, which
    // takes it as a Model.
    inputModel = new InvokeableContextObservable(this, inputModelData);
    observeModel((Model) inputModel);

    val outputModelData = step.getOutputModel(false);
    outputModel = new InvokeableContextObservable(this, outputModelData);
    observeModel((Model) outputModel);

    // Starts empty and is connected to the step's children only after bindSteps runs.
    steps = new WritableList<>();
    observe(steps);
  }


  /**
   * Updates both this observable and the underlying step. A null argument throws
   * NullPointerException.
   */
  public void setInputModel(GloopModelObservable inputModel) {
    val oldModel = this.inputModel;
    this.inputModel = inputModel;
    step.setInputModel(inputModel.getGloopObject());
    firePropertyChange("inputModel", oldModel, this.inputModel);
  }

  /**
   * Mirrors setInputModel for the output side, including the NullPointerException on a null
   * argument.
   */
  public void setOutputModel(GloopModelObservable outputModel) {
    val oldModel = this.outputModel;
    this.outputModel = outputModel;
    step.setOutputModel(outputModel.getGloopObject());
    firePropertyChange("outputModel", oldModel, this.outputModel);
  }


  /**
   * Maps each input property's name to a type label: "GloopModel" for model properties, otherwise
   * the name that getNameFromNamespace derives from the property's type class name. Only the input
   * model is read, so output properties never appear.
   */
  public Map<String, String> getParameterTypes() {
    val keyFunc = new Functions.Function1<GloopObject, String>() {
      @Override
      public String apply(GloopObject p) {
        return p.getName();
      }
    };
    val valueFunc = new Functions.Function1<GloopObject, String>() {
      @Override
      public String apply(GloopObject p) {
        String typeName = null;
        if (p instanceof GloopModel) {
          typeName = "GloopModel";
        } else {
          typeName = CoderResourceUtil.getNameFromNamespace(GloopUtil.getTypeClassName(p));
        }
        return typeName;
      }
    };
    return IterableExtensions.toMap(
        inputModel.getGloopObject().getGloopProperties(), keyFunc, valueFunc);
  }


  public String getSignature() {
    return step.getTemplateName();
  }

  /**
   * Always true, so template invocations accept nested steps.
   */
  public boolean allowChildren() {
    return true;
  }



  /**
   * Uses the step's addChild and removeChild as the insert and remove callbacks, and maps each
   * observable to its step.
   */
  void bindSteps() {
    bindList(
        steps,
        (child, index) -> step.addChild(child, index),
        child -> step.removeChild(child),
        it -> it.getStep());

    val stepsListener = new IListChangeListener<StepObservable<?>>() {
      @Override
      public void handleListChange(ListChangeEvent<? extends StepObservable<?>> event)
      {
        // Fired under the children key, with null as the old value and this step as the new value.
        firePropertyChange(P_CHILDREN, null, InvokeTemplateStepObservable.this);
      }
    };
    steps.addListChangeListener(stepsListener);
  }

}
