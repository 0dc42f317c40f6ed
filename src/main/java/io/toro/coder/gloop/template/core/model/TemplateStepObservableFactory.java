/*
 * Turns template steps into observables. supports accepts tag steps and invoke-template steps, and
 * make builds the matching observable. For a container tag, make wraps every attribute and every
 * map line and binds each list once it is filled. For an invoke-template step, it tries to attach
 * the template's input and output models through a template-capable resolver and then loads the
 * child steps.
 */
package io.toro.coder.gloop.template.core.model;

import io.toro.coder.gloop.core.model.GloopModelObservable;
import io.toro.coder.gloop.core.model.GloopObjectObservable;
import io.toro.coder.gloop.core.model.GloopObservableFactory;
import io.toro.coder.gloop.core.model.InvokeableObservable;
import io.toro.coder.gloop.core.model.MaplineStepObservable;
import io.toro.coder.gloop.core.model.StepObservable;
import io.toro.coder.gloop.core.model.StepObservableFactory;
import io.toro.gloop.exception.GloopException;
import io.toro.gloop.resolver.GloopResolver;
import io.toro.gloop.service.step.Step;
import io.toro.gloop.service.step.mapline.MaplineStep;
import io.toro.gloop.template.GloopTemplate;
import io.toro.gloop.template.GloopTemplateResolver;
import io.toro.gloop.template.tag.AbstractTagStep;
import io.toro.gloop.template.tag.ContainerTagStep;
import io.toro.gloop.template.tag.InvokeTemplateStep;

import java.util.ArrayList;

public class TemplateStepObservableFactory implements StepObservableFactory {

	@Override
	public boolean supports(Step step) {
		if (step instanceof AbstractTagStep || step instanceof InvokeTemplateStep) {
			return true;
		}
		return false;
	}

	@Override
	public StepObservable<?> make(final GloopResolver gloopResolver, final InvokeableObservable<?> parent, final Step step) {
		if (step instanceof AbstractTagStep) {
			AbstractTagStepObservable<?> tagStep = null;
			
			// Only ContainerTagStep is handled; any other AbstractTagStep leaves tagStep null and
			// falls through to return null.
			if (step instanceof ContainerTagStep) {
				tagStep = new ContainerTagStepObservable(parent, (ContainerTagStep) step);
			}
			
			if (tagStep != null) {				
				for (final AbstractTagStep.TagStepAttribute attribute: ((AbstractTagStep) step).getAttributes()) {
					final TagStepAttributeObservable tagStepAttributeObservable = new TagStepAttributeObservable(tagStep, attribute);
					tagStep.getAttributes().add(tagStepAttributeObservable);
				} 
				// bindAttributes is called only after every attribute has been added, and
				// bindLines only after every line has been added.
				tagStep.bindAttributes();
						
				for (final MaplineStep line: ((AbstractTagStep) step).getLines()) {
					// Each line goes through the general factory with the tag as its parent, and
					// the cast requires the result to be a mapline observable.
					tagStep.getLines().add((MaplineStepObservable<?>) GloopObservableFactory.make(gloopResolver, tagStep, line));
				}
				tagStep.bindLines();
				return tagStep;
			}
		}
		else if (step instanceof InvokeTemplateStep) {
			final InvokeTemplateStepObservable stepObservable = new InvokeTemplateStepObservable(parent, (InvokeTemplateStep) step);
			
			// Load the reference to the template if it exists.
			if (stepObservable.getStep().getTemplate() == null && gloopResolver instanceof GloopTemplateResolver) {
				try {
					final GloopTemplate gloopTemplate = ((GloopTemplateResolver) gloopResolver).resolveTemplate(((InvokeTemplateStep) step).getTemplateName());
					if (gloopTemplate != null) {
						// Input and output are each optional, and a null one leaves that model
						// unset.
						if (gloopTemplate.getInput() != null) {
							final GloopObjectObservable<?> inputModel = GloopObservableFactory.make(gloopResolver, false, null, gloopTemplate.getInput());
							stepObservable.setInputModel((GloopModelObservable) inputModel);
						}
						if (gloopTemplate.getOutput() != null) {
							final GloopObjectObservable<?> outputModel = GloopObservableFactory.make(gloopResolver, false, null, gloopTemplate.getOutput());
							stepObservable.setOutputModel((GloopModelObservable) outputModel);
						}
					}
				}
				catch (GloopException e) {
					// The template could not be resolved; the models stay unset.
				}
			}
			
			// Child steps are loaded whether or not the template was resolved.
			loadSteps(gloopResolver, stepObservable);

			return stepObservable;
		}

		return null;
	}
			
	public static void loadSteps(final GloopResolver gloopResolver, final InvokeTemplateStepObservable stepObservable) {
		// The isEmpty guard stops a second call from adding the children twice, but it also means
		// a list that is already filled is never refreshed.
		if (stepObservable.getSteps().isEmpty()) {
			// Populate the steps from the underlying step.
			for (final Step childStep: new ArrayList<Step>(stepObservable.getStep().children())) {
				stepObservable.getSteps().add(GloopObservableFactory.make(gloopResolver, stepObservable, childStep));
			}
			stepObservable.bindSteps();
		}
	}
}
