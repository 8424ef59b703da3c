package com.velrator.apltool.tests;

import com.velrator.apltool.update.QEUpdateManager;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

/**
 * Shared steps of the tests: waiting while the UI runs, a new update manager session, what the
 * browser stand-in was given, and what reached the Eclipse log.
 */
public final class TestSupport {

	private TestSupport() {
	}

	/** Runs the UI event loop until the condition holds; fails after the timeout. */
	public static void waitFor(String what, BooleanSupplier condition) {
		// Must run on the display's thread, since readAndDispatch throws on any other thread.
		Display display = Display.getDefault();
		long end = System.currentTimeMillis() + 20_000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			// With no event pending, sleep could block indefinitely. The 20 ms timer wakes it so
			// conditions changed off the UI thread, such as files or flags, are checked again.
			if (!display.readAndDispatch()) {
				display.timerExec(20, () -> {
				});
				display.sleep();
			}
		}
	}

	/** Drops the update manager instance, as a restart of the IDE would. */
	public static QEUpdateManager newUpdateManagerSession() throws ReflectiveOperationException {
		// Clears the private static field by reflection so getInstance builds a new manager. The
		// field name must match the manager's.
		Field instance = QEUpdateManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		return QEUpdateManager.getInstance();
	}

	/** The URLs that the browser stand-in of stubs/browser was given so far. */
	public static List<String> browserUrls() {
		// The variable must be set, or Path.of fails. No file yet means no URL was opened so far.
		Path log = Path.of(System.getenv("APLTOOL_BROWSER_LOG"));
		try {
			return Files.exists(log) ? Files.readAllLines(log) : List.of();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** All widgets of the given type under the control, depth first. */
	public static <T extends Control> List<T> findAll(Control control, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(control)) {
			found.add(type.cast(control));
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				found.addAll(findAll(child, type));
			}
		}
		return found;
	}

	/** Collects the statuses written to the Eclipse log while it is open. */
	public static class LogCapture implements ILogListener, AutoCloseable {
		/**
		 * Statuses may arrive from any thread. contains holds the list's lock while streaming, as
		 * a synchronized list requires for iteration.
		 */
		public final List<IStatus> statuses = Collections.synchronizedList(new ArrayList<>());

		public LogCapture() {
			Platform.addLogListener(this);
		}

		@Override
		public void logging(IStatus status, String plugin) {
			statuses.add(status);
		}

		/** Whether one status of the plug-in holds all the texts in its message. */
		public boolean contains(String pluginId, String... texts) {
			synchronized (statuses) {
				// All texts must appear in the message of one single status, not spread over
				// several.
				return statuses.stream().anyMatch(s -> s.getPlugin().equals(pluginId)
						&& Arrays.stream(texts).allMatch(s.getMessage()::contains));
			}
		}

		@Override
		public void close() {
			Platform.removeLogListener(this);
		}
	}
}
