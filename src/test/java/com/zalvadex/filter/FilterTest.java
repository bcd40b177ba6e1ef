package com.zalvadex.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FilterTest {

	/**
	 * @return the largest output once the filter has settled, for a sine of the frequency (relative to the Nyquist frequency)
	 */
	private static double amplitude(double frequency) {
		// Frequencies here are relative to the Nyquist frequency, so sin(PI * f * i) with f = 1 is
		// the Nyquist frequency.
		FIR fir = new FIR(Util.quantizeToFloat(FilterDesign.designWindowLowPass(15, 0.2, 1)));
		double max = 0;
		for (int i = 0; i < 400; i++) {
			float out = fir.process((float)Math.sin(Math.PI * frequency * i));
			// The first 100 samples are skipped so that the start-up transient is not counted.
			if (i > 100)
				max = Math.max(max, Math.abs(out));
		}
		return max;
	}

	@Test
	public void lowPassKeepsASlowWaveAndDampsAFastOne() {
		assertEquals(1.0, amplitude(0.04), 0.03);
		assertTrue(amplitude(0.6) < 0.02);
	}

	@Test
	public void unitGainAtDc() {
		FIR fir = new FIR(Util.quantizeToFloat(FilterDesign.designWindowLowPass(15, 0.2, 1)));
		float out = 0;
		for (int i = 0; i < 20; i++)
			out = fir.process(2.5f);
		// The output must equal the constant input, so the quantized taps must sum to 1.
		assertEquals(2.5, out, 1e-5);
	}

}
