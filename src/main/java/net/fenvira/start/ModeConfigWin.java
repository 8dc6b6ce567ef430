/*
 * Opens the Config window, a two-column grid pairing each label with a field, filled from the
 * current server.url and base.path settings. Save refuses an address that trims to empty;
 * otherwise it writes both trimmed values to the user's settings file and closes the window, and a
 * write failure keeps the window open with the error.
 */
package net.fenvira.start;

import java.io.IOException;

import net.fenvira.ui.FenviraProperty;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/** The Config window: the portal's address and the data folder. */
public class ModeConfigWin {

	public ModeConfigWin() {
		// Title and close only, so the window cannot be resized.
		final Shell shell = new Shell(Display.getDefault(), SWT.TITLE | SWT.CLOSE);
		shell.setText("Fenvira Desktop -- Config");
		shell.setLayout(new GridLayout(2, false));

		new Label(shell, SWT.NONE).setText("Portal address");
		final Text server = new Text(shell, SWT.BORDER);
		server.setText(FenviraProperty.PropertyGet("server.url"));
		server.setLayoutData(new GridData(400, SWT.DEFAULT));

		new Label(shell, SWT.NONE).setText("Data folder");
		final Text base = new Text(shell, SWT.BORDER);
		base.setText(FenviraProperty.PropertyGet("base.path"));
		base.setLayoutData(new GridData(400, SWT.DEFAULT));

		Button save = new Button(shell, SWT.PUSH);
		save.setText("Save");
		final Label message = new Label(shell, SWT.NONE);
		message.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		save.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				if (server.getText().trim().isEmpty()) {
					message.setText("Enter the portal address.");
					return;
				}
				try {
					FenviraProperty.propertySet("server.url", server.getText().trim(), null);
					// An empty folder here makes GetPath return the working directory, which
					// InstitutionPath then swaps for FileSystemView's default directory.
					FenviraProperty.propertySet("base.path", base.getText().trim(), null);
					shell.dispose();
				} catch (IOException e) {
					message.setText("Not saved: " + e.getMessage());
				}
			}
		});
		shell.pack();
		shell.open();
	}
}
