// Stand-in for the IDE's Xtend annotation library: a marker; the classes declare their loggers themselves.
package io.toro.coder.xtend.common.annotations;

public @interface Logger {
}
