package com.velrator.apltool.ui;

import com.velrator.apltool.update.QEUpdateManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog with a single link; a click on the background or a mouse-up on the link closes it.
 */
public class GenericNotificationPopup extends AbstractSMPopupDialog {
	private String text;
	private String url; // opened when the link is selected
	private MouseAdapter clickListener;

	public GenericNotificationPopup(Shell parent, String title, String text, String url) {
		// Passes null as the third argument; the text is held here and shown through the link
		// instead.
		super(parent, title, null);
		this.text = text;
		this.url = url;

		this.clickListener = new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				close();
			}
		};
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		container.addMouseListener(clickListener);

		// Link that opens the URL in a browser
		Link link = new Link(container, SWT.NONE);
		link.setText(this.text);
		// Selection opens the URL through the update manager's browser job, so the popup does not
		// wait for the browser.
		link.addListener(SWT.Selection, event -> QEUpdateManager.getInstance().openBrowserWithJob(this.url));
		// Closes after mouse-up so a click on the link both opens the URL and dismisses the popup;
		// the close waits for the link's selection, which some platforms send after mouse-up.
		link.addListener(SWT.MouseUp, event -> {
			event.display.asyncExec(this::close);
		});
		return container;
	}

}
