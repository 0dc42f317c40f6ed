// Stand-in for the Gloop template runtime: a map line from one path to another, or a set line (no from path) to an expression.
package io.toro.gloop.service.step.mapline;

import io.toro.gloop.service.step.Step;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class MaplineStep extends Step {
	private final String[] from;
	private final String[] to;
	private final String expression;
}
