/*
 * Checked exception that callers must declare or catch, built with or without a detail message.
 */
package com.zalvadex.serial;

public class SerialConnectionException extends Exception {

	private static final long serialVersionUID = 7775744167233601738L;

	public SerialConnectionException(String msg) {
		super(msg);
	}
	public SerialConnectionException() {
		super();
	}
}
