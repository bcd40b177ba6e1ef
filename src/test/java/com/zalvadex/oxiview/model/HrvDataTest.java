/*
 * Checks HrvData resampling and its time-domain statistics on short hand-built RR series.
 */
package com.zalvadex.oxiview.model;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

public class HrvDataTest {

	@Test
	public void resamplingHoldsTheLastIntervalAfterTheLastBeat() {
		HrvData hrvData = new HrvData();
		Vector<HrvVector> rr = new Vector<HrvVector>();
		// Beats alternate 0.8 and 0.9 s intervals; the last, at 4.3 s, is 0.9, which every
		// resampled point from 4.3 s on must keep.
		double[] times = {0, 0.9, 1.7, 2.6, 3.4, 4.3};
		for (int i = 0; i < times.length; i++)
			rr.add(new HrvVector(70, i % 2 == 0 ? 0.8 : 0.9, times[i]));
		double[][] resampled = hrvData.resample(hrvData.convertVectorToArray(rr), hrvData.get_new4HzTimeseries(4, 0));
		assertEquals(32, resampled[0].length);
		for (int i = 0; i < resampled[0].length; i++)
			if (resampled[1][i] >= 4.3)
				assertEquals("at " + resampled[1][i] + " s", 0.9, resampled[0][i], 1e-12);
	}

	@Test
	public void successiveDifferencesCountBothWays() {
		HrvData hrvData = new HrvData();
		// Differences alternate +0.1 and −0.1 s, each 100 ms in size, so every one exceeds 50 ms
		// and RMSSD is 100 ms.
		hrvData.ComputeTimeStatParameters(new double[] {0.8, 0.9, 0.8, 0.9, 0.8});
		assertEquals(100, hrvData.getpNN50());
		assertEquals(100, hrvData.getSDSD());
		assertEquals(100, hrvData.getRMSSD());
	}

}
