package io.toro.coder.gloop.template.core;

import io.toro.gloop.develop.model.GloopCodeServiceMetadata;
import io.toro.gloop.develop.model.GloopServiceMetadata;
import io.toro.gloop.template.GloopTemplate;
import io.toro.gloop.template.tag.InvokeTemplateStep;

/**
 * Static helpers only. The private constructor prevents instances.
 */
public abstract class TemplateUtil {
	private TemplateUtil() {
	}

	/**
	 * Converts supported objects' types to useful template step types.
	 *
	 * @param object The object to try to convert to a template step.
	 * @return {@code object} as a {@link InvokeTemplateStep}, else {@code null} if {@code object} cannot
	 * be converted.
	 */
	public static InvokeTemplateStep convertToInvokeTemplateStep(final Object object) {
		InvokeTemplateStep step = null;

		// Code services are excluded even though they are service metadata. They yield null, like
		// any other unsupported type.
		if(object instanceof GloopServiceMetadata && !(object instanceof GloopCodeServiceMetadata)) {
			GloopServiceMetadata metadata = (GloopServiceMetadata)object;
			GloopTemplate template = new GloopTemplate();
			template.setName(metadata.getName());
			template.setInput(metadata.getInput());
			template.setOutput(metadata.getOutput());
			template.setComments(metadata.getComments());

			// The template is built in memory, not resolved from a file. The template and the step
			// both take the service's name, input and output.
			step = new InvokeTemplateStep(metadata.getName());
			step.setTemplate(template);
			step.setTemplateName(metadata.getName());
			step.setInputModel(metadata.getInput());
			step.setOutputModel(metadata.getOutput());
			step.setOriginalComments(template.getComments());
		}

		return step;
	}
}
