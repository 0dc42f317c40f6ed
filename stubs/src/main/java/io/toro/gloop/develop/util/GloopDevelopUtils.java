// Stand-in for the Gloop template runtime: reads what an instance sends.
package io.toro.gloop.develop.util;

import com.google.gson.Gson;

import io.toro.gloop.develop.model.GloopServiceDetails;

public final class GloopDevelopUtils {
	private GloopDevelopUtils() {
	}

	public static GloopServiceDetails getGloopServiceDetails(String json) {
		return new Gson().fromJson(json, GloopServiceDetails.class);
	}
}
