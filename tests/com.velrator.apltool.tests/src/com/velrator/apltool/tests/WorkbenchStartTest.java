/*
 * Checks, in a running workbench, that the util bundle is at least resolved and that starting the
 * common bundle makes its Activator report that same bundle.
 */
package com.velrator.apltool.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.apltool.common.Activator;
import com.velrator.apltool.common.util.QeCommonUtilPlugin;

import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;

public class WorkbenchStartTest {

	@Test
	public void workbenchRunsWithBothBundlesResolved() throws Exception {
		assertTrue(PlatformUI.isWorkbenchRunning());
		Bundle common = Platform.getBundle(Activator.PLUGIN_ID);
		Bundle util = Platform.getBundle(QeCommonUtilPlugin.PLUGIN_ID);
		// Bitmask test: passes if the bundle is in any of the three states.
		assertTrue((util.getState() & (Bundle.RESOLVED | Bundle.STARTING | Bundle.ACTIVE)) != 0);
		// START_TRANSIENT starts the bundle without recording it as persistently started.
		common.start(Bundle.START_TRANSIENT);
		assertEquals(common, Activator.getBundle());
	}
}
