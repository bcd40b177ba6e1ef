package com.zalvadex.filter;

public class FilterDesign {

	public static final int HAMMING = 1;

	/**
	 * Windowed-sinc low-pass FIR filter with unit gain at DC.
	 * @param order filter order, the filter has order+1 taps
	 * @param cutOff cut-off frequency relative to the Nyquist frequency (0..1)
	 * @param window HAMMING, any other value gives a rectangular window
	 * @return the filter coefficients
	 */
	public static double[] designWindowLowPass(int order, double cutOff, int window) {
		double[] coef = new double[order + 1];
		double sum = 0;
		for (int i = 0; i <= order; i++) {
			double n = i - order / 2.0;
			coef[i] = n == 0 ? cutOff : Math.sin(Math.PI * cutOff * n) / (Math.PI * n);
			if (window == HAMMING)
				coef[i] *= 0.54 - 0.46 * Math.cos(2 * Math.PI * i / order);
			sum += coef[i];
		}
		for (int i = 0; i <= order; i++) {
			coef[i] /= sum;
		}
		return coef;
	}

}
