/*
 * Streaming FIR filter that keeps the last coef.length samples in a circular delay line, so each
 * process call costs coef.length multiply-adds.
 */
package com.zalvadex.filter;

import java.io.Serializable;

public class FIR implements Serializable {

	private static final long serialVersionUID = 1L;

	private float[] coef;

	private float[] delayLine;

	private int iDelay = 0;

	public FIR(float[] coef) {
		this.coef = coef;
		delayLine = new float[coef.length];
	}

	/**
	 * @return the next filtered sample
	 */
	public float process(float sample) {
		delayLine[iDelay] = sample;
		float result = 0;
		int j = iDelay;
		for (int i = 0; i < coef.length; i++) {
			// coef[i] multiplies the sample from i calls ago, and j wraps from 0 back to the end.
			result += coef[i] * delayLine[j];
			if (--j < 0)
				j = delayLine.length - 1;
		}
		if (++iDelay >= delayLine.length)
			iDelay = 0;
		return result;
	}

}
