package com.velrator.apltool.common.util.internal.ui.workflow;

/**
 * This interface represents listener for {@link WebBrowserContainer}
 *
 */
public interface IWorkflowListener {

	/**
	 * Notify that command is selected in Workflow
	 *
	 * @param command
	 *            command text
	 */
	void commandIssued(String command);

	/**
	 * Notify that browser finished loading document
	 */
	void loadCompleted();
}
