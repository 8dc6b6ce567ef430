/*
 * Replaces everything inside the given composite with a scrollable table of quizzes read from
 * quiz_list, or with a centred link message when that table has no rows. Each row shows a
 * clickable quiz label in the first column and, in the second, a question count fetched per quiz
 * from question_list on the same connection. Clicking a label retitles the header and hands the
 * quiz id and the outer composite to Treecontentaction.FenviraQuizaction. The static RESULT_SET,
 * editor and stat fields are overwritten for every row and on every call. Both exit paths end by
 * sizing the scrolled area against the composite.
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
import net.fenvira.appilication.action.classleaction.Treecontentaction;
import net.fenvira.start.FenviraHome;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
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

public class Classlequizaction {

	/**
	 * Holds the second run of the quiz query that drives the row loop; it is replaced on every
	 * call.
	 */
	public static ResultSet RESULT_SET;
	/**
	 * Passed to setQueryTimeout, which JDBC measures in seconds, so 600 allows ten minutes per
	 * query.
	 */
	protected final static int timeout = 600;
	/**
	 * Resolved once at class load against the working directory, giving
	 * "<user.dir>/images/application".
	 */
	protected static String __IMGPATH__ = System.getProperty("user.dir") + File.separator + "images"
			+ File.separator + "application";
	/**
	 * Holds only the latest TableEditor; it is reassigned twice per row, once for the title cell
	 * and once for the count cell.
	 */
	static TableEditor editor;
	/**
	 * Statement for the per-row count query; each loop pass opens it and closes it.
	 */
	static Statement stat;

	public static void Lcquizaction(final Composite composite) {

		// Disposing the old children first keeps the new scrolled area as the composite's only
		// child.
		if (composite.getChildren() != null) {

			for (final Control control : composite.getChildren()) {
				control.dispose();
			}
		}

		// The header is set before any query runs, so it appears even when the database fails.
		FenviraHome.createHeader("Quizzes", false,null);

		ScrolledComposite scrolledcomposite = new ScrolledComposite(composite, SWT.H_SCROLL
				| SWT.V_SCROLL);
		scrolledcomposite.setExpandVertical(true);

		scrolledcomposite.setExpandHorizontal(true);

		// No layout is set yet: the empty path places its link with absolute bounds, and only the
		// table path adds a FillLayout.
		final Composite composite_1 = new Composite(scrolledcomposite, SWT.NONE);
		String query = "SELECT qid,name FROM quiz_list";
		// Try-with-resources closes the statement and connection on every exit, including the
		// early return below.
		try (Connection con = db_functions.Getconnection();
				Statement stmt = con.createStatement()) {
			stmt.setQueryTimeout(timeout); 
			ResultSet rs = stmt.executeQuery(query);
			
			// This probe consumes the first row, so the table path runs the query again instead of
			// reusing rs.
			if (!rs.next()) {
				
				Link quiz_link = new Link(composite_1, SWT.CENTER | SWT.NO_BACKGROUND);
				quiz_link.setFont(SWTResourceManager.getFont("Arial", 10, SWT.BOLD));
				
				quiz_link
						.setText("There are no synchronized Quizzes. Synchronize Quizzes from <a href=\"https://www.learning-portal.example/sync/quiz\">www.learning-portal.example/sync/quiz</a>");
				
				quiz_link.setBounds(250, 270, 600, 60);
				
				quiz_link.addSelectionListener(new SelectionListener() {
					public void widgetSelected(SelectionEvent arg0) {
						Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
						if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) {
							try {
								// arg0.text carries the href of the clicked anchor; it is opened
								// only where the desktop supports browsing, and failures are
								// printed.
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
				// Same sizing as at the end of the method, repeated here because the return skips
				// it.
				scrolledcomposite.setContent(composite_1);
				Point size = composite_1.computeSize(SWT.DEFAULT, SWT.DEFAULT);
				scrolledcomposite.setMinHeight(size.y);
				scrolledcomposite.setMinWidth(scrolledcomposite.getParent().getSize().x);
				scrolledcomposite.setSize(scrolledcomposite.getParent().getSize());
				return;
			}
			composite_1.setLayout(new FillLayout());

			final Table table = new Table(composite_1, SWT.MULTI);

			final TableColumn tblclmnTitle = new TableColumn(table, SWT.CENTER);
			final TableColumn tblclmnNo = new TableColumn(table, SWT.CENTER);
			tblclmnTitle.setText("Title");
			tblclmnNo.setText("Number of Questions");

			// Forces every row to 75 pixels so the cell editors placed over rows have room for the
			// icon and the pushed-down count.
			table.addListener(SWT.MeasureItem, new Listener() {

				public void handleEvent(Event event) {
					event.height = 75;
					event.yDirection = 10;
				}
			});
			tblclmnTitle.setWidth(710);
			tblclmnNo.setWidth(100);

			table.setHeaderVisible(true);
			table.setBackgroundImage(SWTResourceManager.getImage(
					__IMGPATH__ + File.separator + "ContentBoxInner.png"));

			// Re-executing on stmt closes rs under JDBC rules, and the new result starts before
			// the first quiz again.
			RESULT_SET = stmt.executeQuery(query);

			while (RESULT_SET.next()) {

				final TableItem item = new TableItem(table, SWT.NONE);

				editor = new TableEditor(table);
				editor.grabHorizontal = true;
				// Copied into finals so the mouse listener keeps this row's id and name after the
				// loop moves on.
				final int quiz_id = RESULT_SET.getInt("qid");

				final String quiz_name = RESULT_SET.getString("name");

				final CLabel quiz_btn = new CLabel(table, 65536);

				quiz_btn.setText(quiz_name);
				quiz_btn.setImage(SWTResourceManager.getImage(SelectLibrary.SelectContentImage("quiz")));

				quiz_btn.setForeground(SWTResourceManager.getColor(62, 105, 59));
				quiz_btn.setBackgroundImage(SWTResourceManager.getImage(
						__IMGPATH__ + File.separator + "ContentBoxInner.png"));

				quiz_btn.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_HAND));

				editor.setEditor(quiz_btn, item, 0);

				quiz_btn.addMouseListener(new MouseListener() {

					@Override
					public void mouseUp(MouseEvent e) {

					}

					@Override
					public void mouseDown(MouseEvent e) {

						// If FenviraQuizaction throws IOException it is ignored, but the header
						// has already been changed to the quiz title.
						try {

							FenviraHome.createHeader("Quizzes -- " + quiz_name, true, "quiz");
							Treecontentaction.FenviraQuizaction(quiz_id, composite);

						} catch (IOException e2) {

						}

					}

					public void mouseDoubleClick(MouseEvent e) {

					}
				});

				editor = new TableEditor(table);
				editor.grabHorizontal = true;
				// The cell's bounds may keep the natural row height (GTK), so the label is given the
				// whole 75 pixel row, or the text below the newlines is cut off.
				editor.minimumHeight = 75;
				editor.verticalAlignment = SWT.TOP;

				final Label quiz_count = new Label(table, 16777217);
				quiz_count.setBackgroundImage(SWTResourceManager.getImage(
						__IMGPATH__ + File.separator + "ContentBoxInner.png"));
				quiz_count.setForeground(SWTResourceManager.getColor(62, 105, 59));
				editor.setEditor(quiz_count, item, 1);
				// The id is an int, so only digits enter the SQL; qid 7 gives "...WHERE qid=7".
				String count_query = "SELECT count(nid) AS count FROM question_list WHERE qid="+quiz_id;

				// A second statement on the same connection is used so that executing the count
				// does not close RESULT_SET, which belongs to stmt.
				stat = con.createStatement();

				ResultSet rs1 = stat.executeQuery(count_query);
				// An aggregate count returns exactly one row, so next() succeeds and a quiz
				// without questions shows 0.
				rs1.next();
				String count = rs1.getString("count");
				// Two leading newlines push the number down inside the top-aligned 75-pixel cell.
				quiz_count.setText("\n\n" + count);
				quiz_count.setFont(SWTResourceManager.getFont("Arial", 12, SWT.NORMAL));
				editor.setEditor(quiz_count, item, 1);
				stat.close();

			}
		} catch (SQLException | IOException e1) {

		}

		// The content is stretched to at least the composite's width and its computed height, so
		// vertical scrolling starts once the rows are taller than the visible area.
		scrolledcomposite.setContent(composite_1);
		Point size = composite_1.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		scrolledcomposite.setMinHeight(size.y);
		scrolledcomposite.setMinWidth(scrolledcomposite.getParent().getSize().x);
		scrolledcomposite.setSize(scrolledcomposite.getParent().getSize());

	}

}
