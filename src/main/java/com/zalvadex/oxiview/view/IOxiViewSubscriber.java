/*
 * Receives current data, each new pulse with HRV figures, limit changes and its data id.
 */
package com.zalvadex.oxiview.view;

public interface IOxiViewSubscriber {
	
	public void showCurrentOxiData(IOxiData oxi);
	
	public void showNextPulse(IOxiData oxi,IHrvData hrvData);
	
	public void changeLimits(IOxiData data);
	
	public void setOxiDataId(int id);
}
