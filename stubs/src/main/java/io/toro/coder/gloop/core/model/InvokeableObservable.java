// Stand-in for the IDE's Gloop core plug-in: what can be a parent of steps and models.
package io.toro.coder.gloop.core.model;

public interface InvokeableObservable<T> {
}
