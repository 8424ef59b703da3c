/*
 * Checks ConsoleUtility against a real message console: a plain message is appended as a line, and
 * a message with a file reference gets a hyperlink over the given range that opens the file in an
 * editor.
 */
package com.velrator.apltool.tests;

import static com.velrator.apltool.tests.TestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velrator.apltool.common.util.qeconfigurator.ui.ConsoleUtility;
import com.velrator.apltool.common.util.qeconfigurator.ui.MessagePieceProcess;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.IHyperlink;
import org.eclipse.ui.console.MessageConsole;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class ConsoleTest {

	@TempDir
	Path folder;

	@Test
	public void messagesAndFileLinksReachTheNamedConsole() throws Exception {
		ConsoleUtility utility = new ConsoleUtility("Tool kit test");
		// The test relies on findConsole returning the same console, and so the same document,
		// that the utility writes to.
		MessageConsole console = ConsoleUtility.findConsole("Tool kit test");
		IDocument document = console.getDocument();
		utility.showMessage("plain message");
		// Console output is appended after showMessage returns, so the document is polled.
		waitFor("plain message", () -> document.get().contains("plain message\n"));

		Path file = Files.writeString(folder.resolve("main.txt"), "int main;\n");
		String message = "see main.txt for the error";
		// Offset 4 and length 8 cover "main.txt", characters 4 to 11 of the message.
		utility.showMessage(new MessagePieceProcess(message, 4, 8, file.toString()));
		waitFor("hyperlink", () -> console.getHyperlinks().length == 1);
		IHyperlink link = console.getHyperlinks()[0];
		IRegion region = console.getRegion(link);
		// The offset is relative to the message, so the region starts 4 characters past the
		// message's position in the document.
		assertEquals(document.get().indexOf(message) + 4, region.getOffset());
		assertEquals(8, region.getLength());

		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		link.linkActivated();
		assertEquals("main.txt", page.getActiveEditor().getEditorInput().getName());
		page.closeAllEditors(false);
	}
}
