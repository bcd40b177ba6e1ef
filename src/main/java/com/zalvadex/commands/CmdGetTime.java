/*
 * Runnable that calls readTime on the given device each time it runs.
 */
package com.zalvadex.commands;

public class CmdGetTime implements Runnable {

	private final IHEDevice device;

	public CmdGetTime(IHEDevice device) {
		this.device = device;
	}

	@Override
	public void run() {
		device.readTime();
	}

}
