package com.velrator.apltool.ui;

import org.eclipse.jface.dialogs.PopupDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Popup with a title and an optional info text; subclasses fill the dialog area.
 */
public abstract class AbstractSMPopupDialog extends PopupDialog {

	protected AbstractSMPopupDialog(Shell parent, String title, String text) {
		// Opens without taking focus, keeps no size or location, and shows no dialog menu.
		super(parent, PopupDialog.INFOPOPUP_SHELLSTYLE, false, false, false, false, false, title, text);
	}

}
