// Stand-in for the Gloop template runtime: a tag with text content.
package io.toro.gloop.template.tag;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ContainerTagStep extends AbstractTagStep {
	private String content;
	private boolean evaluateContent;
}
