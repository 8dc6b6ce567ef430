/*
 * Runs on its own thread: reads every filename in the download table and fetches each one missing
 * from the institution's content folder by a GET of content/<name>, writing the bytes under that
 * name.
 */
package net.fenvira.DownloadActivity;

import java.io.File;
import java.nio.file.Files;
import java.sql.ResultSet;

import net.fenvira.Dbactions.db_functions;
import net.fenvira.webservice.webservice;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/** Fetches each file of the download table that is not yet in the institution's content folder. */
public class downloaderClass extends Thread {

	public downloaderClass(Display display, Shell shell) {
	}

	public void run() {
		try {
			File content = new File(db_functions.InstitutionPath() + "content");
			content.mkdirs();
			ResultSet rs = db_functions.Db_select("SELECT filename FROM download", null);
			while (rs.next()) {
				File file = new File(content, rs.getString("filename"));
				if (!file.exists())
					Files.write(file.toPath(), webservice.call("content/" + file.getName(), null));
			}
		} catch (Exception e) {
			// Any failure ends the whole run, leaving later files unfetched, and is only printed.
			e.printStackTrace();
		}
	}
}
