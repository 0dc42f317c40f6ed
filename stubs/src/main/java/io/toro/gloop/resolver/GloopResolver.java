// Stand-in for the Gloop template runtime: finds services and templates by name.
package io.toro.gloop.resolver;

public interface GloopResolver {
}
