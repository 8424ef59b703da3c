package com.velrator.apltool.tests;

import static com.velrator.apltool.tests.TestSupport.browserUrls;
import static com.velrator.apltool.tests.TestSupport.newUpdateManagerSession;
import static com.velrator.apltool.tests.TestSupport.waitFor;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.apltool.common.Activator;
import com.velrator.apltool.tests.TestSupport.LogCapture;
import com.velrator.apltool.update.Messages;
import com.velrator.apltool.update.QEUpdateManager;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.equinox.p2.repository.metadata.IMetadataRepositoryManager;
import org.eclipse.equinox.p2.ui.ProvisioningUI;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

public class UpdateManagerTest {

	/**
	 * Plug-in id that the tool records and usage reports are expected to be logged under.
	 */
	private static final String LOGGING_ID = "com.velrator.logging";
	/**
	 * System property naming the settings file URL; the settings test sets it and clears it in its
	 * finally block, so other sessions read the bundled file.
	 */
	private static final String SETTINGS_URL_PROPERTY = "com.velrator.apltool.common.settingFileUrl";

	@Test
	public void toolActivityIsRecordedReportedAndRestoredTheSameDay() throws Exception {
		// The capture is opened before the call, and the assertion follows with no wait, so the
		// status must be logged before notifyQEToolActive returns.
		try (LogCapture log = new LogCapture()) {
			newUpdateManagerSession().notifyQEToolActive("com.example.tool", "2.0", null);
			assertTrue(log.contains(LOGGING_ID, "com.example.tool:2.0"));
		}
		// The record is kept as id:version text in this node, and the node is what carries it into
		// the next session.
		IEclipsePreferences prefs = InstanceScope.INSTANCE.getNode(Activator.PLUGIN_ID);
		assertTrue(prefs.get("UsingQeMap", "").contains("com.example.tool:2.0"));

		// the same day, a new session knows the tool already and does not report it again
		try (LogCapture log = new LogCapture()) {
			newUpdateManagerSession().notifyQEToolActive("com.example.tool", "2.0", null);
			assertFalse(log.contains(LOGGING_ID, "com.example.tool:2.0"));
		}
		// a record from an earlier day is dropped, so the tool is reported again
		prefs.put("UsingQeMapLastUpdated", LocalDateTime.now().minusDays(1).toString());
		// Flushed so the backdated stamp is stored before the new session reads the node.
		prefs.flush();
		try (LogCapture log = new LogCapture()) {
			newUpdateManagerSession().notifyQEToolActive("com.example.tool", "2.0", null);
			assertTrue(log.contains(LOGGING_ID, "com.example.tool:2.0"));
		}
	}

	@Test
	public void emptyIdOrVersionRecordsNothing() throws Exception {
		QEUpdateManager manager = newUpdateManagerSession();
		try (LogCapture log = new LogCapture()) {
			// An empty id, an empty version and a null version are each expected to be ignored.
			manager.notifyQEToolActive("", "1.0", null);
			manager.notifyQEToolActive("com.example.empty", "", null);
			manager.notifyQEToolActive("com.example.empty", null, null);
			// Empty means that no status from any plug-in was logged while the capture was open.
			assertTrue(log.statuses.isEmpty());
		}
		assertFalse(InstanceScope.INSTANCE.getNode(Activator.PLUGIN_ID).get("UsingQeMap", "")
				.contains("com.example.empty"));
	}

	@Test
	public void usageReportSendsTheUsedToolsUnderProjectOrIdeScope() throws Exception {
		QEUpdateManager manager = newUpdateManagerSession();
		// Recorded first, so that the usage reports below have a tool to list.
		manager.notifyQEToolActive("com.example.used", "3.1", null);
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("usage");
		try (LogCapture log = new LogCapture()) {
			// With a project, the expected key is ImproveTool/<project name>/Proj/Qe/<action>; the
			// third argument does not appear in the asserted text.
			manager.setUserSettingData(project, "Open", "ignored");
			// A null project leaves the project segment empty and switches Proj to Ide, giving
			// "ImproveTool//Ide/Qe/Close".
			manager.setUserSettingData(null, "Close", "ignored");
			assertTrue(log.contains(LOGGING_ID, "ImproveTool/usage/Proj/Qe/Open = ", "com.example.used:3.1"));
			assertTrue(log.contains(LOGGING_ID, "ImproveTool//Ide/Qe/Close = ", "com.example.used:3.1"));
		}
	}

	@Test
	public void updateSiteOfAListedToolIsAddedToP2OncePerSession() throws Exception {
		QEUpdateManager manager = newUpdateManagerSession();
		List<Job> checks = new CopyOnWriteArrayList<>();
		// The update check job is recognised only by its display name, Messages.QEUpdateManager_2.
		IJobChangeListener listener = new JobChangeAdapter() {
			@Override
			public void scheduled(IJobChangeEvent event) {
				if (Messages.QEUpdateManager_2.equals(event.getJob().getName())) {
					checks.add(event.getJob());
				}
			}
		};
		// The listener is attached only around the two calls and removed in finally, so jobs
		// scheduled by other tests are not counted.
		Job.getJobManager().addJobChangeListener(listener);
		try {
			manager.notifyQEToolActive("com.velrator.apltool.usb", "1.0", null);
			// Same id with another version: one check job in total is expected, since the site is
			// added once per session and tool.
			manager.notifyQEToolActive("com.velrator.apltool.usb", "1.1", null);
		} finally {
			Job.getJobManager().removeJobChangeListener(listener);
		}
		assertEquals(1, checks.size());
		// join waits for the check to finish before the repository list is read.
		checks.get(0).join();
		IMetadataRepositoryManager repositories = ProvisioningUI.getDefaultUI().getSession()
				.getProvisioningAgent().getService(IMetadataRepositoryManager.class);
		// This is the UpdateSite_Url_USB value from the bundled settings, as the settings test
		// below also expects.
		assertTrue(repositories.contains(URI.create("https://tool-support.example/qe/updates/usb/")));
	}

	@Test
	public void updateInformationOpensTheToolUrlWithItsCampaign() throws Exception {
		QEUpdateManager manager = newUpdateManagerSession();
		// With a null campaign the expected campaign is "QE" plus the version, quoted: "QE1.2" for
		// version 1.2.
		manager.openUpdateInformation("com.velrator.apltool.usb", "1.2", null);
		waitFor("campaign from version",
				() -> browserUrls().contains("https://tool-support.example/qe/usb/?campaign=\"QE1.2\""));
		manager.openUpdateInformation("com.velrator.apltool.usb", "1.2", "spring");
		waitFor("given campaign",
				() -> browserUrls().contains("https://tool-support.example/qe/usb/?campaign=\"spring\""));
		// An id with no URL entry falls back to the UrlQE value, and its campaign is plain "QE"
		// because the version is null.
		manager.openUpdateInformation("com.example.unknown", null, null);
		waitFor("fallback to UrlQE", () -> browserUrls().contains("https://tool-support.example/qe/?campaign=\"QE\""));
	}

	@Test
	public void settingsComeFromThePropertyUrlElseFromTheBundledFile() throws Exception {
		try (HttpTestServer server = new HttpTestServer()) {
			server.put("/settings.ini", ("UrlQE=https://served.example/qe/\n"
					+ "UpdateSite_Url_A=https://served.example/a/\nUpdateSite_Url_B=https://served.example/b/\n")
							.getBytes(UTF_8));
			// Set before the new session is made, because each session is expected to load its
			// settings afresh.
			System.setProperty(SETTINGS_URL_PROPERTY, server.url("/settings.ini"));
			QEUpdateManager manager = newUpdateManagerSession();
			assertEquals("https://served.example/qe/", manager.getInformationURL("UrlQE"));
			// Coupled lookup by prefix: every key starting with "UpdateSite_Url" is expected, here
			// _A and _B.
			assertEquals(Map.of("UpdateSite_Url_A", "https://served.example/a/", "UpdateSite_Url_B",
					"https://served.example/b/"), manager.getCoupledInformationMap("UpdateSite_Url"));

			// A path the server lacks makes the session fall back to the bundled file, whose only
			// UpdateSite_Url entry is _USB.
			System.setProperty(SETTINGS_URL_PROPERTY, server.url("/missing.ini"));
			manager = newUpdateManagerSession();
			assertEquals("https://tool-support.example/qe/", manager.getInformationURL("UrlQE"));
			assertEquals(Map.of("UpdateSite_Url_USB", "https://tool-support.example/qe/updates/usb/"),
					manager.getCoupledInformationMap("UpdateSite_Url"));
		} finally {
			System.clearProperty(SETTINGS_URL_PROPERTY);
		}
	}

	@Test
	public void withoutABrowserProgramAnErrorDialogOpens() throws Exception {
		// the browser stand-in is found through its mimeapps.list, which this moves aside
		Path mimeapps = Path.of(System.getenv("XDG_DATA_DIRS").split(":")[0], "applications", "mimeapps.list");
		Path aside = mimeapps.resolveSibling("mimeapps.list.aside");
		Files.move(mimeapps, aside);
		try {
			// Waits until SWT no longer finds a program for html, so the open below has none to
			// use.
			waitFor("no html program", () -> Program.findProgram("html") == null);
			Display display = Display.getCurrent();
			// One-element array so the anonymous class can write to it; it stays null until the
			// dialog is found.
			String[] shown = new String[1];
			// Every 50 ms, looks for a shell titled "QE", gathers its label texts and closes it;
			// if none exists yet, it schedules itself again.
			Runnable closer = new Runnable() {
				@Override
				public void run() {
					for (Shell shell : display.getShells()) {
						if ("QE".equals(shell.getText())) {
							TestSupport.findAll(shell, Label.class).forEach(l -> shown[0] = shown[0] + l.getText());
							shell.close();
							return;
						}
					}
					display.timerExec(50, this);
				}
			};
			// Scheduled before the call, so the dialog is still found and closed if the call opens
			// it in a nested event loop.
			display.timerExec(50, closer);
			QEUpdateManager.getInstance().openBrowserWithJob("https://tool-support.example/qe/none/");
			waitFor("error dialog", () -> shown[0] != null);
			assertTrue(shown[0].contains(Messages.QEUpdateManager_0));
		} finally {
			Files.move(aside, mimeapps);
			waitFor("html program back", () -> Program.findProgram("html") != null);
		}
	}
}
