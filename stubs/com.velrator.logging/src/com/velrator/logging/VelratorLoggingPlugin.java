/*
 * Stand-in for the maker's logging plug-in, which no package registry serves. It holds only the
 * members that com.velrator.apltool.common calls, and a reporter that keeps what is reported and
 * writes it to the Eclipse log instead of sending it anywhere.
 */
package com.velrator.logging;

import com.velrator.logging.reporter.IVelratorDataReporter;
import com.velrator.logging.reporter.LocalDataReporter;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

public class VelratorLoggingPlugin extends Plugin {

	private static VelratorLoggingPlugin plugin;

	private IVelratorDataReporter reporter;

	public static VelratorLoggingPlugin getDefault() {
		return plugin;
	}

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		reporter = new LocalDataReporter(getLog());
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public IVelratorDataReporter getVelratorDataReporter() {
		return reporter;
	}
}
