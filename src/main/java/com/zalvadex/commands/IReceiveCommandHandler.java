/*
 * Callback interface taking a single data object of unspecified type.
 */
package com.zalvadex.commands;

public interface IReceiveCommandHandler {

	void handle(Object data);

}
