package net.fenvira.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The settings: defaults from fenvira.properties on the class path, overlaid by the user's own
 * values in user.home/.fenvira/fenvira.properties.
 */
public class FenviraProperty {

	static File userFile() {
		return new File(System.getProperty("user.home") + File.separator + ".fenvira"
				+ File.separator + "fenvira.properties");
	}

	static Properties load() throws IOException {
		Properties properties = new Properties();
		try (InputStream in = FenviraProperty.class.getResourceAsStream("/fenvira.properties")) {
			properties.load(in);
		}
		return loadUser(properties);
	}

	/** Adds the user's own values to properties. */
	static Properties loadUser(Properties properties) throws IOException {
		if (userFile().exists()) {
			try (InputStream in = new FileInputStream(userFile())) {
				properties.load(in);
			}
		}
		return properties;
	}

	/** The value of key, "" when it is unset or the settings cannot be read. */
	public static String PropertyGet(String key) {
		try {
			return load().getProperty(key, "");
		} catch (IOException e) {
			return "";
		}
	}

	/** Stores key in the user's file, keeping the user's other values. */
	public static void propertySet(String key, String value, String comment) throws IOException {
		Properties properties = loadUser(new Properties());
		File file = userFile();
		properties.setProperty(key, value);
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			properties.store(out, comment);
		}
	}

	/** The stored path; an empty one gives the working directory. */
	public static String GetPath(String key) {
		String path = PropertyGet(key);
		return path.isEmpty() ? System.getProperty("user.dir") : path;
	}
}
