package com.zalvadex.oxiview.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalvadex.oxiview.view.AppWindow;

import java.io.File;
import java.nio.file.Files;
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

}
