/*
 * Registers a Gloop extension under the fixed identifier "io.toro.gloop.template".
 */
package io.toro.coder.gloop.template.core;

import io.toro.coder.gloop.core.GloopExtension;

public class GloopTemplateExtension implements GloopExtension {
	@Override
	public String getId() {
		return "io.toro.gloop.template";
	}
}
