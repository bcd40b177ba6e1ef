package com.zalvadex.oxiview.view;

import com.zalvadex.oxiview.model.HrvVector;

import java.util.Vector;

public interface IHrvData {
	
	public void ComputeTimeStatParameters(double[] resp);
	
	public double[][] get_new4HzTimeseries(int xleft, int xright);
	public double[][] resample(double[][] rrData, double[][] originTime);
	public double[][] convertVectorToArray(Vector<HrvVector> rrInt);
	public double[][] fft_PSD(double[][] rr4Hz);

	public double[] prepareForPlot(double[][]doubleData);
	public double ComputeAnsRatio(double[][] resp);
	
	public int getSDNN();
	public int getpNN50();
	public int getRMSSD();
	public int getSigma2();
	public int getSDSD();
}
