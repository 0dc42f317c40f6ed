// Stand-in for the Gloop template runtime: a step of a service or template; it may hold child steps.
package io.toro.gloop.service.step;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

public abstract class Step {
	@Getter
	@Setter
	private String comments;

	private final List<Step> children = new ArrayList<>();

	public List<Step> children() {
		return children;
	}

	public void addChild(Step child, int index) {
		children.add(index, child);
	}

	public void removeChild(Step child) {
		children.remove(child);
	}
}
