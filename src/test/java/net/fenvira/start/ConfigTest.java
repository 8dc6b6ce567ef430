/*
 * Drives the Config and Live View windows and the home window's help and about buttons through
 * their controls, checking what they show and what they store in the settings.
 */
package net.fenvira.start;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.fenvira.application.action.livebrowser.BrowserView;
import net.fenvira.ui.FenviraProperty;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

class ConfigTest extends PortalTest {

	@Test
	void configRefusesAnEmptyAddressAndStoresANewOne() throws Exception {
		String portal = FenviraProperty.PropertyGet("server.url");
		new ModeConfigWin();
		Shell config = window("Fenvira Desktop -- Config");
		List<Text> fields = find(config, Text.class);
		assertEquals(portal, fields.get(0).getText());
		// A blank address trims to empty, so Save shows the third label's notice and leaves
		// server.url unchanged.
		fields.get(0).setText(" ");
		find(config, Button.class).get(0).notifyListeners(SWT.Selection, new Event());
		assertEquals("Enter the portal address.", find(config, Label.class).get(2).getText());
		assertEquals(portal, FenviraProperty.PropertyGet("server.url"));
		fields.get(0).setText("http://localhost:9/");
		fields.get(1).setText("/tmp/fenvira-data");
		// With a valid address Save stores both values and disposes the window.
		find(config, Button.class).get(0).notifyListeners(SWT.Selection, new Event());
		assertTrue(config.isDisposed());
		assertEquals("http://localhost:9/", FenviraProperty.PropertyGet("server.url"));
		// GetPath returns the stored path because it is not empty.
		assertEquals("/tmp/fenvira-data", FenviraProperty.GetPath("base.path"));
	}

	@Test
	void liveViewLoadsTheAddressItIsGiven() {
		new BrowserView(FenviraProperty.PropertyGet("server.url"));
		Shell view = window("Fenvira - Live View | " + FenviraProperty.PropertyGet("server.url"));
		Browser browser = find(view, Browser.class).get(0);
		// The page loads asynchronously, so the test waits for text from the portal's page rather
		// than checking at once.
		assertTrue(waitFor(() -> browser.getText().contains("The portal stand-in is running.")));
		view.dispose();
	}

	@Test
	void helpOpensThePortalAndAboutShowsABox() throws Exception {
		signIn();
		openHome();
		FenviraHome.help.notifyListeners(SWT.Selection, new Event());
		Shell help = window("Fenvira - Live View | ");
		assertEquals(FenviraProperty.PropertyGet("server.url"), find(help, Browser.class).get(0).getUrl());
		help.dispose();
		// About is pressed from a runnable queued by a separate thread, and the test expects a
		// message box to appear.
		assertTrue(boxShown(new Thread(() -> display.asyncExec(() -> FenviraHome.about.notifyListeners(SWT.Selection, new Event())))));
	}
}
