/*
 * Builds a fully populated template observable from a resolver and a template, and clones tag
 * attributes onto a given tag. make keeps a fixed order: it registers the resolver, wraps and adds
 * each template step, calls bindSteps, then builds the input and output context models.
 */
package io.toro.coder.gloop.template.core.model;

import com.google.common.base.Preconditions;

import io.toro.coder.gloop.core.model.GloopObservableFactory;
import io.toro.gloop.resolver.GloopResolver;
import io.toro.gloop.resolver.GloopResolverProvider;
import io.toro.gloop.template.GloopTemplate;
import io.toro.gloop.template.GloopTemplateResolver;

import java.util.function.Supplier;

import lombok.SneakyThrows;
import lombok.experimental.UtilityClass;
import lombok.val;

@UtilityClass
public class GloopTemplateObservableFactory {

  public static <T extends GloopResolver & GloopTemplateResolver> GloopTemplateObservable make(
      final T gloopResolver,
      final GloopTemplate template)
  {
    // A null resolver fails here with NullPointerException before the provider is set.
    Preconditions.checkNotNull(gloopResolver, "null gloopResolver");
    Supplier<GloopResolver> resolverSupplier = () -> gloopResolver;
    // The resolver is registered with GloopResolverProvider through a supplier before any
    // observable is built.
    GloopResolverProvider.setProvider(resolverSupplier);

    val templateObservable = new GloopTemplateObservable(template);

    for (val step: template.getSteps()) {
      val stepObservable = GloopObservableFactory.make(gloopResolver, templateObservable, step);
      // Steps are added before bindSteps runs, so the change listener it installs does not fire
      // for this initial population.
      templateObservable.getSteps().add(stepObservable);
    }
    templateObservable.bindSteps();

    templateObservable.setInputModel(
        GloopObservableFactory.makeInvokeableContext(
            gloopResolver,
            templateObservable,
            template.getInput()));

    templateObservable.setOutputModel(
        GloopObservableFactory.makeInvokeableContext(
            gloopResolver,
            templateObservable,
            template.getOutput()));

    return templateObservable;
  }


  /**
   * SneakyThrows lets a checked exception from clone propagate without being declared.
   */
  @SneakyThrows
  public static TagStepAttributeObservable clone(
      final AbstractTagStepObservable<?> tagStep,
      final TagStepAttributeObservable attrObservable)
  {
    val attr = attrObservable.getAttribute().clone();
    // The copy is created with no parent and then attached to the target tag through setTagStep.
    val attrClone = new TagStepAttributeObservable(null, attr);
    attrClone.setTagStep(tagStep);
    return attrClone;
  }

}
