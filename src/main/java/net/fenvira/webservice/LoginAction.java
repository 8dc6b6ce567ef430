package net.fenvira.webservice;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import net.fenvira.start.FenviraHome;
import net.fenvira.ui.FenviraProperty;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpResponseException;
import org.apache.http.message.BasicNameValuePair;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;

/**
 * Signs in at the portal. Accepted, the profile is stored and the home window replaces the login
 * window; refused, the portal's message is shown in label.
 */
public class LoginAction {

	public LoginAction(String username, String password, ProgressBar bar, Label label) {
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("username", username));
		form.add(new BasicNameValuePair("password", password));
		Properties profile = new Properties();
		try {
			profile.load(new ByteArrayInputStream(webservice.call("login", form)));
			for (String key : new String[] { "userid", "username", "degree" }) {
				FenviraProperty.propertySet(key, profile.getProperty(key), null);
			}
			// The portal names the institutions and their databases as comma lists; they are
			// stored as parallel lists, and the first of each is the one in use.
			String[] institutions = profile.getProperty("ins.name").split(",");
			String[] databases = profile.getProperty("data").split(",");
			FenviraProperty.propertySet("ins.name", Arrays.asList(institutions).toString(), null);
			FenviraProperty.propertySet("data", Arrays.asList(databases).toString(), null);
			FenviraProperty.propertySet("def.ins", institutions[0], null);
			FenviraProperty.propertySet("data.use", databases[0], null);
			FenviraProperty.propertySet("login.status", "true", null);
		} catch (IOException e) {
			label.setText(e instanceof HttpResponseException ? ((HttpResponseException) e)
					.getReasonPhrase() : "Connection Error: " + e.getMessage());
			label.setVisible(true);
			bar.setVisible(false);
			return;
		}
		// The home window runs its own loop in this same run; closing it ends the program.
		FenviraHome.Fenvira_home.dispose();
		new FenviraHome();
	}
}
