/*
 * Supplies a property page whose contents are one empty composite, with no Restore Defaults or
 * Apply button.
 */
package com.velrator.apltool.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.dialogs.PropertyPage;

public class ApplicationToolKitPropertyPage extends PropertyPage {

	/**
	 * The id of this property page.
	 */
	public static final String ID = "com.velrator.apltool.ui.ApplicationToolKitPropertyPage"; //$NON-NLS-1$

	@Override
	protected Control createContents(Composite parent) {
		// Must be called before the page's controls are built for the buttons to be left out.
		noDefaultAndApplyButton();
		return new Composite(parent, SWT.NONE);
	}

}
