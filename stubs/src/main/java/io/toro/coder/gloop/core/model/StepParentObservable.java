// Stand-in for the IDE's Gloop core plug-in: an observable that holds child steps.
package io.toro.coder.gloop.core.model;

public interface StepParentObservable {
}
