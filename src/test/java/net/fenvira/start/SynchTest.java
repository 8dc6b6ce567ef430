/*
 * Checks the synchronize, download and update threads against the local portal server: what a
 * synchronize uploads and takes back, that the downloader skips files already present, that the
 * updater speaks only of a newer version, and that a failed synchronize keeps local data.
 */
package net.fenvira.start;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.util.List;

import net.fenvira.DownloadActivity.downloaderClass;
import net.fenvira.Dbactions.db_functions;
import net.fenvira.Updater.FenviraUpdater;
import net.fenvira.ui.FenviraProperty;
import net.fenvira.webservice.FenviraSynch;

import org.junit.jupiter.api.Test;

class SynchTest extends PortalTest {

	@Test
	void synchronizeUploadsTrackAndAskThenTakesThePortalsDataAndPicture() throws Exception {
		signIn();
		openHome();
		// The nanoTime suffix keeps this run's rows apart from earlier ones, since the server
		// appends to upload.log and never clears it.
		String note = "note " + System.nanoTime();
		db_functions.trackUpdate(1, "quiz", "Quiz Submitted", 1, 2, note);
		try (Connection con = db_functions.Getconnection()) {
			con.createStatement().executeUpdate("INSERT INTO ask VALUES ('Why? " + note + "', 'now')");
		}
		ViewsTest.synchronize();
		List<String> log = Files.readAllLines(Paths.get("stubs/portal/upload.log"));
		// startsWith lets the uploaded track row carry further fields after the note.
		assertTrue(log.stream().anyMatch(line -> line.startsWith("track 101 gvc_main 1|quiz|Quiz Submitted|1|2|" + note)));
		assertTrue(log.contains("ask 101 gvc_main Why? " + note + "|now"));
		// An empty track table shows uploaded rows are cleared locally, while lc_table rows come
		// from the database the server returned.
		assertFalse(db_functions.Db_select("SELECT * FROM track", null).next());
		assertTrue(db_functions.Db_select("SELECT * FROM lc_table", null).next());
		assertTrue(new File(db_functions.InstitutionPath() + "appimage", "101.jpg").exists());
		// Content files are polled for up to ten seconds, since they may arrive after the header
		// reports completion.
		assertTrue(waitFor(() -> content("lecture.mp4").exists() && content("notes.pdf").exists()));
	}

	@Test
	void downloaderFetchesOnlyTheFilesNotYetThere() throws Exception {
		ViewsTest.synchronizedHome();
		assertTrue(waitFor(() -> content("notes.pdf").exists()));
		// The marker text lets the last assertion tell whether notes.pdf was fetched again.
		Files.writeString(content("notes.pdf").toPath(), "kept");
		content("lecture.mp4").delete();
		Thread downloader = new downloaderClass(display, FenviraHome.Fenvira_home);
		downloader.start();
		downloader.join();
		assertTrue(content("lecture.mp4").exists());
		assertEquals("kept", Files.readString(content("notes.pdf").toPath()));
	}

	@Test
	void updaterSpeaksOnlyOfANewerVersion() throws Exception {
		signIn();
		openHome();
		FenviraProperty.propertySet("app.version", "0.9", null);
		// The expectations require the version the server reports to be newer than 0.9 but not
		// newer than 1.0.
		assertTrue(boxShown(new FenviraUpdater(display, FenviraHome.Fenvira_home)));
		FenviraProperty.propertySet("app.version", "1.0", null);
		assertFalse(boxShown(new FenviraUpdater(display, FenviraHome.Fenvira_home)));
	}

	@Test
	void failedSynchronizeSaysSoAndKeepsTheLocalDatabase() throws Exception {
		ViewsTest.synchronizedHome();
		// Nothing is expected to listen on port 1, so the synchronize fails and must show a
		// message box.
		FenviraProperty.propertySet("server.url", "http://localhost:1/", null);
		assertTrue(boxShown(new FenviraSynch(display, FenviraHome.Fenvira_home)));
		assertTrue(db_functions.Db_select("SELECT * FROM lc_table", null).next());
	}
}
