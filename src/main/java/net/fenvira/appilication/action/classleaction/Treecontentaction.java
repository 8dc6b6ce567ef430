/*
 * Builds the page for quiz qid from question_list in nid order: a numbered label per question, a
 * row of radio buttons for its options, and its correct answer kept at the same index. Submit
 * counts matching selections, shows the score, and records it with trackUpdate.
 */
package net.fenvira.appilication.action.classleaction;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.fenvira.Dbactions.db_functions;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

/** One quiz: its questions with their options, and Submit to score it. */
public class Treecontentaction {

	public static void FenviraQuizaction(final int qid, Composite composite) throws IOException {
		final Composite page = FenviraTreeAction.Page(composite);
		// The options of each question are radio buttons in a row of their own, so that each
		// question keeps its own choice; the answers are kept in the same order.
		final List<Composite> choices = new ArrayList<Composite>();
		final List<String> answers = new ArrayList<String>();
		try {
			ResultSet rs = db_functions.Db_select(
					"SELECT question, options, answer FROM question_list WHERE qid=? ORDER BY nid",
					new Object[] { qid });
			while (rs.next()) {
				// Numbering uses the answers gathered so far, giving 1., 2., 3. in order.
				new Label(page, SWT.NONE).setText((answers.size() + 1) + ". " + rs.getString("question"));
				Composite options = new Composite(page, SWT.NONE);
				options.setLayout(new RowLayout());
				// The pipe is escaped because split takes a regular expression; A|B|C gives three
				// buttons.
				for (String option : rs.getString("options").split("\\|")) {
					new Button(options, SWT.RADIO).setText(option);
				}
				choices.add(options);
				answers.add(rs.getString("answer"));
			}
		} catch (SQLException e) {
			// Query failures leave as IOException, the only checked type this method declares.
			throw new IOException(e);
		}
		Button submit = new Button(page, SWT.PUSH);
		submit.setText("Submit");
		final Label result = new Label(page, SWT.NONE);
		submit.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				int score = 0;
				for (int i = 0; i < choices.size(); i++) {
					for (Control option : choices.get(i).getChildren()) {
						Button button = (Button) option;
						// A question scores when its selected button's text equals the stored
						// answer exactly; with three questions and two such matches the label
						// reads You scored 2 of 3.
						if (button.getSelection() && button.getText().equals(answers.get(i)))
							score++;
					}
				}
				result.setText("You scored " + score + " of " + answers.size());
				try {
					// Each press records another track row, with qid in the nid column and type
					// quiz; a failed write is appended to the score text.
					db_functions.trackUpdate(qid, "quiz", "Quiz Submitted", score, answers.size(), null);
				} catch (SQLException | IOException e) {
					result.setText(result.getText() + " (not recorded: " + e.getMessage() + ")");
				}
				page.layout(true);
			}
		});
		FenviraTreeAction.Fit(page);
	}
}
