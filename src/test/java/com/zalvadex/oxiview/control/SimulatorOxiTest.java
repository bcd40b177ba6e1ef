/*
 * Checks the simulated sources: SimulatorOxi replaying a file of values, the demo source reading
 * oxi4.dat packets before its own wave, and the logging of received values to a file.
 * assertReceived compares the model's stored samples with the expected raw values.
 */
package com.zalvadex.oxiview.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalvadex.oxiview.view.AppWindow;

import com.zalvadex.oxiview.model.OxiData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SimulatorOxiTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void replayStartsOverAtTheEndAndAWrongNumberStillGivesAValue() throws Exception {
		File values = folder.newFile("gsr.data");
		// Three lines with the third unparseable, so one cycle is 512, 300, then some in-range
		// value; indices 3, 4 and 6 show the replay starting over.
		Files.write(values.toPath(), "512\n300\nwrong\n".getBytes());
		SimulatorOxi simulator = new SimulatorOxi(null, values.getPath());
		List<Integer> received = new CopyOnWriteArrayList<Integer>();
		simulator.addObserver((o, value) -> received.add((Integer)value));
		simulator.oxiStart();
		AppWindow.waitFor("values", 5000, () -> received.size() >= 7);
		simulator.oxiStop();
		assertEquals(512, (int)received.get(0));
		assertEquals(300, (int)received.get(1));
		assertTrue(received.get(2) >= 0 && received.get(2) < 1023);
		assertEquals(512, (int)received.get(3));
		assertEquals(300, (int)received.get(4));
		assertEquals(512, (int)received.get(6));
	}

	@Test
	public void demoPlaysThePlethOfEachOxi4PacketThenTheGeneratedWave() throws Exception {
		// A relative path, so the file lands in the working directory; the finally block deletes
		// it.
		File oxi4 = new File("oxi4.dat");
		ByteArrayOutputStream packets = new ByteArrayOutputStream();
		List<Integer> values = new ArrayList<Integer>();
		for (int i = 0; i < 60; i++) {
			int pleth = 16 + i % 90;
			packets.write(new byte[] {(byte)0x85, (byte)pleth, 3, 70, 98});
			// Five-byte packets with the pleth second; i runs 0..59, so pleth spans 16..75 and the
			// expected values run from 8·16−128 = 0 to 8·75−128 = 472.
			values.add(8 * pleth - 128);
		}
		// After the 60 packets comes the first generated sample: 120 + 100·sin(π/50) ≈ 126.3, cut
		// to 126.
		values.add((int)(120 + 100 * Math.sin(Math.PI / 50)));
		Files.write(oxi4.toPath(), packets.toByteArray());
		AppWindow app = new AppWindow();
		try {
			app.controller.startMeasure(OxiviewControl.SRC_OXIDEMO);
			AppWindow.waitFor("values", 5000, () -> app.model.getRcvCounter() >= 100);
			app.controller.stopMeasure();
			assertReceived(app.model, values);
		} finally {
			app.close();
			oxi4.delete();
		}
	}

	@Test
	public void loggingWritesEachValueReceivedOneALine() throws Exception {
		File log = folder.newFile("values.log");
		AppWindow app = new AppWindow();
		try {
			app.controller.getSubscriber().startLogging(log.getPath());
			app.controller.startMeasure(OxiviewControl.SRC_OXIDEMO);
			AppWindow.waitFor("values", 5000, () -> app.model.getRcvCounter() >= 100);
			app.controller.stopMeasure();
			// Gives the logger time to write the last values before the file is read.
			Thread.sleep(100);
			List<Integer> values = new ArrayList<Integer>();
			for (String line : Files.readAllLines(log.toPath()))
				values.add(Integer.parseInt(line));
			assertEquals(app.model.getRcvCounter(), values.size());
			assertReceived(app.model, values);
		} finally {
			app.close();
		}
	}

	private static void assertReceived(OxiData model, List<Integer> values) {
		// Stored samples are scaled: with an omega of 2, a raw 472 would be stored as (236 − 5)/6
		// = 38.5.
		for (int i = 0; i < values.size(); i++)
			assertEquals("value " + i, (values.get(i) / model.getOmega() - 5) / 6, model.getData()[0][i], 1e-9);
	}

}
