/*
 * Lets a view component be started on an IOxiData source and stopped again.
 */
package com.zalvadex.oxiview.view;

public interface IOnlineComponent {
	
	public void start(IOxiData data);
	public void stop();
}
