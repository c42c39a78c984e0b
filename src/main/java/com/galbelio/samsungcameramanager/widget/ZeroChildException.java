package com.galbelio.samsungcameramanager.widget;

/**
 * Thrown when a strip view has no child container to put its items in.
 */
public class ZeroChildException extends Exception {
	private static final long serialVersionUID = 1L;

	public ZeroChildException(String message) {
		super(message);
	}
}
