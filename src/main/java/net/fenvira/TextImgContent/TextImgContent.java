/*
 * Opens one library resource by nid: a text resource's body is rendered as HTML in a Browser,
 * while other types look up their attachment in rsrc_attachment. An image attachment is loaded
 * from the content folder into a scrollable label; any other attachment is launched with the
 * desktop's associated program and no window is made. Both window kinds share the title, layout
 * and 800 by 600 size set at the end.
 */
package net.fenvira.TextImgContent;

import java.io.IOException;
import java.sql.SQLException;
import java.sql.ResultSet;

import net.fenvira.Dbactions.db_functions;
import net.fenvira.tree.action.ui.SelectLibrary;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Shows one library resource: a text body in a Browser, an image attachment as a picture; any
 * other attachment is handed to the desktop.
 */
public class TextImgContent {

	public TextImgContent(int nid) throws SQLException, IOException {
		Shell shell;
		ResultSet rsrc = db_functions.Db_select("SELECT name, rsrc_type, body FROM lib_rsrc WHERE nid=?",
				new Object[] { nid });
		rsrc.next();
		String name = rsrc.getString("name");
		if (rsrc.getString("rsrc_type").equals("text")) {
			shell = new Shell(Display.getDefault());
			new Browser(shell, SWT.NONE).setText(rsrc.getString("body"));
		} else {
			ResultSet file = db_functions.Db_select(
					"SELECT filename, mimetype FROM rsrc_attachment WHERE nid=?", new Object[] { nid });
			file.next();
			// The content folder from Getfileurl already ends in a separator, so the filename is
			// appended directly.
			String path = SelectLibrary.Getfileurl("") + file.getString("filename");
			// A substring test, so both image/png and image/jpeg count as images.
			if (!file.getString("mimetype").contains("image")) {
				Program.launch(path);
				return;
			}
			shell = new Shell(Display.getDefault());
			ScrolledComposite scroll = new ScrolledComposite(shell, SWT.H_SCROLL | SWT.V_SCROLL);
			Label picture = new Label(scroll, SWT.NONE);
			picture.setImage(new Image(shell.getDisplay(), path));
			picture.pack();
			scroll.setContent(picture);
		}
		shell.setText(name);
		shell.setLayout(new FillLayout());
		shell.setSize(800, 600);
		shell.open();
	}
}
