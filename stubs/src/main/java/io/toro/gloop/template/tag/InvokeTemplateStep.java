// Stand-in for the Gloop template runtime: a call of another template, with its models and child steps.
package io.toro.gloop.template.tag;

import io.toro.gloop.object.property.GloopModel;
import io.toro.gloop.service.step.Step;
import io.toro.gloop.template.GloopTemplate;

import java.util.ArrayList;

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

	/** The input model, made empty first when there is none and {@code create} is set. */
	public GloopModel getInputModel(boolean create) {
		if (inputModel == null && create) {
			inputModel = new GloopModel("input", new ArrayList<>());
		}
		return inputModel;
	}

	public GloopModel getOutputModel(boolean create) {
		if (outputModel == null && create) {
			outputModel = new GloopModel("output", new ArrayList<>());
		}
		return outputModel;
	}
}
