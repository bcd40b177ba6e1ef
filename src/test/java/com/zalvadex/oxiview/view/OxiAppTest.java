/*
 * Drives the whole application through its window: the start-up layout, demo measurements with
 * start, stop and clear, the HRV window, save and load, and scale steps. Most tests build an
 * AppWindow and call the controller directly; close then stops it and disposes every frame,
 * including those main opened. traceOnScreen captures the monitor from the screen, so those checks
 * need the window visible and uncovered.
 */
package com.zalvadex.oxiview.view;

import static com.zalvadex.oxiview.view.AppWindow.find;
import static com.zalvadex.oxiview.view.AppWindow.frame;
import static com.zalvadex.oxiview.view.AppWindow.valueOf;
import static com.zalvadex.oxiview.view.AppWindow.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.zalvadex.oxiview.control.OxiviewControl;
import com.zalvadex.oxiview.model.HrvVector;
import com.zalvadex.oxiview.model.OxiData;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JRadioButton;

import org.jfree.chart.ChartPanel;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OxiAppTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private AppWindow app;

	@After
	public void close() throws Exception {
		if (app != null)
			app.close();
		// startShowsTheMainWindow leaves app null, so its frames are closed only through
		// disposeAll.
		AppWindow.disposeAll();
	}

	@Test
	public void startShowsTheMainWindow() throws Exception {
		OxiApp.main(new String[0]);
		// main may return before the window is shown, hence the wait.
		waitFor("main window", 5000, () -> frame("Oximeter HRV measure") != null);
		Frame main = frame("Oximeter HRV measure");
		JMenuBar menuBar = find(main, JMenuBar.class, null);
		JMenu file = menuBar.getMenu(0);
		assertEquals("File", file.getText());
		assertEquals("Load", file.getItem(0).getText());
		assertEquals("Save", file.getItem(1).getText());
		assertEquals("Exit", file.getItem(3).getText());
		assertEquals("Help", menuBar.getMenu(1).getText());
		// Before any measurement every value label shows a dash.
		for (String caption : new String[] {"Puls:", "SDNN:", "RMSSD:", "SDSD:", "pNN50:", "Rozptyl HRV:"})
			assertEquals(caption, "-", valueOf(main, caption));
		for (String button : new String[] {"Start", "Clear", "Search", "UP", "DOWN", "Statistiky HRV"})
			assertNotNull(button, find(main, JButton.class, button));
		assertTrue(find(main, JRadioButton.class, "Demo").isSelected());
		// Connected device stays disabled until a search finds a device.
		assertFalse(find(main, JRadioButton.class, "Connected device").isEnabled());
	}

	@Test
	public void demoMeasurementFindsTheRateOfTheGeneratedWave() throws Exception {
		app = new AppWindow();
		app.controller.startMeasure(OxiviewControl.SRC_OXIDEMO);
		waitFor("pulse", 30000, () -> app.model.getPulse() > 0);
		// The generated wave advances π/50 a sample, so one beat spans 100 samples. The pulse must
		// come out at 75 within half a beat a minute and then show on the Puls: label.
		assertEquals(75.0, app.model.getPulse(), 0.5);
		waitFor("Puls: shown", 3000, () -> valueOf(app.view, "Puls:").startsWith("75"));
	}

	@Test
	public void stopPausesTheMeasurementAndStartGoesOn() throws Exception {
		app = new AppWindow();
		for (int round = 1; round <= 7; round++) {
			int before = app.model.getRcvCounter();
			app.controller.startMeasure(OxiviewControl.SRC_OXIDEMO);
			waitFor("samples in round " + round, 5000, () -> app.model.getRcvCounter() > before + 20);
			app.controller.stopMeasure();
			// 100 ms lets samples already on their way arrive; the counter must then stay
			// unchanged for 300 ms.
			Thread.sleep(100);
			int stopped = app.model.getRcvCounter();
			Thread.sleep(300);
			assertEquals(stopped, app.model.getRcvCounter());
		}
		PanelMonitor monitor = find(app.view, PanelMonitor.class, null);
		// Clear is clicked on the event-dispatch thread; after it more than 100 samples must
		// arrive and a trace must be drawn again.
		EventQueue.invokeAndWait(() -> find(app.view, JButton.class, "Clear").doClick());
		int cleared = app.model.getRcvCounter();
		app.controller.startMeasure(OxiviewControl.SRC_OXIDEMO);
		waitFor("samples after the last Start", 5000, () -> app.model.getRcvCounter() > cleared + 100);
		app.controller.stopMeasure();
		Thread.sleep(200);
		assertTrue("trace drawn after the last Start", traceOnScreen(monitor) > 0);
	}

	@Test
	public void clearWipesTheMonitor() throws Exception {
		app = new AppWindow();
		app.controller.startMeasure(OxiviewControl.SRC_OXIDEMO);
		waitFor("samples", 5000, () -> app.model.getRcvCounter() > 200);
		app.controller.stopMeasure();
		Thread.sleep(200);
		PanelMonitor monitor = find(app.view, PanelMonitor.class, null);
		assertTrue("trace drawn", traceOnScreen(monitor) > 0);
		EventQueue.invokeAndWait(() -> find(app.view, JButton.class, "Clear").doClick());
		// Right after Clear no magenta pixel is left in the monitor.
		assertEquals(0, traceOnScreen(monitor));
	}

	@Test
	public void statistikyHrvOpensTheHrvWindowDuringTheDemo() throws Exception {
		app = new AppWindow();
		app.controller.startMeasure(OxiviewControl.SRC_OXIDEMO);
		EventQueue.invokeAndWait(() -> find(app.view, JButton.class, "Statistiky HRV").doClick());
		waitFor("HRV window", 5000, () -> frame("Plot") != null);
		Frame plot = frame("Plot");
		EventQueue.invokeAndWait(() -> find(plot, JRadioButton.class, "Pulse process").doClick());
		ChartPanel chart = find(plot, ChartPanel.class, null);
		// The dataset gets its first series once the pulse process is computed, which may take up
		// to 40 s.
		waitFor("pulse process computed", 40000, () -> chart.getChart().getXYPlot().getDataset().getSeriesCount() > 0);
		// The main window's HRV values read zero while the demo runs.
		assertEquals("0 ms", valueOf(app.view, "SDNN:"));
		assertEquals("0 ms^2", valueOf(app.view, "Rozptyl HRV:"));
	}

	@Test
	public void saveAndLoadGiveTheSameMeasurementAndItGoesOn() throws Exception {
		app = new AppWindow();
		double time = 0;
		// Twenty periods of the same wave, values 20..220, are inserted straight into the model
		// with no source running.
		for (int i = 0; i < 2000; i++) {
			time += Math.PI / 50;
			app.model.insert((int)(120 + 100 * Math.sin(time)));
		}
		File saved = folder.newFile("saved.dat");
		File savedAgain = folder.newFile("again.dat");
		app.controller.save(saved.getPath());
		// Load replaces the controller's OxiData with a new object; counter, pulse and every RR
		// triple must match exactly.
		app.controller.load(saved.getPath());
		OxiData loaded = (OxiData)app.controller.getOxiData();
		assertNotSame(app.model, loaded);
		assertEquals(app.model.getRcvCounter(), loaded.getRcvCounter());
		assertEquals(app.model.getPulse(), loaded.getPulse(), 0);
		assertArrayEquals(intervals(app.model.getRrIntervals()), intervals(loaded.getRrIntervals()), 0);
		app.controller.save(savedAgain.getPath());
		// Saving the loaded data again gives a byte-identical file.
		assertArrayEquals(Files.readAllBytes(saved.toPath()), Files.readAllBytes(savedAgain.toPath()));
		int kept = app.model.getRcvCounter();
		app.controller.startMeasure(OxiviewControl.SRC_OXIDEMO);
		// Start now feeds the loaded model, while the original model keeps its count.
		waitFor("values into the loaded measurement", 5000, () -> loaded.getRcvCounter() > kept + 20);
		assertEquals(kept, app.model.getRcvCounter());
	}

	@Test
	public void changeOmegaStepsTheScale() throws Exception {
		app = new AppWindow();
		double omega = app.model.getOmega();
		app.controller.changeOmega("UP");
		assertEquals(omega + 1, app.model.getOmega(), 0);
		app.controller.changeOmega("DOWN");
		app.controller.changeOmega("DOWN");
		assertEquals(omega - 1, app.model.getOmega(), 0);
		// The last UP returns omega to its starting value.
		app.controller.changeOmega("UP");
	}

	private static double[] intervals(Vector<HrvVector> rr) {
		assertTrue("beats found", rr.size() > 5);
		// Flattens each beat to interval, time and pulse, so the arrays compare element by
		// element; more than five beats are required.
		double[] values = new double[rr.size() * 3];
		for (int i = 0; i < rr.size(); i++) {
			values[3 * i] = rr.get(i).intervalRR;
			values[3 * i + 1] = rr.get(i).time;
			values[3 * i + 2] = rr.get(i).pulse;
		}
		return values;
	}

	private static int traceOnScreen(PanelMonitor monitor) throws Exception {
		// Counts pixels that are exactly Color.MAGENTA in a screen capture of the monitor's area;
		// anything covering the window changes the count.
		BufferedImage shot = new Robot().createScreenCapture(new Rectangle(monitor.getLocationOnScreen(), monitor.getSize()));
		int n = 0;
		for (int x = 0; x < shot.getWidth(); x++)
			for (int y = 0; y < shot.getHeight(); y++)
				if (shot.getRGB(x, y) == Color.MAGENTA.getRGB())
					n++;
		return n;
	}

}
