/*
 * Drives a live CarloUI through its real Swing buttons and reads its text fields while worker
 * threads update them in the background. Each test builds a fresh window in start, and end stops
 * workers one at a time until the static workercounter reaches 0, then disposes the frame. Clicks
 * run on the event thread through invokeAndWait, and waitFor polls every 20 ms for up to 10
 * seconds because the fields change asynchronously. The exit test runs main in a child JVM so that
 * its exit status can be checked from outside.
 */
package worker;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

// Drückt die echten Knöpfe eines CarloUI und liest die echten Felder.
public class CarloUITest {
	CarloUI ui;

	@Before
	public void start() {
		ui = new CarloUI(new String[0]);
	}

	@After
	public void end() throws Exception {
		// workercounter ist statisch: alle Worker stoppen, damit der nächste Test bei 0 beginnt.
		while (CarloWorker.workercounter > 0) {
			// Snapshot of the count, so the loop waits until this click has really lowered it
			// before stopping the next worker.
			int n = CarloWorker.workercounter;
			click(ui.thrstop);
			waitFor(() -> CarloWorker.workercounter < n);
		}
		ui.myframe.dispose();
	}

	@Test
	public void windowShowsFieldsAndButtons() {
		assertTrue(ui.myframe.isShowing());
		for (String text : new String[] { "Dauer", "Zyklen", "Geschwindigkeit", "Anzahl Threads",
				"Thread starten", "Thread stoppen", "Ende" })
			assertNotNull(text, find(ui.myframe, text));
		assertTrue(ui.time.isShowing() && ui.cycles.isShowing() && ui.speed.isShowing() && ui.numtr.isShowing());
		assertFalse(ui.thrstop.isEnabled());
	}

	@Test
	public void aggregatorRefreshesTiming() throws Exception {
		click(ui.thrstart);
		// Dauer wird vor Geschwindigkeit gesetzt, daher auf beide warten.
		waitFor(() -> number(ui.time) >= 1 && Double.parseDouble(ui.speed.getText()) > 0
				&& Double.parseDouble(ui.speed.getText()) < 1e6);
		// A second wait shows that the duration keeps rising after the first refresh and is not
		// set only once.
		waitFor(() -> number(ui.time) >= 2);
	}

	@Test
	public void startRaisesThreadsAndCycles() throws Exception {
		click(ui.thrstart);
		assertEquals("1", ui.numtr.getText());
		assertTrue(ui.thrstop.isEnabled());
		waitFor(() -> number(ui.cycles) > 0);
		// Two reads must differ, which proves the worker is still counting and did not just report
		// once.
		long before = number(ui.cycles);
		waitFor(() -> number(ui.cycles) > before);
		click(ui.thrstart);
		assertEquals("2", ui.numtr.getText());
	}

	@Test
	public void stopJoinsBaselineAndRestartResumes() throws Exception {
		click(ui.thrstart);
		click(ui.thrstart);
		waitFor(() -> number(ui.cycles) > 0);
		// Der neueste Worker (Index 1) endet; Index 0 rechnet weiter.
		click(ui.thrstop);
		waitFor(() -> "1".equals(ui.numtr.getText()));
		assertTrue(ui.thrstop.isEnabled());
		click(ui.thrstop);
		waitFor(() -> "0".equals(ui.numtr.getText()));
		assertEquals("0", ui.cycles.getText());
		assertFalse(ui.thrstop.isEnabled());
		assertTrue(ui.fixcyc > 0);
		// Index 0 setzt bei seinem alten Stand fort; ein Neubeginn bei 0 zeigte negative Zyklen.
		click(ui.thrstart);
		waitFor(() -> !"0".equals(ui.cycles.getText()));
		assertTrue(ui.cycles.getText(), number(ui.cycles) > 0);
	}

	@Test
	public void endeExitsWithStatusZero() throws Exception {
		// Ende, und ebenso das Schließen des Fensters bei laufendem Worker, beendet das Programm.
		for (String way : new String[] { "Ende", "Thread starten" }) {
			Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
					System.getProperty("java.class.path"), CarloUITest.class.getName(), way).inheritIO().start();
			try {
				assertTrue(way, p.waitFor(30, TimeUnit.SECONDS));
				assertEquals(0, p.exitValue());
			} finally {
				// If the child hung past 30 seconds, this kills it so no stray JVM outlives the
				// test.
				p.destroyForcibly();
			}
		}
	}

	// Eigene JVM für den Ende-Test: startet das Programm, drückt den Knopf args[0] und schließt sonst das Fenster.
	public static void main(String[] args) throws Exception {
		CarloUI.main(args);
		// Every open frame gets the button click followed by a WINDOW_CLOSING event sent on the
		// event thread.
		for (Frame f : Frame.getFrames()) {
			click((JButton) find(f, args[0]));
			SwingUtilities.invokeAndWait(() -> f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING)));
		}
	}

	/**
	 * Depth-first search through nested containers; returns the first label or button whose text
	 * matches exactly, or null if none does.
	 */
	static Component find(Container c, String text) {
		for (Component k : c.getComponents()) {
			if (k instanceof JLabel && text.equals(((JLabel) k).getText())
					|| k instanceof AbstractButton && text.equals(((AbstractButton) k).getText()))
				return k;
			Component inner = k instanceof Container ? find((Container) k, text) : null;
			if (inner != null)
				return inner;
		}
		return null;
	}

	static void click(JButton b) throws Exception {
		SwingUtilities.invokeAndWait(b::doClick);
	}

	/**
	 * A blank field counts as 0; any other text must be a whole number, or parseLong throws.
	 */
	static long number(JTextField f) {
		String t = f.getText().trim();
		return t.isEmpty() ? 0 : Long.parseLong(t);
	}

	/**
	 * Checks the condition before each 20 ms sleep, so a condition that is already true returns at
	 * once; after 10 seconds the assertion fails with "timed out".
	 */
	static void waitFor(BooleanSupplier cond) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!cond.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}
