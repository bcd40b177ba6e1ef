/*
 * Sends 'w' when adMode is zero and 'W' for any other value.
 */
package com.zalvadex.commands;

public class CmdSetAdMode extends CmdSendChar {

	public CmdSetAdMode(IHEDevice device, short adMode) {
		super(device, adMode == 0 ? 'w' : 'W');
	}

}
