/*
 * Tests the login window and sign-out against the portal at server.url: field checks, the portal's
 * refusal, an unanswering server, an accepted sign-in that opens the home window, and logout.
 */
package net.fenvira.start;

import static org.junit.jupiter.api.Assertions.*;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.List;

import net.fenvira.ui.FenviraProperty;
import net.fenvira.webservice.webservice;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

class LoginTest extends PortalTest {

	Shell login;
	List<Text> fields;
	Label message;
	ProgressBar bar;
	Button loginButton, cancel;

	/**
	 * Builds the login window and picks its controls by position: the first two texts are username
	 * and password, the second label the message, the first two buttons Login and Cancel.
	 */
	void openLogin(String username, String password) {
		FenviraHome.createLoginContents();
		login = FenviraHome.Fenvira_home;
		login.open();
		fields = find(login, Text.class);
		fields.get(0).setText(username);
		fields.get(1).setText(password);
		message = find(login, Label.class).get(1);
		bar = find(login, ProgressBar.class).get(0);
		loginButton = find(login, Button.class).get(0);
		cancel = find(login, Button.class).get(1);
	}

	@Test
	void loginWindowCancelClearsBothFields() {
		openLogin("asha", "secret");
		assertEquals("Fenvira Desktop -- Login", login.getText());
		assertNotNull(loginButton.getImage());
		cancel.notifyListeners(SWT.Selection, new Event());
		assertEquals("", fields.get(0).getText());
		assertEquals("", fields.get(1).getText());
		login.dispose();
	}

	@Test
	void emptyPasswordIsRefusedBeforeThePortal() {
		openLogin("asha", "");
		loginButton.notifyListeners(SWT.Selection, new Event());
		assertEquals("Enter Valid Username and Password.", message.getText());
		assertTrue(message.getVisible());
		login.dispose();
	}

	@Test
	void wrongPasswordShowsThePortalsRefusalAndLoginCanBePressedAgain() {
		openLogin("asha", "wrong");
		loginButton.notifyListeners(SWT.Selection, new Event());
		assertEquals("Invalid username or password.", message.getText());
		assertFalse(bar.getVisible());
		assertTrue(loginButton.getEnabled());
		// The settings are written only after the portal accepts, so a refusal stores nothing and
		// userid reads empty.
		assertEquals("", FenviraProperty.PropertyGet("userid"));
		login.dispose();
	}

	@Test
	void aPortalThatNeverAnswersEndsInAConnectionErrorInsteadOfAHang() throws Exception {
		// Takes connections and never answers; closed after 30 s, which ends a request that has no
		// timeout of its own.
		final ServerSocket silent = new ServerSocket(0);
		new Thread(() -> {
			try {
				Thread.sleep(30000);
				silent.close();
			} catch (Exception e) {
			}
		}).start();
		String url = "http://localhost:" + silent.getLocalPort() + "/";
		openLogin("asha", "asha123");
		// With check.url on the silent socket, pressing Login must still show a message box, and
		// within 20 seconds.
		FenviraProperty.propertySet("check.url", url, null);
		long start = System.currentTimeMillis();
		assertTrue(boxShown(new Thread(() -> display.syncExec(() -> loginButton.notifyListeners(SWT.Selection, new Event())))));
		assertTrue(System.currentTimeMillis() - start < 20000);
		// check.url goes back to the working address and server.url moves to the silent socket;
		// webservice's 10000 ms socket timeout then ends the read, and LoginAction, seeing an
		// IOException that is not an HttpResponseException, shows Connection Error with the
		// exception's message.
		FenviraProperty.propertySet("check.url", FenviraProperty.PropertyGet("server.url"), null);
		FenviraProperty.propertySet("server.url", url, null);
		loginButton.notifyListeners(SWT.Selection, new Event());
		assertEquals("Connection Error: Read timed out", message.getText());
		login.dispose();
	}

	@Test
	void acceptedLoginStoresTheProfileAndOpensHomeWhereEnterBreaksNothing() {
		openLogin("asha", "asha123");
		final String[] seen = new String[2];
		// Runs in the home window's own loop: looks at it, presses Enter there, then closes it
		// without ending the program, which lets the login call return.
		display.asyncExec(new Runnable() {
			public void run() {
				Shell home = FenviraHome.Fenvira_home;
				seen[0] = home.getText();
				try {
					Event enter = new Event();
					enter.keyCode = SWT.CR;
					home.getChildren()[0].notifyListeners(SWT.KeyDown, enter);
					seen[1] = "no error";
				} catch (RuntimeException e) {
					seen[1] = e.toString();
				}
				closeHome();
			}
		});
		// The press blocks in the home window's loop until the queued runnable closes it; only
		// then do the assertions below run.
		loginButton.notifyListeners(SWT.Selection, new Event());
		assertTrue(login.isDisposed());
		assertEquals("Fenvira - Home | Fenvira Desktop Application", seen[0]);
		assertEquals("no error", seen[1]);
		assertEquals("true", FenviraProperty.PropertyGet("login.status"));
		assertEquals("Asha Menon", FenviraProperty.PropertyGet("username"));
		// The portal's comma lists are stored in List.toString form, brackets and comma-space, and
		// their first entries become def.ins and data.use.
		assertEquals("[GreenValleyCollege, RiverdaleInstitute]", FenviraProperty.PropertyGet("ins.name"));
		assertEquals("[gvc_main, rdi_main]", FenviraProperty.PropertyGet("data"));
		assertEquals("GreenValleyCollege", FenviraProperty.PropertyGet("def.ins"));
		assertEquals("gvc_main", FenviraProperty.PropertyGet("data.use"));
	}

	@Test
	@SuppressWarnings("removal")
	void logoutTellsThePortalEndsTheProgramAndTheNextStartShowsLogin() throws Exception {
		signIn();
		// A security manager that permits everything but turns System.exit into a
		// SecurityException, so the exit in logout_service's finally block ends the call instead
		// of the test run.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission permission) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			assertThrows(SecurityException.class, () -> webservice.logout_service());
		} finally {
			// Removed whatever the outcome, so the manager never outlives this assertion.
			System.setSecurityManager(null);
		}
		// login.status was written before the portal call, and the portal's upload.log is expected
		// to hold the logout line.
		assertEquals("false", FenviraProperty.PropertyGet("login.status"));
		assertTrue(Files.readAllLines(Paths.get("stubs/portal/upload.log")).contains("logout 101"));

		final String[] title = new String[1];
		// Queued before the constructor so it runs in the window's loop, records the title and
		// disposes the window, which lets new FenviraHome() return.
		display.asyncExec(new Runnable() {
			public void run() {
				title[0] = FenviraHome.Fenvira_home.getText();
				FenviraHome.Fenvira_home.dispose();
			}
		});
		new FenviraHome();
		assertEquals("Fenvira Desktop -- Login", title[0]);
	}
}
