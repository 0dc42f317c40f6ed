// Stand-in for the Gloop template runtime: a service or template that could not be found.
package io.toro.gloop.exception;

public class GloopServiceNotFoundException extends GloopException {
	private static final long serialVersionUID = 1L;

	public GloopServiceNotFoundException(String message) {
		super(message);
	}
}
