/*
 * Starts the program on the Swing event thread. It builds the view and the data model, passes both
 * to a new OxiviewControl, then shows the window; any startup exception is printed.
 */
package com.zalvadex.oxiview.view;

import com.zalvadex.oxiview.control.OxiviewControl;
import com.zalvadex.oxiview.model.OxiData;

import java.awt.EventQueue;

public class OxiApp {

	/**
	 * Main method.
	 * 
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					IOxiAppView view = new OxiAppView();
					
					OxiData model = new OxiData();
					new OxiviewControl(model, view);
					view.run();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

}
