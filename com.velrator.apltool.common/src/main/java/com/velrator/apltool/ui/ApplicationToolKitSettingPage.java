/*
 * Supplies a workbench preference page that shows only an empty composite and has neither a
 * Restore Defaults nor an Apply button.
 */
package com.velrator.apltool.ui;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class ApplicationToolKitSettingPage extends PreferencePage implements IWorkbenchPreferencePage {

	/**
	 * The id of this setting page.
	 */
	public static final String ID = "com.velrator.apltool.ui.ApplicationToolKitSettingPage"; //$NON-NLS-1$

	/**
	 * Keeps nothing from the workbench, so the page holds no state before createContents runs.
	 */
	@Override
	public void init(IWorkbench workbench) {

	}

	@Override
	protected Control createContents(Composite parent) {
		noDefaultAndApplyButton();
		return new Composite(parent, SWT.NONE);
	}

}
