/*
 * Builds the main view, an OxiData model and the controller on the event-dispatch thread, and
 * offers static helpers the tests share. These are a polling wait, lookup of frames and components
 * by text, reading a value label beside its caption, and disposing every frame.
 */
package com.zalvadex.oxiview.view;

import static org.junit.Assert.assertTrue;

import com.zalvadex.oxiview.control.OxiviewControl;
import com.zalvadex.oxiview.model.OxiData;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

/**
 * The main window, its model and controller joined as OxiApp joins them, and what the tests look for in it.
 */
public class AppWindow {

	public final OxiData model = new OxiData();

	public OxiAppView view;

	public OxiviewControl controller;

	public AppWindow() throws Exception {
		// invokeAndWait returns only after view and controller are set, so callers can use them at
		// once.
		EventQueue.invokeAndWait(() -> {
			view = new OxiAppView();
			controller = new OxiviewControl(model, view);
			view.run();
		});
	}

	public void close() throws Exception {
		controller.stopMeasure();
		disposeAll();
	}

	public static void disposeAll() throws Exception {
		EventQueue.invokeAndWait(() -> {
			for (Frame frame : Frame.getFrames())
				frame.dispose();
		});
	}

	public static void waitFor(String what, long millis, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		// Polls every 50 ms; the check after the deadline lets a condition that turned true at the
		// last moment pass, otherwise the assertion fails with the message what.
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
			Thread.sleep(50);
		assertTrue(what, condition.getAsBoolean());
	}

	/**
	 * Frame.getFrames also lists disposed frames, so only visible ones count.
	 */
	public static Frame frame(String title) {
		for (Frame frame : Frame.getFrames())
			if (frame.isVisible() && title.equals(frame.getTitle()))
				return frame;
		return null;
	}

	/**
	 * @return the first component of the type, with the text if one is given
	 */
	public static <T extends Component> T find(Container root, Class<T> type, String text) {
		// Searches depth-first in component order; a null text matches any component of the type.
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && (text == null || text.equals(text(c))))
				return type.cast(c);
			if (c instanceof Container) {
				T found = find((Container)c, type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/**
	 * @return the text of the label that stands right of the caption
	 */
	public static String valueOf(Container root, String caption) {
		JLabel label = find(root, JLabel.class, caption);
		JLabel value = null;
		// The value is the nearest label to the right within 3 pixels vertically: a caption at x
		// 10 with labels at x 80 and 150 gives the one at 80.
		for (Component c : label.getParent().getComponents())
			if (c instanceof JLabel && Math.abs(c.getY() - label.getY()) <= 3 && c.getX() > label.getX()
					&& (value == null || c.getX() < value.getX()))
				value = (JLabel)c;
		return value.getText();
	}

	private static String text(Component c) {
		if (c instanceof AbstractButton)
			return ((AbstractButton)c).getText();
		return c instanceof JLabel ? ((JLabel)c).getText() : null;
	}

}
