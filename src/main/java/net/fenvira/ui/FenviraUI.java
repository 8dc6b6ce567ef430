package net.fenvira.ui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/** Sizes and places on the primary monitor. */
public class FenviraUI {

	/** n ten-thousandths of the primary monitor's width. */
	public static int GetWidth(int n) {
		return Display.getDefault().getPrimaryMonitor().getBounds().width * n / 10000;
	}

	/** n ten-thousandths of the primary monitor's height. */
	public static int GetHeight(int n) {
		return Display.getDefault().getPrimaryMonitor().getBounds().height * n / 10000;
	}

	/** The location that centres shell on the primary monitor. */
	public static Point SetCenter(Shell shell, Display display) {
		Rectangle monitor = display.getPrimaryMonitor().getBounds();
		Rectangle bounds = shell.getBounds();
		return new Point(monitor.x + (monitor.width - bounds.width) / 2,
				monitor.y + (monitor.height - bounds.height) / 2);
	}
}
