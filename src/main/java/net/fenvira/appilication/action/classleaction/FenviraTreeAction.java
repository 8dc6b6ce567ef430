/*
 * Builds the views of the home window's content area: three delegate to other classes, while
 * Course+ and Ask are built here on a page from Page that Fit then sizes. Page disposes whatever
 * the area held and returns an empty one-column page inside a scroller; controls are added to it,
 * and Fit must come last, since it measures the finished page to set the scroller's minimum size.
 * A Course+ click reuses the same pair to replace the list with one entry's description.
 */
package net.fenvira.appilication.action.classleaction;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import net.fenvira.Dbactions.db_functions;
import net.fenvira.start.FenviraHome;
import net.fenvira.tree.action.ui.Classlequizaction;
import net.fenvira.tree.action.ui.FenviraLibraryaction;
import net.fenvira.tree.action.ui.LcListenerTMP;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/** The views that the home window's buttons show in its content area. */
public class FenviraTreeAction {

	public static void lc_listener(Composite composite) throws IOException, SQLException {
		FenviraHome.createHeader("Learning Circles", false, null);
		LcListenerTMP.LctestListener(composite);
	}

	public static void FenviraQuiz(Composite composite) throws SQLException {
		Classlequizaction.Lcquizaction(composite);
	}

	public static void FenviraLibrary(Composite composite) throws IOException {
		FenviraLibraryaction.FenviraLibrary(composite);
	}

	/** One row per course_plus record; a click shows its description. */
	public static void FenviraCoursePlus(final Composite composite) throws IOException {
		FenviraHome.createHeader("Course+", false, null);
		Composite page = Page(composite);
		try {
			ResultSet rs = db_functions.Db_select("SELECT name, description FROM course_plus", null);
			// With no rows the cursor is not before a first row, so only the notice is shown and
			// the loop adds nothing.
			if (!rs.isBeforeFirst()) {
				new Label(page, SWT.NONE).setText("There are no synchronized Course+ entries.");
			}
			while (rs.next()) {
				// Copied to finals so each button's listener keeps its own row's values after the
				// cursor moves on.
				final String name = rs.getString("name");
				final String description = rs.getString("description");
				Button entry = new Button(page, SWT.PUSH);
				entry.setText(name);
				entry.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
				entry.addListener(SWT.Selection, new Listener() {
					public void handleEvent(Event event) {
						FenviraHome.createHeader("Course+ -- " + name, true, "courseplus");
						Composite detail = Page(composite);
						Label text = new Label(detail, SWT.WRAP);
						GridData data = new GridData(SWT.FILL, SWT.TOP, true, false);
						// The width hint gives the wrapping label a line length; without it the
						// description would lay out as one long line.
						data.widthHint = 1000;
						text.setLayoutData(data);
						text.setText(description);
						Fit(detail);
					}
				});
			}
		} catch (SQLException e) {
			// A failed query still ends in a fitted page, empty or partly filled.
			e.printStackTrace();
		}
		Fit(page);
	}

	/** A question box; a question is saved in ask and goes to the portal with the next Synchronize. */
	public static void fenviraASK(Composite composite) {
		FenviraHome.createHeader("Ask", false, null);
		Composite page = Page(composite);
		final Text question = new Text(page, SWT.BORDER | SWT.MULTI | SWT.WRAP);
		GridData data = new GridData(SWT.FILL, SWT.TOP, true, false);
		data.heightHint = 150;
		question.setLayoutData(data);
		Button send = new Button(page, SWT.PUSH);
		send.setText("Send");
		final Label message = new Label(page, SWT.NONE);
		message.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		send.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				if (question.getText().trim().isEmpty()) {
					message.setText("Enter a question to send.");
					return;
				}
				// The question is stored as typed, untrimmed, with the current time as text.
				try (Connection con = db_functions.Getconnection();
						PreparedStatement stmt = con.prepareStatement("INSERT INTO ask (question, time) VALUES (?, ?)")) {
					stmt.setString(1, question.getText());
					stmt.setString(2, new Date().toString());
					stmt.executeUpdate();
					// Cleared only after the insert succeeded, so a failure leaves the text in
					// place for another try.
					question.setText("");
					message.setText("Your question will be sent with the next Synchronize.");
				} catch (SQLException | IOException e) {
					message.setText("The question could not be saved: " + e.getMessage());
				}
			}
		});
		Fit(page);
	}

	/** Disposes the view's controls and gives a fresh page in a scroller. */
	static Composite Page(Composite composite) {
		// Disposing every child removes the previous view together with its scroller.
		for (Control control : composite.getChildren()) {
			control.dispose();
		}
		ScrolledComposite scrolledcomposite = new ScrolledComposite(composite, SWT.H_SCROLL | SWT.V_SCROLL);
		scrolledcomposite.setExpandVertical(true);
		scrolledcomposite.setExpandHorizontal(true);
		Composite page = new Composite(scrolledcomposite, SWT.NONE);
		page.setLayout(new GridLayout(1, false));
		scrolledcomposite.setContent(page);
		return page;
	}

	/** Sizes the page's scroller as the other views do. */
	static void Fit(Composite page) {
		// The page must come from Page, whose parent is the scroller; any other parent fails this
		// cast.
		ScrolledComposite scrolledcomposite = (ScrolledComposite) page.getParent();
		// The minimum height is the page's preferred height, so a taller page gets a vertical
		// scrollbar; the minimum width equals the visible area, so wrapped labels fit it without
		// horizontal scrolling.
		scrolledcomposite.setMinHeight(page.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
		scrolledcomposite.setMinWidth(scrolledcomposite.getParent().getSize().x);
		scrolledcomposite.setSize(scrolledcomposite.getParent().getSize());
	}
}
