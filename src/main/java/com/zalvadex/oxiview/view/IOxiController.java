package com.zalvadex.oxiview.view;

import java.io.IOException;

public interface IOxiController {
	// Closing of application
	public void closing();
	// Up and down button event
	public void up();
	public void down();

	public void startMeasure(int eventSource);	
	public void stopMeasure();
	
	// Add subscribers for receiving data
	public void subscribeData(IOxiViewSubscriber viewSubscriber);
	
	public void searchConnectedDevice();
	
	// Saves data 
	public void save(String filename)throws IOException;	
	// Loads data 
	public void load(String filename)throws IOException,ClassNotFoundException;
	
	public void changeTabPanel();
	
	public void changeOmega(String direction);
	
	public void startHRV();
}
