/*
 * Sends the given char unchanged and adds nothing to CmdSendChar's behaviour.
 */
package com.zalvadex.commands;

public class CmdStart extends CmdSendChar {

	public CmdStart(IHEDevice device, char c) {
		super(device, c);
	}

}
