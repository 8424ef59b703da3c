/*
 * When the class loads, NLS fills each public static string from the same-named key in the update
 * package's messages bundle.
 */
package com.velrator.apltool.update;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.velrator.apltool.update." + "messages"; //$NON-NLS-1$ //$NON-NLS-2$

	public static String QEUpdateManager_0;
	public static String QEUpdateManager_1;
	public static String QEUpdateManager_2;
	public static String QEUpdateManager_3;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private, so the class serves only as a holder of static fields.
	 */
	private Messages() {
	}
}
