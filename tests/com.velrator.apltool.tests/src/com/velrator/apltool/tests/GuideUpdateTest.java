/*
 * Exercises WorkflowGuideUpdateUtil against the local HTTP server. A guide XML lists updates with
 * supported QE version ranges and zip links, plus video items with URLs per language. The util
 * caches that XML in the downloads folder, downloads and extracts the zip that fits a QE version
 * into the state's workflow folder, and maps video keys to URLs. Further cases need nothing to
 * happen outside every range, for a zip entry that escapes its folder, and for a zip server that
 * never answers.
 */
package com.velrator.apltool.tests;

import static com.velrator.apltool.tests.TestSupport.waitFor;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.apltool.common.util.ui.workflow.WorkflowGuideUpdateUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.time.Duration;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.Version;

public class GuideUpdateTest {

	@TempDir
	Path folder;

	/**
	 * The archive is finished when try-with-resources closes the ZipOutputStream. Only after that
	 * is the byte array complete, with its central directory.
	 */
	private static byte[] zip(String name, String content) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry(name));
			zip.write(content.getBytes(UTF_8));
		}
		return bytes.toByteArray();
	}

	/**
	 * A null link leaves out the downloadLink element. The 2.0.0 entry uses this to lack a
	 * required child.
	 */
	private static String update(String version, String min, String max, String link) {
		return "<update><version>" + version + "</version><supportQeVersion minInclusive=\"" + min
				+ "\" maxExclusive=\"" + max + "\"/>" + (link == null ? "" : "<downloadLink>" + link + "</downloadLink>")
				+ "</update>";
	}

	@Test
	public void guideIsCachedThenDownloadedForTheQeVersion() throws Exception {
		Locale locale = Locale.getDefault();
		// English makes the "en" URL win over "default" for the video map. The JVM-wide default is
		// restored in finally.
		Locale.setDefault(Locale.ENGLISH);
		try (HttpTestServer server = new HttpTestServer()) {
			server.put("/guide/1.0.zip", zip("index.html", "guide 1.0"));
			server.put("/guide/1.1.zip", zip("index.html", "guide 1.1"));
			server.put("/guide/slip.zip", zip("../outside.html", "outside"));
			// Both 1.0.0 and 1.1.0 cover [1.0.0, 2.0.0). The 2.0.0 entry has no link, 6.0.0 points
			// at the zip with an escaping entry, and 7.0.0 wraps its link in newlines and blanks.
			String xml = "<guide>" + update("1.0.0", "1.0.0", "2.0.0", server.url("/guide/1.0.zip"))
					+ update("1.1.0", "1.0.0", "2.0.0", server.url("/guide/1.1.zip"))
					+ update("2.0.0", "2.0.0", "3.0.0", null)
					+ update("6.0.0", "6.0.0", "7.0.0", server.url("/guide/slip.zip"))
					+ update("7.0.0", "7.0.0", "8.0.0", "\n  " + server.url("/guide/1.0.zip") + "\n")
					+ "<video><version>1.0.0</version><supportQeVersion minInclusive=\"1.0.0\" maxExclusive=\"2.0.0\"/>"
					+ "<item subItemKey=\"intro\"><url language=\"default\" url=\"https://videos.example/intro\"/>"
					+ "<url language=\"en\" url=\"https://videos.example/intro-en\"/></item>"
					+ "<item subItemKey=\"setup\"><url language=\"ja\" url=\"https://videos.example/setup-ja\"/>"
					+ "<url language=\"default\" url=\"https://videos.example/setup\"/></item></video></guide>";
			server.put("/guide/info.xml", xml.getBytes(UTF_8));
			URL xmlUrl = new URL(server.url("/guide/info.xml"));
			File downloads = folder.resolve("downloads").toFile();

			// a first instance has no cache yet; its background job writes one
			assertTrue(new WorkflowGuideUpdateUtil(xmlUrl, downloads).getVideoUrlMap(new Version(1, 5, 0)).isEmpty());
			File cache = new File(downloads, "info.xml");
			// The cache is complete once its length equals the XML's length. Bytes and characters
			// agree here only because the XML is ASCII.
			waitFor("guide cache", () -> cache.isFile() && cache.length() == xml.length());

			WorkflowGuideUpdateUtil util = new WorkflowGuideUpdateUtil(xmlUrl, downloads);
			File state = folder.resolve("state").toFile();
			Files.createDirectories(folder.resolve("state/workflow"));
			Files.writeString(folder.resolve("state/workflow/kept.html"), "kept", UTF_8);
			// For 1.5.0 both 1.0.0 and 1.1.0 fit, and the newer 1.1.0 is expected. The
			// pre-existing kept.html must survive, so extraction overwrites files without clearing
			// the folder.
			util.overwriteToWorkflow(state, new Version(1, 5, 0));
			assertEquals("guide 1.1", Files.readString(folder.resolve("state/workflow/index.html")));
			assertTrue(Files.exists(folder.resolve("state/workflow/kept.html")));
			// After extraction the version folder holds a completion marker, and the downloaded
			// zip is gone.
			assertTrue(new File(downloads, "1.1.0/extract_complete.txt").isFile());
			assertFalse(new File(downloads, "1.1.0/1.1.zip").exists());
			// "intro" has an "en" URL, which matches English. "setup" has only "ja" and "default",
			// so it falls back to the default.
			assertEquals(Map.of("intro", new URL("https://videos.example/intro-en"), "setup",
					new URL("https://videos.example/setup")), util.getVideoUrlMap(new Version(1, 5, 0)));

			// outside every range, with a required child missing or with a malformed link, there is nothing
			for (Version version : new Version[] { new Version(5, 0, 0), new Version(2, 5, 0), new Version(7, 5, 0) }) {
				File otherState = folder.resolve("state-" + version).toFile();
				util.overwriteToWorkflow(otherState, version);
				assertFalse(new File(otherState, "workflow").exists());
				assertTrue(util.getVideoUrlMap(version).isEmpty());
			}

			// a zip entry pointing outside its folder is refused
			File slipState = folder.resolve("state-slip").toFile();
			util.overwriteToWorkflow(slipState, new Version(6, 0, 0));
			// Written from downloads/6.0.0, "../outside.html" would land directly in downloads, so
			// that file's absence shows the entry was refused. The missing marker shows the
			// extraction as a whole was abandoned.
			assertFalse(new File(downloads, "outside.html").exists());
			assertFalse(new File(downloads, "6.0.0/extract_complete.txt").exists());
			assertFalse(new File(slipState, "workflow").exists());
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void aZipServerThatNeverAnswersTimesOut() throws Exception {
		// the server takes the connection but never answers
		try (HttpTestServer server = new HttpTestServer();
				ServerSocket silent = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
			String link = "http://127.0.0.1:" + silent.getLocalPort() + "/guide.zip";
			String xml = "<guide>" + update("1.0.0", "1.0.0", "2.0.0", link) + "</guide>";
			server.put("/info.xml", xml.getBytes(UTF_8));
			File downloads = folder.resolve("downloads").toFile();
			Files.createDirectories(downloads.toPath());
			// The cache is written up front, so the util has the XML at once instead of waiting
			// for its background download.
			Files.writeString(folder.resolve("downloads/info.xml"), xml);
			WorkflowGuideUpdateUtil util = new WorkflowGuideUpdateUtil(new URL(server.url("/info.xml")), downloads);
			File state = folder.resolve("state").toFile();
			// The call runs on another thread and fails after 60 seconds, so a download that waits
			// forever fails the test instead of hanging it.
			assertTimeoutPreemptively(Duration.ofSeconds(60), () -> util.overwriteToWorkflow(state, new Version(1, 5, 0)));
			assertFalse(new File(state, "workflow").exists());
		}
	}
}
