/*
 * Declares HRV computations: time-domain statistics from an RR interval table, read back through
 * the int getters, plus array methods whose outputs can feed each other from RR vectors to a
 * spectrum, plot values and a ratio.
 */
package com.zalvadex.oxiview.view;

import com.zalvadex.oxiview.model.HrvVector;

import java.util.Vector;

public interface IHrvData {
	
	public void ComputeTimeStatParameters(double[] rrIntervalTable);
	
	public double[][] get_new4HzTimeseries(int nSeconds, int startTime);
	public double[][] resample(double[][] rrData, double[][] new4HzTable);
	public double[][] convertVectorToArray(Vector<HrvVector> rrInt);
	public double[][] fft_PSD(double[][] rr4Hz);

	public double[] prepareForPlot(double[][] psd);
	public double ComputeAnsRatio(double[][] psd);
	
	public int getSDNN();
	public int getpNN50();
	public int getRMSSD();
	public int getSigma2();
	public int getSDSD();
}
