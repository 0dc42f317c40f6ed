// Stand-in for the Gloop template runtime: a call of another template, with its models and child steps.
package io.toro.gloop.template.tag;

import io.toro.gloop.object.property.GloopModel;
import io.toro.gloop.service.step.Step;
import io.toro.gloop.template.GloopTemplate;

import lombok.Getter;
import lombok.Setter;

public class InvokeTemplateStep extends Step {
	@Getter
	@Setter
	private String templateName;

	@Getter
	@Setter
	private GloopTemplate template;

	@Getter
	@Setter
	private String originalComments;

	@Setter
	private GloopModel inputModel;

	@Setter
	private GloopModel outputModel;

	public InvokeTemplateStep(String templateName) {
		this.templateName = templateName;
	}

	/** The input model; none is made here, so it is null until one is set. */
	public GloopModel getInputModel(boolean create) {
		return inputModel;
	}

	public GloopModel getOutputModel(boolean create) {
		return outputModel;
	}
}
