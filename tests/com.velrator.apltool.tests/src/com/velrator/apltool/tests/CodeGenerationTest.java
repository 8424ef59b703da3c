package com.velrator.apltool.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.apltool.common.util.QeCommonUtilPlugin;
import com.velrator.apltool.tests.TestSupport.LogCapture;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;

import org.osgi.framework.FrameworkUtil;
import org.eclipse.core.runtime.IPath;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class CodeGenerationTest {

	private static final String USER_CODE_START = "/* Start user code for body. Do not edit comment generated here */";

	@TempDir
	Path folder;

	private Path generate(String template, String encoding) {
		return generate(FrameworkUtil.getBundle(getClass()).getEntry("data/templates/" + template), encoding);
	}

	private Path generate(URL template, String encoding) {
		TestQeCode code = new TestQeCode("main", "c", IPath.fromOSString(folder.resolve("src").toString()));
		code.setTempleate(template);
		code.setEncode(encoding);
		code.generate();
		return folder.resolve("src/main.c");
	}

	@Test
	public void generateWritesTheFileInItsEncodingAndKeepsUserCode() throws Exception {
		Path file = generate("main.tpl", "ISO-8859-1");
		String text = Files.readString(file, StandardCharsets.ISO_8859_1);
		assertEquals("/* Generated for \u00e9 on " + LocalDate.now() + " */" + USER_CODE_START + "\n"
				+ "/* End user code. Do not edit comment generated here */\n", text);

		Files.writeString(file, text.replace(USER_CODE_START + "\n", USER_CODE_START + "\nint kept;\n"),
				StandardCharsets.ISO_8859_1);
		text = Files.readString(generate("main.tpl", "ISO-8859-1"), StandardCharsets.ISO_8859_1);
		assertTrue(text.contains(USER_CODE_START + "\nint kept;\n/* End user code"), text);
	}

	@Test
	public void aSyntaxErrorGivesAnEmptyFileAndALogEntry() throws Exception {
		try (LogCapture log = new LogCapture()) {
			Path file = generate("broken.tpl", "UTF-8");
			assertEquals("", Files.readString(file));
			assertTrue(log.contains(QeCommonUtilPlugin.PLUGIN_ID, "Syntax error"));
		}
	}

	@Test
	public void theTemplateIsReadToItsEndAndAnUnreadableOneLeavesTheFile() throws Exception {
		// like many network streams, this one reports nothing available before it is read
		URL quiet = new URL(null, "quiet:main.tpl", new URLStreamHandler() {
			@Override
			protected URLConnection openConnection(URL url) {
				return new URLConnection(url) {
					@Override
					public void connect() {
					}

					@Override
					public InputStream getInputStream() {
						return new FilterInputStream(new ByteArrayInputStream("int kept;".getBytes())) {
							@Override
							public int available() {
								return 0;
							}
						};
					}
				};
			}
		});
		Path file = generate(quiet, "UTF-8");
		assertEquals("int kept;", Files.readString(file));

		try (LogCapture log = new LogCapture()) {
			generate(folder.resolve("missing.tpl").toUri().toURL(), "UTF-8");
			assertEquals("int kept;", Files.readString(file));
			assertTrue(log.contains(QeCommonUtilPlugin.PLUGIN_ID, "Failed to read template file."));
		}
	}
}
