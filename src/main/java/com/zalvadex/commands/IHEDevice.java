/*
 * Device contract the command classes use: an output stream, setAdDirect and readTime.
 */
package com.zalvadex.commands;

import java.io.OutputStream;

public interface IHEDevice {

	OutputStream getOs();

	void setAdDirect();

	void readTime();

}
