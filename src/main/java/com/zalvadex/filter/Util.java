/*
 * Copies doubles into a new float array, narrowing each value to float precision.
 */
package com.zalvadex.filter;

public class Util {

	public static float[] quantizeToFloat(double[] values) {
		float[] result = new float[values.length];
		for (int i = 0; i < values.length; i++) {
			result[i] = (float)values[i];
		}
		return result;
	}

}
