// Stand-in for the IDE's data-binding core: marker of model observables.
package io.toro.coder.core.databind.model;

public interface Model {
}
