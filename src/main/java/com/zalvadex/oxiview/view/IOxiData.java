/*
 * Oximeter data source. Raw integer samples go in through insert, and readers poll pulse and limit
 * flags, the voltage range and sample data. A reader takes an id from subscribeId and passes it to
 * hasData and next.
 */
package com.zalvadex.oxiview.view;

import com.zalvadex.oxiview.model.HrvVector;

import java.util.Vector;

public interface IOxiData {
	
	// Insert raw data
	public void insert(int data);
		
	public boolean hasNextPulse();
	public boolean hasChangedLimit();
		
	public int getRcvCounter();
	
	public double getVoltage();
	public double [][]getData();
	public double getMinVoltage();
	public double getMaxVoltage();
	public double getPulse();

	public int subscribeId();
	
	public boolean hasData(int subscriberId);
	public double []next(int subscriberId);
	
	public double getDeltaTime();
	
	// Obtain circular frequency
	public double getOmega();
	// Change circular frequency
	public void changeOmega(String direction);
	
	// RR intervals
	public Vector<HrvVector> getRrIntervals();
}
