package com.zalvadex.oxiview.view;

/**
 * In OxiAppView createMeasureTab does nothing until addListener has set a controller.
 */
public interface IOxiAppView {

	public void run();
	
	public void addListener(IOxiController controller);
	
	public IOnlineComponent getOnlineComponent();
	
	// Disabling button for searching device
	public void disableSearchButton();
	
	// Enable button for searching device
	public void enableSearchButton();

	public void enableOxi();
	
	public void createMeasureTab();
}
