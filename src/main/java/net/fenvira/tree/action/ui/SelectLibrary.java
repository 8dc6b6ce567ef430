package net.fenvira.tree.action.ui;

import java.io.File;

import net.fenvira.Dbactions.db_functions;

import org.eclipse.swt.program.Program;

/** Icons and files of the library's resources. */
public class SelectLibrary {

	protected static String __IMGPATH__ = System.getProperty("user.dir") + File.separator + "images"
			+ File.separator + "application";

	/** The icon for a type or file extension, a default icon for unknown ones. */
	public static String SelectContentImage(String type) {
		File icon = new File(__IMGPATH__ + File.separator + "Icon_" + type.toLowerCase() + ".png");
		if (!icon.exists())
			icon = new File(__IMGPATH__ + File.separator + "Icon_default.png");
		return icon.getPath();
	}

	/** The institution's content folder with a trailing separator, null when it does not exist. */
	public static String Getfileurl(String type) {
		File content = new File(db_functions.InstitutionPath() + "content");
		return content.isDirectory() ? content.getPath() + File.separator : null;
	}

	/** Hands a video or audio file to the desktop's player. */
	public static void getLibrary(String type, String fileUrl, int position, int nid) {
		Program.launch(fileUrl);
	}
}
