/*
 * Static helpers that write info and error entries to the Eclipse log under PLUGIN_ID and locate
 * files packaged in this bundle. Both log methods fetch the log again on each call and drop the
 * entry when it is null. getResourceFile reports its failures through logException and then
 * returns null.
 */
package com.velrator.apltool.common.util;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

public class QeCommonUtilPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "com.velrator.apltool.common.util"; //$NON-NLS-1$

	public static final String MESSAGE_DIALOG_TITLE_QE = "QE"; //$NON-NLS-1$

	/**
	 * Private, so the class holds only static members and cannot be instantiated from outside.
	 */
	private QeCommonUtilPlugin() {
		
	}

	public static ILog getLog() {
		return Platform.getLog(QeCommonUtilPlugin.class);
	}

	public static void logMessage(String message) {
		ILog log = getLog();
		if (log != null) {
			log.log(new Status(IStatus.INFO, PLUGIN_ID, message));
		}
	}

	public static void logException(String message, Exception e) {
		ILog log = getLog();
		if (log != null) {
			log.log(new Status(IStatus.ERROR, PLUGIN_ID, message, e));
		}
	}
	
	public static void logException(Exception e) {
		logException(e.getMessage(), e);
	}
	
	/***
	 * Gets a resource on the plug-in.
	 * @param path
	 * @return File of appointed resource
	 */
	public static File getResourceFile(String path) {
		File f = null;
		try {
			Bundle bundle = FrameworkUtil.getBundle(QeCommonUtilPlugin.class);
			URL url = bundle.getEntry(path);
			if (url == null) {
				return null;
			}
			url = FileLocator.toFileURL(url);
			// The three-argument URI constructor quotes characters such as spaces in the path, so
			// converting the URI to a File does not fail on them.
			URI uri = new URI(url.getProtocol(), url.getPath(), null);
			f = new File(uri);
		} catch (IOException | URISyntaxException e) {
			logException("Failed to get resource file. (" + path + ")", e);
		}
		return f;
	}
}
