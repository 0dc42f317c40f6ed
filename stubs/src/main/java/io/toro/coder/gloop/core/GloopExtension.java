// Stand-in for the IDE's Gloop core plug-in: an extension the host lists by id.
package io.toro.coder.gloop.core;

public interface GloopExtension {
	String getId();
}
