/*
 * Runnable that sends one fixed char to the device's output stream, then flushes.
 */
package com.zalvadex.commands;

import com.zalvadex.common.tools.Log;

import java.io.IOException;
import java.util.logging.Level;

public class CmdSendChar implements Runnable {

	private final IHEDevice device;

	private final char c;

	public CmdSendChar(IHEDevice device, char c) {
		this.device = device;
		this.c = c;
	}

	@Override
	public void run() {
		try {
			// OutputStream.write(int) keeps only the char's low eight bits, and the higher bits
			// are dropped.
			device.getOs().write(c);
			device.getOs().flush();
		} catch (IOException e) {
			Log.logger.log(Level.WARNING, "send " + c + ": " + e.getMessage());
		}
	}

}
