/*
 * Replaces everything inside the given composite with a scrollable table of library resources from
 * lib_rsrc, or with a link message when that table is empty. Each row gets an icon chosen from its
 * rsrc_type through SelectLibrary.SelectContentImage, with a file-extension lookup in download for
 * types that are not text, video, image or audio, plus a second column showing the attachment mime
 * type or "HTML" for text. Clicking a title takes a base URL from SelectLibrary.Getfileurl, opens
 * video and audio through SelectLibrary.getLibrary with the attachment filename and every other
 * type through TextImgContent, then logs the view with db_functions.trackUpdate. The static
 * resultSet, img_url and editor fields are shared across rows and calls.
 */
package net.fenvira.tree.action.ui;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import net.fenvira.Dbactions.db_functions;
import net.fenvira.TextImgContent.TextImgContent;
import net.fenvira.start.FenviraHome;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.wb.swt.SWTResourceManager;

public class FenviraLibraryaction {

	/**
	 * Holds the second run of the resource query that drives the row loop.
	 */
	public static ResultSet resultSet;
	/**
	 * Set for each row before its icon is loaded; if the extension lookup fails, the value left by
	 * the previous row or call is used.
	 */
	protected static String img_url;
	protected final static int timeout = 600;
	protected static String __IMGPATH__ = System.getProperty("user.dir") + File.separator + "images"
			+ File.separator + "application";
	/**
	 * Holds only the latest TableEditor, reassigned for each row's title cell and type cell.
	 */
	static TableEditor editor;

	public static void FenviraLibrary(final Composite composite) throws IOException {

		if (composite.getChildren() != null) {

			for (final Control control : composite.getChildren()) {
				control.dispose();
			}
		}

		FenviraHome.createHeader("Library", false,null);
		ScrolledComposite scrolledcomposite = new ScrolledComposite(composite, SWT.H_SCROLL
				| SWT.V_SCROLL);
		scrolledcomposite.setExpandVertical(true);

		scrolledcomposite.setExpandHorizontal(true);

		final Composite composite_1 = new Composite(scrolledcomposite, SWT.NONE);

		// All columns are read, and the loop uses rsrc_type, nid and name.
		String query = "SELECT * FROM lib_rsrc";
		try (Connection con = db_functions.Getconnection();
				Statement stmt = con.createStatement()) {
			stmt.setQueryTimeout(timeout);
			ResultSet rs = stmt.executeQuery(query);
			// This probe consumes the first row, so the table path executes the query again below.
			if (!rs.next()) {
				Link lbl_noresource = new Link(composite_1, SWT.CENTER | SWT.NO_BACKGROUND);
				lbl_noresource.setFont(SWTResourceManager.getFont("Arial", 10, SWT.BOLD));

				lbl_noresource
						.setText("There are no synchronized Learning Circles. Synchronize your Circles from <a href=\"https://www.learning-portal.example/sync/mycircles\">www.learning-portal.example/sync/mycircles</a>");
				
				lbl_noresource.setBounds(250, 270, 600, 60);
				
				// arg0.text is the clicked anchor's href; it is opened only where desktop browsing
				// is supported.
				lbl_noresource.addSelectionListener(new SelectionListener() {
					public void widgetSelected(SelectionEvent arg0) {
						Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
						if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) {
							try {
								desktop.browse(new URI(arg0.text));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void widgetDefaultSelected(SelectionEvent arg0) {
						
					}
				});
				// Same sizing as at the end of the method, repeated because the return skips it.
				scrolledcomposite.setContent(composite_1);
				Point size = composite_1.computeSize(SWT.DEFAULT, SWT.DEFAULT);
				scrolledcomposite.setMinHeight(size.y);
				scrolledcomposite.setMinWidth(scrolledcomposite.getParent().getSize().x);
				scrolledcomposite.setSize(scrolledcomposite.getParent().getSize());
				return;
			}
			composite_1.setLayout(new FillLayout());

			final Table table = new Table(composite_1, SWT.NONE);

			final TableColumn tblclmnTitle = new TableColumn(table, SWT.CENTER);
			tblclmnTitle.setText("Title");

			final TableColumn tblclmnType = new TableColumn(table, SWT.CENTER);
			tblclmnType.setText("Type");

			table.setHeaderVisible(true);
			tblclmnTitle.setWidth(710);
			tblclmnType.setWidth(100);
			// Every row is 75 pixels tall so the label editors laid over the cells fit.
			table.addListener(SWT.MeasureItem, new Listener() {

				public void handleEvent(Event event) {
					event.height = 75;

				}
			});
			table.setBackgroundImage(SWTResourceManager.getImage(__IMGPATH__+ File.separator+"ContentBoxInner.png"));

			// Re-executing on stmt closes rs under JDBC rules and restarts iteration before the
			// first resource.
			resultSet = stmt.executeQuery(query);

			while (resultSet.next()) {
				editor = new TableEditor(table);
				editor.grabHorizontal = true;
				final Image lc_content_img;
				final TableItem item = new TableItem(table, SWT.CENTER);
				final String lc_content_type = resultSet.getString("rsrc_type");
				final int nid = resultSet.getInt("nid");

				final String lc_content_btn_name = resultSet.getString("name");

				// "text" must match exactly, while the others match by substring in this order, so
				// a type such as "video/mp4" gets the video icon and a type containing both
				// "video" and "audio" also gets video.
				if (lc_content_type.equals("text")) {
					img_url = SelectLibrary.SelectContentImage("html");
				} else if (lc_content_type.contains("video")) {

					img_url = SelectLibrary.SelectContentImage("video");
				} else if (lc_content_type.contains("image")) {
					img_url = SelectLibrary.SelectContentImage("image");

				} else if (lc_content_type.contains("audio")) {
					img_url = SelectLibrary.SelectContentImage("audio");

				} else {
					// The icon comes from the extension after the last dot: "notes.pdf" has its
					// dot at index 5, so substring(6) gives "pdf", and a name with no dot (index
					// -1) is used whole.
					String query1 = "SELECT filename FROM download WHERE nid=" + nid;
					// A separate connection is used and closed after the lookup; a missing
					// download row makes getString throw, and that SQLException is ignored.
					try (Connection con1 = db_functions.Getconnection();
							Statement stmt1 = con1.createStatement()) {
						stmt1.setQueryTimeout(timeout);

						ResultSet rs1 = stmt1.executeQuery(query1);
						rs1.next();
						String file_name = rs1.getString("filename");
						int low = file_name.lastIndexOf(".");
						String file_ext = file_name.substring(low + 1, file_name.length());
						img_url = SelectLibrary.SelectContentImage(file_ext);

					} catch (SQLException e2) {

					}

				}
				lc_content_img = SWTResourceManager.getImage(img_url);

				final CLabel lc_content_lbl = new CLabel(table, SWT.NONE);

				lc_content_lbl.setImage(lc_content_img);
				lc_content_lbl.setForeground(SWTResourceManager.getColor(62, 105, 59));
				lc_content_lbl.setBackgroundMode(SWT.INHERIT_DEFAULT);
				lc_content_lbl.setBackgroundImage(SWTResourceManager.getImage(
						__IMGPATH__+ File.separator+"ContentBoxInner.png"));
				lc_content_lbl.setText(lc_content_btn_name);
				lc_content_lbl.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_HAND));
				editor.setEditor(lc_content_lbl, item, 0);

				lc_content_lbl.addMouseListener(new MouseListener() {

					@Override
					public void mouseUp(MouseEvent e) {

					}

					@Override
					public void mouseDown(MouseEvent e) {

						// When Getfileurl returns null, nothing is opened, but the view is still
						// logged below.
						String urlString = null;

						try {
							urlString = SelectLibrary.Getfileurl(lc_content_type);

							if (urlString != null) {

								if (lc_content_type.contains("video")
										|| lc_content_type.contains("audio")) {
									// For video and audio the attachment filename is appended to
									// the base URL before being passed on with 0 and the node id.
									String query = "SELECT filename FROM rsrc_attachment WHERE nid="
											+ nid;
									try (Connection conn = db_functions.Getconnection();
											Statement stmts = conn.createStatement()) {
										stmts.setQueryTimeout(timeout);
										ResultSet rs = stmts.executeQuery(query);
										rs.next();
										String filename = rs.getString("filename");
										SelectLibrary.getLibrary(lc_content_type, urlString + filename, 0, nid);
									}

								} else {

									// Every other type (text, image and the rest) is opened by
									// node id.
									new TextImgContent(nid);
								}
							}
							// Any failure while opening or logging is printed, and the click is
							// otherwise dropped.
							db_functions.trackUpdate(nid, lc_content_type, "Content Viewed", 0, 0,
									null);
						} catch (Exception e1) {
							e1.printStackTrace();
						}

					}

					@Override
					public void mouseDoubleClick(MouseEvent e) {

					}
				});

				Label lbl_resource_type = new Label(table, SWT.CENTER);

				// The mime lookup runs for every row on the outer connection, even for text rows
				// whose result is replaced by "HTML".
				Statement stat = con.createStatement();
				ResultSet rs2 = stat.executeQuery("SELECT mimetype AS mime FROM rsrc_attachment WHERE nid=" + nid);
				// If a non-text resource has no attachment row, getString throws SQLException, the
				// loop ends in the outer catch, and only the rows built so far are shown.
				rs2.next();
				String rsrc_type;
				if (!lc_content_type.equals("text")) {

					rsrc_type = rs2.getString("mime");

				} else {
					rsrc_type = "HTML";
				}

				editor = new TableEditor(table);
				editor.grabHorizontal = true;
				// The cell's bounds may keep the natural row height (GTK), so the label is given the
				// whole 75 pixel row, or the text below the newlines is cut off.
				editor.minimumHeight = 75;
				editor.verticalAlignment = SWT.TOP;
				// Two leading newlines lower the type text inside the top-aligned 75-pixel cell.
				lbl_resource_type.setText("\n\n" + rsrc_type);
				lbl_resource_type.setForeground(SWTResourceManager.getColor(62, 105, 59));
				lbl_resource_type.setBackgroundImage(SWTResourceManager.getImage(
						__IMGPATH__+ File.separator+"ContentBoxInner.png"));
				editor.setEditor(lbl_resource_type, item, 1);

				// Under JDBC rules, closing the statement also closes rs2.
				stat.close();
				rs2.close();

			}
			resultSet.close();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}

		// The content is stretched to at least the composite's width and its computed height, so
		// scrolling begins only when the rows exceed the visible area.
		scrolledcomposite.setContent(composite_1);
		Point size = composite_1.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		scrolledcomposite.setMinHeight(size.y);
		scrolledcomposite.setMinWidth(scrolledcomposite.getParent().getSize().x);
		scrolledcomposite.setSize(scrolledcomposite.getParent().getSize());

	}

}
