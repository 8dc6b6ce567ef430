package net.fenvira.Updater;

import java.io.IOException;
import java.lang.module.ModuleDescriptor.Version;
import java.nio.charset.StandardCharsets;

import net.fenvira.ui.FenviraProperty;
import net.fenvira.webservice.webservice;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/** Asks the portal for the latest version and says so when it is newer than app.version. */
public class FenviraUpdater extends Thread {

	final Display display;
	final Shell shell;

	public FenviraUpdater(Display display, Shell shell) {
		this.display = display;
		this.shell = shell;
	}

	public void run() {
		try {
			final String latest = new String(webservice.call("version", null), StandardCharsets.UTF_8).trim();
			final String current = FenviraProperty.PropertyGet("app.version");
			if (Version.parse(latest).compareTo(Version.parse(current)) > 0) {
				display.asyncExec(new Runnable() {
					public void run() {
						MessageBox box = new MessageBox(shell);
						box.setText("Update Available");
						box.setMessage("Fenvira Desktop " + latest + " is available; this is " + current + ".");
						box.open();
					}
				});
			}
		} catch (IOException e) {
			// Without the portal there is nothing to say.
		}
	}
}
