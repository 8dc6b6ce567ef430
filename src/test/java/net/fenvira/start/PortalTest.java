package net.fenvira.start;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.fenvira.Dbactions.db_functions;
import net.fenvira.ui.FenviraProperty;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

import com.sun.net.httpserver.HttpServer;

import portal.PortalServer;

/**
 * Runs each test against the portal stand-in on a free localhost port, with a new user.home
 * (under target/) that points the program at it.
 */
abstract class PortalTest {

	static HttpServer portal;
	static Display display = Display.getDefault();

	@BeforeAll
	static void startPortal() throws IOException {
		portal = PortalServer.start(0);
	}

	@AfterAll
	static void stopPortal() {
		portal.stop(0);
	}

	@BeforeEach
	void newUser() throws IOException {
		File home = new File(System.getProperty("user.home"));
		if (home.exists()) {
			Files.walk(home.toPath()).sorted(Comparator.reverseOrder()).map(p -> p.toFile()).forEach(File::delete);
		}
		String url = "http://localhost:" + portal.getAddress().getPort() + "/";
		FenviraProperty.propertySet("server.url", url, null);
		FenviraProperty.propertySet("check.url", url, null);
	}

	/** Stores the profile of the stand-in's user asha as a sign-in does. */
	static void signIn() throws IOException {
		FenviraProperty.propertySet("login.status", "true", null);
		FenviraProperty.propertySet("userid", "101", null);
		FenviraProperty.propertySet("username", "Asha Menon", null);
		FenviraProperty.propertySet("degree", "BSc Physics", null);
		FenviraProperty.propertySet("ins.name", "[GreenValleyCollege, RiverdaleInstitute]", null);
		FenviraProperty.propertySet("data", "[gvc_main, rdi_main]", null);
		FenviraProperty.propertySet("def.ins", "GreenValleyCollege", null);
		FenviraProperty.propertySet("data.use", "gvc_main", null);
	}

	/** Opens the home window, closing the one a test before left. */
	static void openHome() throws IOException {
		if (FenviraHome.Fenvira_home != null && !FenviraHome.Fenvira_home.isDisposed())
			closeHome();
		FenviraHome.createContents();
		FenviraHome.Fenvira_home.open();
	}

	/** Closes the home window without ending the program. */
	static void closeHome() {
		for (Listener listener : FenviraHome.Fenvira_home.getListeners(SWT.Dispose))
			FenviraHome.Fenvira_home.removeListener(SWT.Dispose, listener);
		FenviraHome.Fenvira_home.dispose();
	}

	/** A file of the content folder of the institution in use. */
	static File content(String file) {
		return new File(db_functions.InstitutionPath() + "content", file);
	}

	/** Runs the event loop until the condition holds, for at most ten seconds. */
	static boolean waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					break;
				}
			}
		}
		return condition.getAsBoolean();
	}

	/**
	 * Starts thread and runs the event loop until it has ended and a second more; true when a
	 * message box opened meanwhile, which is then closed with Escape.
	 */
	static boolean boxShown(Thread thread) {
		final boolean[] shown = { false };
		Runnable check = new Runnable() {
			public void run() {
				for (StackTraceElement frame : Thread.currentThread().getStackTrace()) {
					if (frame.getClassName().equals(MessageBox.class.getName()) && frame.getMethodName().equals("open")) {
						shown[0] = true;
						Event escape = new Event();
						escape.type = SWT.KeyDown;
						escape.keyCode = SWT.ESC;
						display.post(escape);
						escape.type = SWT.KeyUp;
						display.post(escape);
					}
				}
				display.timerExec(200, this);
			}
		};
		display.timerExec(200, check);
		thread.start();
		waitFor(() -> !thread.isAlive());
		final long end = System.currentTimeMillis() + 1000;
		waitFor(() -> shown[0] || System.currentTimeMillis() > end);
		display.timerExec(-1, check);
		return shown[0];
	}

	/** The open window whose title starts with title. */
	static Shell window(String title) {
		for (Shell shell : display.getShells()) {
			if (shell.getText().startsWith(title))
				return shell;
		}
		return null;
	}

	/** The controls of a class under parent, at any depth, in order. */
	@SuppressWarnings("unchecked")
	static <T extends Control> List<T> find(Composite parent, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Control control : parent.getChildren()) {
			if (type.isInstance(control))
				found.add((T) control);
			if (control instanceof Composite)
				found.addAll(find((Composite) control, type));
		}
		return found;
	}
}
