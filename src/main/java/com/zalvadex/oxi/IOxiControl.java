/*
 * Callback contract for switching a state flag and showing text.
 */
package com.zalvadex.oxi;

public interface IOxiControl {

	void changePCMMState(boolean newState);

	void setText(String text);

}
