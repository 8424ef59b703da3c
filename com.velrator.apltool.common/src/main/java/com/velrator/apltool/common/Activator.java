/*
 * Keeps this bundle's OSGi context in a static field from start until stop, and uses it to find
 * the bundle and its platform log. Errors and info messages go to that log under PLUGIN_ID.
 */
package com.velrator.apltool.common;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {

	/**
	 * The plug-in ID
	 */
	public static final String PLUGIN_ID = "com.velrator.apltool.common"; //$NON-NLS-1$

	// The bundle context of this plug-in
	private static BundleContext context;

	/**
	 * Synchronized, as setContext is, so a context stored by start on one thread is seen by
	 * callers on other threads.
	 */
	static synchronized BundleContext getContext() {
		return context;
	}

	private static synchronized void setContext(BundleContext bundleContext) {
		context = bundleContext;
	}

	public static Bundle getBundle() {
		return getContext().getBundle();
	}

	public static ILog getLog() {
		return Platform.getLog(getBundle());
	}

	@Override
	public void start(BundleContext bundleContext) throws Exception {
		Activator.setContext(bundleContext);
	}

	@Override
	public void stop(BundleContext bundleContext) throws Exception {
		Activator.setContext(null);
	}

	public static void logException(Exception e) {
		// Intentionally does nothing.
	}

	/**
	 * Logs at ERROR severity with the title as the message and the exception attached.
	 */
	public static void logException(String title, Exception e) {
		if (getLog() != null) {
			getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, title, e));
		}
	}
	
	/**
	 * Works like the titled logException but at INFO severity and with no exception.
	 */
	public static void logMessage(String message) {
		if (getLog() != null) {
			getLog().log(new Status(IStatus.INFO, PLUGIN_ID, message));
		}
	}

}
