/*
 * Drives each home view through its widgets after signing in: circles, quizzes, library, Course+,
 * Ask and the institution selector. Most tests first synchronize against the local server, then
 * load a view with FenviraHome.loadContent and read its widgets back with find, sending listener
 * events directly in place of real clicks. Besides widget text, tests check rows written to the
 * track and ask tables, descriptors left open on the database, and graphics resources added by a
 * reload.
 */
package net.fenvira.start;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.fenvira.Dbactions.db_functions;
import net.fenvira.appilication.action.classleaction.FenviraTreeAction;
import net.fenvira.ui.FenviraProperty;
import net.fenvira.webservice.FenviraSynch;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

class ViewsTest extends PortalTest {

	/** Signs in, opens the home window and synchronizes the institution in use. */
	static void synchronizedHome() throws Exception {
		signIn();
		openHome();
		synchronize();
	}

	static void synchronize() {
		// FenviraSynch runs on its own thread while waitFor keeps dispatching UI events on this
		// one until the header reads "Synchronization Complete", failing after ten seconds.
		new FenviraSynch(display, FenviraHome.Fenvira_home).start();
		assertTrue(waitFor(() -> FenviraHome.header_label.getText().equals("Synchronization Complete")));
	}

	static List<String> texts(List<? extends Control> controls) {
		List<String> texts = new ArrayList<String>();
		for (Control control : controls)
			texts.add(control instanceof Button ? ((Button) control).getText()
					: control instanceof CLabel ? ((CLabel) control).getText() : ((Label) control).getText());
		return texts;
	}

	static String lastTrack() throws Exception {
		// Newest row first by rowid, formatted as "nid type action score/total", for example "1
		// quiz Quiz Submitted 1/2"; an empty table gives "".
		ResultSet rs = db_functions.Db_select("SELECT nid, type, action, score, total FROM track ORDER BY rowid DESC", null);
		return rs.next() ? rs.getInt(1) + " " + rs.getString(2) + " " + rs.getString(3) + " " + rs.getInt(4) + "/" + rs.getInt(5) : "";
	}

	/** How many descriptors of this process are open on the database in use. */
	static long databaseHandles() throws IOException {
		// Reads the /proc/self/fd links, so it works only where /proc exists; a descriptor that
		// closes between listing and reading throws and is counted as not open.
		try (Stream<Path> descriptors = Files.list(Paths.get("/proc/self/fd"))) {
			return descriptors.filter(descriptor -> {
				try {
					return Files.readSymbolicLink(descriptor).equals(db_functions.DatabaseFile().toPath());
				} catch (IOException e) {
					return false;
				}
			}).count();
		}
	}

	static void click(Control control) {
		// Buttons react to Selection and the other controls clicked here to MouseDown; the Event
		// is blank, so listeners see default coordinates and fields.
		control.notifyListeners(control instanceof Button ? SWT.Selection : SWT.MouseDown, new Event());
	}

	@Test
	void beforeAnySynchronizeEachViewSaysSoWithoutAnError() throws Exception {
		signIn();
		openHome();
		// Before any synchronize the home opens on the Learning Circles header with no circle
		// buttons.
		assertEquals("Learning Circles", FenviraHome.header_label.getText());
		assertTrue(find(FenviraHome.content, Button.class).isEmpty());
		FenviraHome.loadContent("quiz");
		assertTrue(find(FenviraHome.content, Link.class).get(0).getText().startsWith("There are no synchronized Quizzes"));
		FenviraHome.loadContent("library");
		assertTrue(find(FenviraHome.content, Link.class).get(0).getText().startsWith("There are no synchronized"));
		// No descriptor left on the database file after the library view shows the views have
		// closed their connections.
		assertEquals(0, databaseHandles());
		FenviraHome.loadContent("courseplus");
		assertEquals("There are no synchronized Course+ entries.", find(FenviraHome.content, Label.class).get(0).getText());
	}

	@Test
	void learningCirclesShowOneButtonPerCircle() throws Exception {
		synchronizedHome();
		FenviraHome.loadContent("lc");
		assertEquals("Learning Circles", FenviraHome.header_label.getText());
		assertEquals(List.of("Physics Circle", "Maths Circle", "Chemistry Circle"), texts(find(FenviraHome.content, Button.class)));
	}

	@Test
	void quizListsCountsAndSubmitScoresAndRecords() throws Exception {
		synchronizedHome();
		FenviraHome.loadContent("quiz");
		// Each quiz entry shows its count, 2, below two line breaks.
		assertEquals(List.of("\n\n2", "\n\n2"), texts(find(FenviraHome.content, Label.class)));
		click(find(FenviraHome.content, CLabel.class).get(0));
		assertEquals("Quizzes -- Motion Basics", FenviraHome.header_label.getText());
		List<Button> buttons = find(FenviraHome.content, Button.class);
		buttons.get(0).setSelection(true); // Newton: right
		buttons.get(3).setSelection(true); // First law: wrong
		// The buttons before index 6 are answers, with 0 and 3 chosen, and index 6 submits; one
		// right answer of two gives "You scored 1 of 2" and a track row of 1/2.
		click(buttons.get(6));
		assertEquals("You scored 1 of 2", texts(find(FenviraHome.content, Label.class)).get(2));
		assertEquals("1 quiz Quiz Submitted 1/2", lastTrack());
		// Tracking starts before the back click so the resources of that load are recorded; the
		// count taken after it must not grow when the list loads again, or each reload would leave
		// fonts, colours or images undisposed.
		display.setTracking(true);
		click(find(FenviraHome.header, Button.class).get(0));
		assertEquals("Quizzes", FenviraHome.header_label.getText());
		int resources = display.getDeviceData().objects.length;
		FenviraHome.loadContent("quiz");
		assertEquals(resources, display.getDeviceData().objects.length);
		display.setTracking(false);
	}

	@Test
	void libraryOpensTextAndImagesAndRecordsEachView() throws Exception {
		synchronizedHome();
		FenviraHome.loadContent("library");
		assertEquals(List.of("\n\nHTML", "\n\nimage/png", "\n\nvideo/mp4", "\n\naudio/mpeg", "\n\napplication/pdf"),
				texts(find(FenviraHome.content, Label.class)));
		List<CLabel> resources = find(FenviraHome.content, CLabel.class);
		assertEquals("Newton's Laws", resources.get(0).getText());
		assertNotNull(resources.get(4).getImage());
		// The result is not asserted; the wait only gives the image file time to arrive before the
		// Lab Photo window opens.
		waitFor(() -> content("lab_photo.png").exists());
		click(resources.get(0));
		Shell text = window("Newton's Laws");
		// The Browser's text is polled for up to ten seconds rather than read once.
		assertTrue(waitFor(() -> ((Browser) text.getChildren()[0]).getText().contains("uniform motion")));
		// Each view records a Content Viewed row scored 0/0; the text item is stored with type
		// text, the video with its MIME type.
		assertEquals("1 text Content Viewed 0/0", lastTrack());
		click(resources.get(1));
		assertEquals(320, find(window("Lab Photo"), Label.class).get(0).getImage().getBounds().width);
		click(resources.get(2));
		assertEquals("3 video/mp4 Content Viewed 0/0", lastTrack());
		assertEquals(0, databaseHandles());
	}

	@Test
	void coursePlusShowsAnEntryAndBack() throws Exception {
		synchronizedHome();
		FenviraHome.loadContent("courseplus");
		List<Button> entries = find(FenviraHome.content, Button.class);
		assertEquals(List.of("Astronomy Primer", "Lab Safety"), texts(entries));
		// Opening an entry replaces the list with its text; the header's back button restores both
		// entries.
		click(entries.get(1));
		assertEquals("Course+ -- Lab Safety", FenviraHome.header_label.getText());
		assertTrue(texts(find(FenviraHome.content, Label.class)).get(0).startsWith("What to wear"));
		click(find(FenviraHome.header, Button.class).get(0));
		assertEquals(2, find(FenviraHome.content, Button.class).size());
	}

	@Test
	void askRefusesAnEmptyQuestionAndSavesAReal() throws Exception {
		signIn();
		openHome();
		FenviraTreeAction.fenviraASK(FenviraHome.content);
		Text question = find(FenviraHome.content, Text.class).get(0);
		Button send = find(FenviraHome.content, Button.class).get(0);
		Label message = find(FenviraHome.content, Label.class).get(0);
		// Whitespace alone counts as empty, so only the message changes and no ask row is written.
		question.setText("   ");
		click(send);
		assertEquals("Enter a question to send.", message.getText());
		question.setText("What is inertia?");
		click(send);
		ResultSet rs = db_functions.Db_select("SELECT question FROM ask", null);
		assertEquals("What is inertia?", rs.next() ? rs.getString(1) : "");
		// A single row proves the blank attempt saved nothing, and the box is emptied for the next
		// question.
		assertFalse(rs.next());
		assertEquals("", question.getText());
	}

	@Test
	void selectorSwitchesInstitutionAndItsCircles() throws Exception {
		synchronizedHome();
		CLabel selecter = find(FenviraHome.Fenvira_home, CLabel.class).get(0);
		assertEquals("GreenValleyCollege", selecter.getText());
		// The selector opens its menu on MouseUp; its table lists the institutions in the order of
		// ins.name, so row 1 is RiverdaleInstitute.
		selecter.notifyListeners(SWT.MouseUp, new Event());
		Table table = find(FenviraHome.menu, Table.class).get(0);
		table.setSelection(1);
		table.notifyListeners(SWT.Selection, new Event());
		assertEquals("RiverdaleInstitute", FenviraProperty.PropertyGet("def.ins"));
		assertEquals("rdi_main", FenviraProperty.PropertyGet("data.use"));
		assertEquals("RiverdaleInstitute", selecter.getText());
		// The new institution's database has not been fetched yet, so it is synchronized before
		// its circles can be listed.
		synchronize();
		FenviraHome.loadContent("lc");
		assertEquals(List.of("History Circle", "Civics Circle"), texts(find(FenviraHome.content, Button.class)));
	}
}
