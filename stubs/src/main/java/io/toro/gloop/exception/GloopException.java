// Stand-in for the Gloop template runtime: a failure of the runtime.
package io.toro.gloop.exception;

public class GloopException extends Exception {
	private static final long serialVersionUID = 1L;

	public GloopException(String message) {
		super(message);
	}

	public GloopException(String message, Throwable cause) {
		super(message, cause);
	}
}
