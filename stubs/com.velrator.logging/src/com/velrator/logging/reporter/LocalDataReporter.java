/*
 * Stand-in reporter: it keeps the last value of each reported setting and writes each report to
 * the Eclipse log, so that a report can be seen; nothing leaves this machine.
 */
package com.velrator.logging.reporter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class LocalDataReporter implements IVelratorDataReporter {

	private final Map<String, String> settings = new ConcurrentHashMap<>();
	private final ILog log;

	public LocalDataReporter(ILog log) {
		this.log = log;
	}

	@Override
	public void setUserSettings(String pluginId, AgreementType type, IProject project, String majorKey,
			String middleKey, String subKey, String value) {
		String key = String.join("/", pluginId, type.name(), project == null ? "" : project.getName(), majorKey,
				middleKey, subKey);
		settings.put(key, value);
		log.log(new Status(IStatus.INFO, "com.velrator.logging", "User setting " + key + " = " + value));
	}
}
