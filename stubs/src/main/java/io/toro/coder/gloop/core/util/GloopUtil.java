// Stand-in for the IDE's Gloop core plug-in: helpers on Gloop objects.
package io.toro.coder.gloop.core.util;

import io.toro.gloop.object.property.GloopModel;
import io.toro.gloop.object.property.GloopObject;

public final class GloopUtil {
	private GloopUtil() {
	}

	/** The Java class name of the object's type. */
	public static String getTypeClassName(GloopObject object) {
		return object instanceof GloopModel ? GloopModel.class.getName() : object.getType();
	}
}
