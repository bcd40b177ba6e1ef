/*
 * Holds a glasses-type code compared against the CA and CC constants.
 */
package com.zalvadex.oxi;

public class OxiParameters {

	public static final int CA = 0;

	public static final int CC = 1;

	public int typeOfGlasses;

}
