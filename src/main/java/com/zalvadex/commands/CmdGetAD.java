/*
 * Runnable that calls setAdDirect on the given device each time it runs.
 */
package com.zalvadex.commands;

public class CmdGetAD implements Runnable {

	private final IHEDevice device;

	public CmdGetAD(IHEDevice device) {
		this.device = device;
	}

	@Override
	public void run() {
		device.setAdDirect();
	}

}
