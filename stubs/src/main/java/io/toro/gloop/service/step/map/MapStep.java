// Stand-in for the Gloop template runtime: a step of map and set lines.
package io.toro.gloop.service.step.map;

import io.toro.gloop.service.step.Step;
import io.toro.gloop.service.step.mapline.MaplineStep;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

public class MapStep extends Step {
	@Getter
	private final List<MaplineStep> lines = new ArrayList<>();
}
