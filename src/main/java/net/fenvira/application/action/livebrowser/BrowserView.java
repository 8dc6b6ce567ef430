/*
 * Opens a 1000 by 700 window titled with the address, fills it with a Browser through FillLayout
 * and loads the address; the constructor returns once the window is open.
 */
package net.fenvira.application.action.livebrowser;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/** A window with a Browser on an address. */
public class BrowserView {

	public BrowserView(String url) {
		Shell shell = new Shell(Display.getDefault());
		shell.setText("Fenvira - Live View | " + url);
		shell.setLayout(new FillLayout());
		Browser browser = new Browser(shell, SWT.NONE);
		browser.setUrl(url);
		shell.setSize(1000, 700);
		shell.open();
	}
}
