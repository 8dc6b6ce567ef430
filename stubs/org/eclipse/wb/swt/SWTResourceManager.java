// Stand-in for WindowBuilder's SWTResourceManager, which no registry serves: caches of fonts,
// colours, images and cursors, each made once and kept for the program's run.
package org.eclipse.wb.swt;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class SWTResourceManager {

	private static Map<String, Font> fonts = new HashMap<String, Font>();
	private static Map<String, Color> colors = new HashMap<String, Color>();
	private static Map<String, Image> images = new HashMap<String, Image>();
	private static Map<Integer, Cursor> cursors = new HashMap<Integer, Cursor>();

	public static Font getFont(String name, int size, int style) {
		return fonts.computeIfAbsent(name + '|' + size + '|' + style,
				key -> new Font(Display.getCurrent(), name, size, style));
	}

	public static Color getColor(int red, int green, int blue) {
		return colors.computeIfAbsent(red + "," + green + "," + blue,
				key -> new Color(Display.getCurrent(), red, green, blue));
	}

	/** The image in the file at path. */
	public static Image getImage(String path) {
		return images.computeIfAbsent(path, key -> new Image(Display.getCurrent(), path));
	}

	/** The system cursor of an SWT.CURSOR_ constant. */
	public static Cursor getCursor(int id) {
		return cursors.computeIfAbsent(id, key -> new Cursor(Display.getCurrent(), id));
	}
}
