/*
 * Contract to start, stop, close, step up or down, and register response handlers and listeners.
 */
package com.zalvadex.oxi;

import com.zalvadex.oxiview.control.HrvControl;
import com.zalvadex.oxiview.control.OxiResponseHandler;

public interface IOxiObserver {

	void oxiStop();

	void close();

	void oxiStart();

	void addOxiObserver(OxiResponseHandler oxiResponseHandler);

	void addListener(HrvControl control);

	void oxiUp();

	void oxiDown();

}
