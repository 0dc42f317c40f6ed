/*
 * Eclipse content describer that recognizes Gloop templates by their second line. It checks first
 * for a description already flagged as a template. Otherwise it reads two lines and accepts the
 * content when the second contains "template", flagging the description for later calls.
 */
package io.toro.coder.gloop.template.core;

import com.google.common.base.Objects;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

import org.eclipse.core.internal.content.TextContentDescriber;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.content.IContentDescriber;
import org.eclipse.core.runtime.content.IContentDescription;

public class GloopTemplateContentDescriber extends TextContentDescriber {
	private final static QualifiedName GLOOP_TEMPLATE_CONTENT_TYPE = new QualifiedName(GloopTemplateCoreConstants.ID_PLUGIN, "gloopTemplateContentType");

	@Override
	public int describe(final Reader contents, final IContentDescription description) throws IOException {
		// The superclass result is discarded; only the checks below decide validity.
		super.describe(contents, description);

		/*
		 * If the description is already marked as a Gloop template, accept it
		 * without reading the contents again.
		 */
		if(description != null && description.getProperty(GLOOP_TEMPLATE_CONTENT_TYPE) != null && Objects.equal(description.getProperty(GLOOP_TEMPLATE_CONTENT_TYPE), Boolean.TRUE)) {
			return IContentDescriber.VALID;
		}

		final BufferedReader buffReader = new BufferedReader(contents);

		String line = buffReader.readLine();

		// Empty content is rejected outright.
		if (line == null) {
			return IContentDescriber.INVALID;
		}

		// The first line is skipped. For example, a one-line file yields null here and is INVALID.
		line = buffReader.readLine();

		if ((line != null) && (line.contains("template"))) {
			if (description != null ) {
				description.setProperty(GLOOP_TEMPLATE_CONTENT_TYPE, Boolean.TRUE);
			}

			return IContentDescriber.VALID;
		}

		return IContentDescriber.INVALID;
	}
}
