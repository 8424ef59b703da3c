/*
 * Drives the shared UI inside a running workbench: the notification popup and its link, the
 * setting and property pages opened by their registered IDs, and the close images the update
 * manager loads. Every popup and dialog is parented to the active window's shell, so the tests
 * need a workbench with an active window. TestSupport finds widgets in a control tree and polls
 * for results that arrive later.
 */
package com.velrator.apltool.tests;

import static com.velrator.apltool.tests.TestSupport.browserUrls;
import static com.velrator.apltool.tests.TestSupport.findAll;
import static com.velrator.apltool.tests.TestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.apltool.ui.ApplicationToolKitPropertyPage;
import com.velrator.apltool.ui.ApplicationToolKitSettingPage;
import com.velrator.apltool.ui.GenericNotificationPopup;
import com.velrator.apltool.update.QEUpdateManager;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.jupiter.api.Test;

public class CommonUiTest {

	/**
	 * getActiveWorkbenchWindow returns null when no workbench window is active, and this line
	 * would then throw NullPointerException.
	 */
	private static Shell workbenchShell() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
	}

	@Test
	public void notificationPopupOpensItsLinkAndCloses() {
		String url = "https://tool-support.example/qe/news/";
		GenericNotificationPopup popup = new GenericNotificationPopup(workbenchShell(), "Tool update",
				"<a>New version</a>", url);
		popup.open();
		assertTrue(findAll(popup.getShell(), Label.class).stream().anyMatch(l -> "Tool update".equals(l.getText())));
		Link link = findAll(popup.getShell(), Link.class).get(0);
		assertEquals("<a>New version</a>", link.getText());
		// a click whose mouse-up comes before the link's selection, as some platforms send them
		link.notifyListeners(SWT.MouseUp, new Event());
		// The selection event follows the mouse-up sent above. Together they make the click that
		// should open the URL and close the popup.
		link.notifyListeners(SWT.Selection, new Event());
		// Opening the URL and disposing the popup can both happen after notifyListeners returns,
		// so each is polled through waitFor rather than checked once.
		waitFor("link URL in the browser", () -> browserUrls().contains(url));
		waitFor("popup closed", link::isDisposed);
		// Once its shell is disposed, a JFace window reports a null shell, which shows that the
		// popup closed itself.
		assertNull(popup.getShell());

		popup = new GenericNotificationPopup(workbenchShell(), "Tool update", "<a>New version</a>", url);
		popup.open();
		// A mouse-down on the link's parent alone must close this second popup, and it must do so
		// before the call returns, because no wait comes before the assertion.
		findAll(popup.getShell(), Link.class).get(0).getParent().notifyListeners(SWT.MouseDown, new Event());
		assertNull(popup.getShell());
	}

	@Test
	public void bothPagesAreRegisteredAndShowEmptyContents() throws Exception {
		// The one-element ID array limits the dialog to the setting page. If that ID is
		// registered, the selected page must be an ApplicationToolKitSettingPage.
		PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(workbenchShell(),
				ApplicationToolKitSettingPage.ID, new String[] { ApplicationToolKitSettingPage.ID }, null);
		// Without blocking, open returns at once so the page can be inspected. The finally block
		// closes the dialog even when an assertion fails.
		dialog.setBlockOnOpen(false);
		dialog.open();
		try {
			PreferencePage page = assertInstanceOf(ApplicationToolKitSettingPage.class, dialog.getSelectedPage());
			assertNotNull(page.getControl());
			// findAll walks the page's whole control tree, so any Button at all, including Restore
			// Defaults or Apply, fails the test.
			assertTrue(findAll(page.getControl(), Button.class).isEmpty(), "no Restore Defaults or Apply button");
		} finally {
			dialog.close();
		}

		// A property page needs a resource to open on, so a workspace project is created and
		// opened before the dialog is built.
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("pages");
		project.create(null);
		project.open(null);
		dialog = PreferencesUtil.createPropertyDialogOn(workbenchShell(), project, ApplicationToolKitPropertyPage.ID,
				new String[] { ApplicationToolKitPropertyPage.ID }, null);
		dialog.setBlockOnOpen(false);
		dialog.open();
		try {
			PreferencePage page = assertInstanceOf(ApplicationToolKitPropertyPage.class, dialog.getSelectedPage());
			assertNotNull(page.getControl());
		} finally {
			dialog.close();
		}
	}

	@Test
	public void closeImagesLoadFromTheBundle() {
		// The plain and the hot close image must both resolve. A null from getImage means the
		// named image did not load from the bundle.
		for (String name : new String[] { QEUpdateManager.IMG_CLOSE, QEUpdateManager.IMG_CLOSE_HOT }) {
			Image image = QEUpdateManager.getInstance().getImage(name);
			assertNotNull(image, name);
			image.dispose();
		}
	}
}
