package net.fenvira.webservice;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.ResultSet;
import java.util.List;

import net.fenvira.DownloadActivity.downloaderClass;
import net.fenvira.Dbactions.db_functions;
import net.fenvira.start.FenviraHome;
import net.fenvira.ui.FenviraProperty;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * Sends the local track and ask rows to the portal and takes the institution's fresh database and
 * the user's picture in return. The local database is replaced only once the new one has arrived.
 */
public class FenviraSynch extends Thread {

	final Display display;
	final Shell shell;

	public FenviraSynch(Display display, Shell shell) {
		this.display = display;
		this.shell = shell;
	}

	public void run() {
		try {
			List<NameValuePair> form = webservice.userForm();
			form.add(new BasicNameValuePair("database", FenviraProperty.PropertyGet("data.use")));
			// Each row goes as one value named after its table, its columns joined by "|".
			for (String table : new String[] { "track", "ask" }) {
				ResultSet rs = db_functions.Db_select("SELECT * FROM " + table, null);
				while (rs.next()) {
					StringBuilder row = new StringBuilder();
					for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
						row.append(i > 1 ? "|" : "").append(rs.getString(i));
					}
					form.add(new BasicNameValuePair(table, row.toString()));
				}
			}
			byte[] database = webservice.call("sync", form);
			File file = db_functions.DatabaseFile();
			File part = new File(file.getPath() + ".part");
			Files.write(part.toPath(), database);
			Files.move(part.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);

			String picture = FenviraProperty.PropertyGet("userid") + ".jpg";
			File appimage = new File(db_functions.InstitutionPath() + "appimage");
			appimage.mkdirs();
			Files.write(new File(appimage, picture).toPath(), webservice.call("picture/" + picture, null));

			display.asyncExec(new Runnable() {
				public void run() {
					FenviraHome.createHeader("Synchronization Complete", false, null);
					new downloaderClass(display, shell).start();
				}
			});
		} catch (final Exception e) {
			display.asyncExec(new Runnable() {
				public void run() {
					MessageBox box = new MessageBox(shell);
					box.setText("Connection Error");
					box.setMessage("Synchronization failed: " + e.getMessage());
					box.open();
				}
			});
		}
	}
}
