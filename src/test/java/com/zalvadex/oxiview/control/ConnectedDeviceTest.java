/*
 * Runs the serial search and Oxi against pseudo-terminals served by external processes, either
 * socat or the stubs/oximeter-pty.sh script. startPort launches one process per test, waits for
 * its link and names the link in the serial.ports property, so ConnectionManager tries it first.
 * close then stops the window and destroys the process.
 */
package com.zalvadex.oxiview.control;

import static com.zalvadex.oxiview.view.AppWindow.find;
import static com.zalvadex.oxiview.view.AppWindow.frame;
import static com.zalvadex.oxiview.view.AppWindow.valueOf;
import static com.zalvadex.oxiview.view.AppWindow.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalvadex.oxi.Oxi;
import com.zalvadex.oxi.OxiManager;
import com.zalvadex.oxiview.model.HrvData;
import com.zalvadex.oxiview.view.AppWindow;
import com.zalvadex.serial.ConnectionManager;
import com.zalvadex.serial.SerialConnection;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JRadioButton;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Against the oximeter stand-in of stubs/, behind a pseudo-terminal.
 */
public class ConnectedDeviceTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Process port;

	private AppWindow app;

	private void startPort(File link, String... command) throws Exception {
		port = new ProcessBuilder(command).inheritIO().start();
		// The link appears only once the process has made the pseudo-terminal; naming it sooner
		// would try a port that does not exist yet.
		waitFor("pseudo-terminal", 5000, link::exists);
		System.setProperty(ConnectionManager.PORTS_PROPERTY, link.getPath());
	}

	@After
	public void close() throws Exception {
		if (app != null)
			app.close();
		port.destroy();
	}

	@Test
	public void searchGivesNullWhenNoPortAnswers() throws Exception {
		File link = new File(folder.getRoot(), "silent");
		// The terminal is joined to sleep, which never writes, so the query goes unanswered and
		// the one-second timeout makes the search return null.
		startPort(link, "socat", "PTY,link=" + link + ",raw,echo=0", "EXEC:sleep 60");
		assertNull(ConnectionManager.getInstance().findSerialDevice("1836", "i", "1", null, new Oxi(), 1));
	}

	@Test
	public void startPcmmSendsTheGlassesTypeThenStart() throws Exception {
		File link = new File(folder.getRoot(), "port");
		File sent = new File(folder.getRoot(), "sent");
		// With -u the data flows one way only, from the terminal into the file sent, so the file
		// holds exactly what Oxi wrote.
		startPort(link, "socat", "-u", "PTY,link=" + link + ",raw,echo=0", "CREATE:" + sent);
		Oxi oxi = new Oxi();
		oxi.setConnection(new SerialConnection(link.getPath()));
		oxi.startPCMM();
		waitFor("bytes sent", 3000, () -> sent.length() >= 2);
		assertEquals("Us", new String(Files.readAllBytes(sent.toPath())));
		oxi.portClosed();
	}

	@Test
	public void connectedDeviceMeasurement() throws Exception {
		File link = new File(folder.getRoot(), "oximeter");
		startPort(link, "stubs/oximeter-pty.sh", link.getPath());
		// Extra time after the link exists, before the search sends its query.
		Thread.sleep(2000);
		app = new AppWindow();
		app.controller.searchConnectedDevice();
		JRadioButton connected = find(app.view, JRadioButton.class, "Connected device");
		assertTrue("oximeter found", connected.isEnabled());
		assertTrue(OxiManager.getGSR().startsWith("\nGSR:"));
		app.controller.startMeasure(OxiviewControl.SRC_OXI);
		waitFor("beats", 30000, () -> app.model.getRrIntervals().size() >= 8);
		double pulse = app.model.getPulse();
		// The bounds enclose 60/0.9 ≈ 66.7 to 60/0.8 = 75 beats a minute, the span of beat
		// intervals from 0.8 to 0.9 s.
		assertTrue("pulse " + pulse, pulse > 65 && pulse < 77);
		assertTrue("HRV window", frame("Plot") != null);
		waitFor("SDNN", 3000, () -> !valueOf(app.view, "SDNN:").startsWith("0 "));
		assertTrue(!valueOf(app.view, "Rozptyl HRV:").startsWith("0 "));

		double max = app.model.getMaxVoltage();
		app.controller.up();
		app.controller.up();
		waitFor("amplitude up", 3000, () -> app.model.getMaxVoltage() > max + 0.3);
		double raised = app.model.getMaxVoltage();
		for (int i = 0; i < 4; i++)
			app.controller.down();
		waitFor("amplitude down", 8000, () -> app.model.getMaxVoltage() < raised - 0.3);

		// A separate WakerOxi on the GSR device, stopped and then started, must deliver more than
		// ten values to its observers within 3 s.
		WakerOxi waker = new WakerOxi(OxiManager.findGsrDevice());
		waker.addListener(new HrvControl(app.model, new HrvData()));
		List<Object> values = new CopyOnWriteArrayList<Object>();
		waker.addObserver((o, value) -> values.add(value));
		waker.oxiStop();
		waker.oxiStart();
		waitFor("values after Stop and Start", 3000, () -> values.size() > 10);
	}

}
