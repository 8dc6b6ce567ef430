// Stand-in for the learning portal, which cannot be had here: a small HTTP server on localhost
// with its data in stubs/portal/. It checks passwords, builds an institution's SQLite database
// from schema.sql plus stubs/portal/db/<database>.sql, serves content files, pictures and the
// latest version, and appends what a Synchronize uploads to stubs/portal/upload.log.
package portal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class PortalServer {

	static final File DATA = new File("stubs" + File.separator + "portal");

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
		System.out.println("Portal stand-in at http://localhost:" + server.getAddress().getPort() + "/");
	}

	/** Starts the server on localhost; port 0 takes a free port. */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", PortalServer::handle);
		server.start();
		return server;
	}

	static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		int status = 200;
		byte[] body;
		try {
			Map<String, List<String>> form = form(exchange.getRequestBody());
			// The user's fields: password, userid, name, degree, institutions, databases.
			String[] user = user(first(form, "username"));
			if (path.equals("/login")) {
				if (user == null || !user[0].equals(first(form, "password"))) {
					status = 401;
					body = "Invalid username or password.".getBytes(StandardCharsets.UTF_8);
				} else {
					body = ("userid=" + user[1] + "\nusername=" + user[2] + "\ndegree=" + user[3]
							+ "\nins.name=" + user[4] + "\ndata=" + user[5] + "\n").getBytes(StandardCharsets.UTF_8);
				}
			} else if (path.equals("/logout")) {
				log("logout " + first(form, "userid"));
				body = "Signed out.".getBytes(StandardCharsets.UTF_8);
			} else if (path.equals("/sync")) {
				String database = first(form, "database");
				user = userById(first(form, "userid"));
				if (user == null || !Arrays.asList(user[5].split(",")).contains(database)) {
					status = 403;
					body = "No such user or database.".getBytes(StandardCharsets.UTF_8);
				} else {
					for (String table : new String[] { "track", "ask" }) {
						for (String row : form.getOrDefault(table, new ArrayList<String>())) {
							log(table + " " + user[1] + " " + database + " " + row);
						}
					}
					body = database(database);
				}
			} else if (path.startsWith("/picture/") || path.startsWith("/content/")) {
				File file = new File(new File(DATA, path.startsWith("/picture/") ? "pictures" : "content"),
						new File(path).getName());
				body = Files.readAllBytes(file.toPath());
			} else if (path.equals("/version")) {
				body = Files.readAllBytes(new File(DATA, "version.txt").toPath());
			} else {
				exchange.getResponseHeaders().set("Content-Type", "text/html");
				body = "<html><body><h1>Learning Portal</h1><p>The portal stand-in is running.</p></body></html>"
						.getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			status = e instanceof java.nio.file.NoSuchFileException ? 404 : 500;
			body = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	static Map<String, List<String>> form(InputStream in) throws IOException {
		Map<String, List<String>> form = new HashMap<String, List<String>>();
		for (String pair : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2)
				form.computeIfAbsent(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						k -> new ArrayList<String>()).add(URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
		}
		return form;
	}

	static String first(Map<String, List<String>> form, String key) {
		return form.containsKey(key) ? form.get(key).get(0) : "";
	}

	static Properties users() throws IOException {
		Properties users = new Properties();
		try (InputStream in = new FileInputStream(new File(DATA, "users.properties"))) {
			users.load(in);
		}
		return users;
	}

	static String[] user(String username) throws IOException {
		String user = users().getProperty(username);
		return user == null ? null : user.split("\\|");
	}

	static String[] userById(String userid) throws IOException {
		for (String username : users().stringPropertyNames()) {
			if (user(username)[1].equals(userid))
				return user(username);
		}
		return null;
	}

	static synchronized void log(String line) throws IOException {
		try (Writer out = new FileWriter(new File(DATA, "upload.log"), StandardCharsets.UTF_8, true)) {
			out.write(line + "\n");
		}
	}

	/** A new SQLite file of schema.sql and the database's data file, as bytes. */
	static byte[] database(String name) throws Exception {
		File file = File.createTempFile("portal", ".db");
		try (Connection con = DriverManager.getConnection("jdbc:sqlite:" + file.getPath());
				Statement stmt = con.createStatement();
				InputStream schema = PortalServer.class.getResourceAsStream("/schema.sql")) {
			String sql = new String(schema.readAllBytes(), StandardCharsets.UTF_8)
					+ Files.readString(new File(DATA, "db" + File.separator + new File(name).getName() + ".sql").toPath());
			for (String statement : sql.split(";\\s*\\n")) {
				if (!statement.isBlank())
					stmt.executeUpdate(statement);
			}
		}
		byte[] bytes = Files.readAllBytes(file.toPath());
		file.delete();
		return bytes;
	}
}
