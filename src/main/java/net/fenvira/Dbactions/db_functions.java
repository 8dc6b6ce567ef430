package net.fenvira.Dbactions;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;
import javax.swing.filechooser.FileSystemView;

import net.fenvira.ui.FenviraProperty;

/** The local SQLite database of the chosen institution. */
public class db_functions {

	/**
	 * The institution folder, <profile base>/<def.dir>/<def.ins>/, with the profile base computed
	 * as FenviraHome computes it.
	 */
	public static String InstitutionPath() {
		String base = FenviraProperty.GetPath("base.path");
		if (base.equals(System.getProperty("user.dir"))) {
			base = FileSystemView.getFileSystemView().getDefaultDirectory().toString();
		}
		return base + File.separator + FenviraProperty.GetPath("def.dir") + File.separator
				+ FenviraProperty.PropertyGet("def.ins") + File.separator;
	}

	/** The database file of the institution in use. */
	public static File DatabaseFile() {
		return new File(InstitutionPath() + FenviraProperty.PropertyGet("data.use") + ".db");
	}

	/** Opens (creating) the database and applies schema.sql to it. */
	public static Connection Getconnection() throws SQLException, IOException {
		File file = DatabaseFile();
		file.getParentFile().mkdirs();
		Connection con = DriverManager.getConnection("jdbc:sqlite:" + file.getPath());
		try (InputStream in = db_functions.class.getResourceAsStream("/schema.sql");
				Statement stmt = con.createStatement()) {
			for (String sql : new String(in.readAllBytes(), StandardCharsets.UTF_8).split(";")) {
				if (!sql.isBlank())
					stmt.executeUpdate(sql);
			}
		}
		return con;
	}

	/**
	 * Runs query with params bound in order, when given. The rows are read into a disconnected
	 * ResultSet, so that no connection or lock is left open for the writes that follow.
	 */
	public static ResultSet Db_select(String query, Object[] params) throws SQLException,
			IOException {
		try (Connection con = Getconnection(); PreparedStatement stmt = con.prepareStatement(query)) {
			for (int i = 0; params != null && i < params.length; i++) {
				stmt.setObject(i + 1, params[i]);
			}
			CachedRowSet rows = RowSetProvider.newFactory().createCachedRowSet();
			rows.populate(stmt.executeQuery());
			return rows;
		}
	}

	/** Records what the user did with an item, sent to the portal with the next Synchronize. */
	public static void trackUpdate(int nid, String type, String action, int score, int total,
			String note) throws SQLException, IOException {
		try (Connection con = Getconnection();
				PreparedStatement stmt = con.prepareStatement(
						"INSERT INTO track (nid, type, action, score, total, note, time) VALUES (?, ?, ?, ?, ?, ?, ?)")) {
			stmt.setInt(1, nid);
			stmt.setString(2, type);
			stmt.setString(3, action);
			stmt.setInt(4, score);
			stmt.setInt(5, total);
			stmt.setString(6, note);
			stmt.setString(7, new Date().toString());
			stmt.executeUpdate();
		}
	}
}
