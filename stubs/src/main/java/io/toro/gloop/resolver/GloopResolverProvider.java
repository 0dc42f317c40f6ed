// Stand-in for the Gloop template runtime: holds the supplier of the current resolver.
package io.toro.gloop.resolver;

import java.util.function.Supplier;

public final class GloopResolverProvider {
	private static Supplier<GloopResolver> provider;

	private GloopResolverProvider() {
	}

	public static void setProvider(Supplier<GloopResolver> provider) {
		GloopResolverProvider.provider = provider;
	}
}
