package com.zalvadex.commands;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the commands in the order added, on a thread of its own.
 */
public class FlexCommandQueue {

	private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
		Thread thread = new Thread(r, "FlexCommandQueue");
		thread.setDaemon(true);
		return thread;
	});

	public void addCommand(Runnable command) {
		executor.execute(command);
	}

}
