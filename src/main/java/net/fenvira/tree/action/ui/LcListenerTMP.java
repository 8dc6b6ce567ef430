/*
 * Replaces everything inside the given composite with a scrolling grid of buttons, one for each
 * row of lc_table, each labelled with that row's name. The rows are read through
 * db_functions.Db_select with a null second argument, and no listener is attached to the buttons.
 */
package net.fenvira.tree.action.ui;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.fenvira.Dbactions.db_functions;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * to display list of learning circle listener
 */

public class LcListenerTMP {

	public static void LctestListener(Composite composite) {

		// Old children are disposed so the new scrolled area is the only child.
		if (composite.getChildren() != null) {

			for (final Control control : composite.getChildren()) {
				control.dispose();
			}
		}
		ScrolledComposite scrolledcomposite = new ScrolledComposite(composite, SWT.H_SCROLL
				| SWT.V_SCROLL);
		scrolledcomposite.setExpandVertical(true);
		scrolledcomposite.setExpandHorizontal(true);
		Composite composite_1 = new Composite(scrolledcomposite, SWT.NONE);
		GridData gd_composite_1 = new GridData(SWT.FILL, SWT.FILL, true, true);
		composite_1.setLayoutData(gd_composite_1);
		// Five equal-width columns are filled row by row, so 12 circles make rows of 5, 5 and 2.
		final GridLayout gl_composite_1 = new GridLayout(5, true);
		gl_composite_1.marginLeft = 20;
		gl_composite_1.marginRight = 20;
		gl_composite_1.marginTop = 10;
		composite_1.setLayout(gl_composite_1);

		String query = "SELECT * FROM lc_table";
		try {
			ResultSet learningcircle = db_functions.Db_select(query, null);
			while (learningcircle.next()) {
				String lc = learningcircle.getString("name");
				Button lc_Button = new Button(composite_1, SWT.NONE);
				lc_Button.setText(lc);
				GridData gd_lc_Button = new GridData(SWT.FILL, SWT.FILL, true, false);
				lc_Button.setLayoutData(gd_lc_Button);
			}
		} catch (SQLException | IOException e) {
			e.printStackTrace();
		}
		// The content is stretched to the composite's width and sized to the grid's height, so
		// vertical scrolling appears once the buttons overflow.
		scrolledcomposite.setContent(composite_1);
		Point size = composite_1.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		scrolledcomposite.setMinHeight(size.y);
		scrolledcomposite.setMinWidth(scrolledcomposite.getParent().getSize().x);
		scrolledcomposite.setSize(scrolledcomposite.getParent().getSize());

	}

}
