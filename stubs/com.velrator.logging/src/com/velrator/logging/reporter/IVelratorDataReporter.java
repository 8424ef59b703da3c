/*
 * Stand-in for the maker's data reporter interface: only the members that
 * com.velrator.apltool.common calls.
 */
package com.velrator.logging.reporter;

import org.eclipse.core.resources.IProject;

public interface IVelratorDataReporter {

	/** The agreement under which a setting is reported. */
	enum AgreementType {
		ImproveTool, Information
	}

	/**
	 * Reports one user setting of a plug-in under the key path majorKey / middleKey / subKey, for a
	 * project or, with a null project, for the IDE.
	 */
	void setUserSettings(String pluginId, AgreementType type, IProject project, String majorKey,
			String middleKey, String subKey, String value);
}
