// Stand-in for the Gloop template runtime: the details an instance sends of a template: its name and comments.
package io.toro.gloop.develop.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class GloopServiceDetails {
	private String name;
	private String comments;
}
