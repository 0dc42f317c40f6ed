// Stand-in for the Gloop template runtime: finds templates by name.
package io.toro.gloop.template;

import io.toro.gloop.exception.GloopException;

public interface GloopTemplateResolver {
	GloopTemplate resolveTemplate(String templateName) throws GloopException;
}
