/*
 * Builds the application's SWT desktop window and runs its event loop. The constructor calls open,
 * which reads the login.status property. If it is "true", open builds the main home window with
 * createContents and starts a FenviraUpdater; otherwise it builds a login form with
 * createLoginContents. Both paths put their window into the shared static shell Fenvira_home, and
 * the loop runs until that shell is disposed. The home window keeps its title bar (header,
 * header_label) and its section area (content) in static fields. createHeader and loadContent
 * rebuild and refill these later, so they depend on createContents having run first.
 * isInternetReachable gates synchronizing and every login attempt.
 */
package net.fenvira.start;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileSystemView;

import net.fenvira.DownloadActivity.downloaderClass;
import net.fenvira.Updater.FenviraUpdater;
import net.fenvira.appilication.action.classleaction.FenviraTreeAction;
import net.fenvira.application.action.livebrowser.BrowserView;
import net.fenvira.lightning.client.bencoding.ParseException;
import net.fenvira.ui.FenviraProperty;
import net.fenvira.ui.FenviraUI;
import net.fenvira.webservice.FenviraSynch;
import net.fenvira.webservice.LoginAction;
import net.fenvira.webservice.webservice;

import org.apache.http.HttpResponse;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

public class FenviraHome {

	static HttpResponse response;
	/**
	 * The one top-level shell, holding either the login form or the home window, whichever open
	 * built; open's event loop ends when it is disposed.
	 */
	public static Shell Fenvira_home;
	/**
	 * Pop-up shell for the institution list; each mouse-up on the selector disposes the previous
	 * one, found under the "subshell" key, and builds a new one.
	 */
	public static Shell menu;
	public static Menu menuBar;
	public static Menu accountMenu;
	public static Menu helpMenu;
	public static MenuItem synch;
	public static MenuItem logout;
	public static MenuItem help;
	public static MenuItem exit;
	public static MenuItem about;
	public static MenuItem config;
	public static MenuItem update;

	public static MenuItem AccountHeader;
	public static MenuItem HelpHeader;

	/**
	 * Resolved against the working directory when the class loads, so every image is looked up
	 * under images/application of the directory the program was started from.
	 */
	protected static String __IMGPATH__ = System.getProperty("user.dir")
			+ File.separator + "images" + File.separator + "application";

	private static Composite leftComposite;
	private static Composite rightSide;
	/**
	 * Result of the most recent isInternetReachable call; false until a check succeeds.
	 */
	static boolean connectionStatus;

	/**
	 * Receives whatever getContent returned during the last reachability check.
	 */
	static Object object;

	/**
	 * content is the StackLayout area that the FenviraTreeAction methods fill for each section;
	 * header is the title bar that createHeader throws away and rebuilds.
	 */
	static Composite content, header;

	/**
	 * The current title label; createHeader reads its text when called with an empty title, so the
	 * title carries over to the rebuilt bar.
	 */
	static Label header_label;
	
	/**
	 * The default display, taken once at class load and shared by the static builders; open reads
	 * the same default into a local variable.
	 */
	static Display display = Display.getDefault();
	

	/**
	 * Constructing the object runs the whole UI, so main returns only after the window's event
	 * loop ends.
	 */
	public static void main(String[] args) {
		new FenviraHome();
	}

	/**
	 * @wbp.parser.entryPoint
	 */
	public FenviraHome() {
		// Any exception from open, such as an IOException or a parse error, is printed and the
		// constructor then returns, which ends main.
		try {
			open();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Open the window.
	 * 
	 * @throws org.apache.commons.cli.ParseException
	 */
	public void open() throws IOException, ParseException,
			org.apache.commons.cli.ParseException {

		Display display = Display.getDefault();

		// Only the exact, case-sensitive string "true" selects the home window; any other value
		// shows the login form.
		String login = FenviraProperty.PropertyGet("login.status");
		if (login.equals("true")) {
			createContents();

			// Created after createContents, so the updater gets an existing shell to work with.
			FenviraUpdater update = new FenviraUpdater(display, Fenvira_home);
			update.start();

		} else
			createLoginContents();

		// Both branches above assign Fenvira_home, so it is set here; readAndDispatch returns
		// false when no event is pending, and sleep then waits for the next one.
		Fenvira_home.open();
		Fenvira_home.layout();
		while (!Fenvira_home.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}

	/**
	 * Create contents of the window.
	 * 
	 * @throws IOException
	 */
	protected static void createContents() throws IOException {
		Fenvira_home = new Shell();

		// The downloader gets the display and the new shell and is started before the rest of the
		// window is built.
		downloaderClass downloader = new downloaderClass(display,Fenvira_home);
		downloader.start();
		// Closing the home window ends the whole JVM, including any downloader, updater or
		// synchronizer still running.
		Fenvira_home.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				System.exit(0);
			}
		});
		Fenvira_home.setText("Fenvira - Home | Fenvira Desktop Application");
		// The centred position is set before maximizing, so it applies when the user restores the
		// window from the maximized state.
		Fenvira_home.setLocation(FenviraUI.SetCenter(Fenvira_home, display));

		Fenvira_home.setMaximized(true);

		Image icon = new Image(display, System.getProperty("user.dir")
				+ File.separator + "images" + File.separator + "application"
				+ File.separator + "App_Logo.png");

		Fenvira_home.setImage(icon);

		// The menu bar has two cascades: an accounts menu (synchronize, config, logout, exit) and
		// a help menu (help, about).
		menuBar = new Menu(Fenvira_home, SWT.BAR);
		Fenvira_home.setMenuBar(menuBar);

		AccountHeader = new MenuItem(menuBar, SWT.CASCADE);
		AccountHeader.setText("&Fenvira Accounts");

		accountMenu = new Menu(Fenvira_home, SWT.DROP_DOWN);
		AccountHeader.setMenu(accountMenu);

		synch = new MenuItem(accountMenu, SWT.PUSH);
		synch.setText("&Synchronize");
		synch.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// The check blocks the UI thread, so the window does not respond until it gets an
				// answer or times out; the synchronizer is started only if the check passes.
				if (isInternetReachable()) {
					FenviraSynch synchronize = new FenviraSynch(display,
							Fenvira_home);
					synchronize.start();
				} else {
					MessageBox box = new MessageBox(Fenvira_home);
					box.setMessage("There is no Internet connectivity detected. Connect to a network and try again.");
					box.setText("Connection Error");
					box.open();

				}
			}
		});
		config = new MenuItem(accountMenu, SWT.PUSH);
		config.setText("&Config");
		config.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				new ModeConfigWin();
			}
		});
		logout = new MenuItem(accountMenu, SWT.PUSH);
		logout.setText("&Logout");
		logout.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				try {
					webservice.logout_service();
				} catch (IOException e) {
				}
			}
		});

		exit = new MenuItem(accountMenu, SWT.PUSH);
		exit.setText("&Exit");
		exit.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// Exits directly, without disposing the shell first.
				System.exit(0);
			}
		});
		HelpHeader = new MenuItem(menuBar, SWT.CASCADE);
		HelpHeader.setText("&Help");

		helpMenu = new Menu(Fenvira_home, SWT.DROP_DOWN);
		HelpHeader.setMenu(helpMenu);

		help = new MenuItem(helpMenu, SWT.PUSH);
		help.setText("&Help");
		help.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// Opens a BrowserView at the server.url property, which is read on each click.
				new BrowserView(FenviraProperty.PropertyGet("server.url"));
			}
		});

		about = new MenuItem(helpMenu, SWT.PUSH);
		about.setText("&About");
		about.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				MessageBox box = new MessageBox(Fenvira_home);
				box.setText("About");
				// The version comes from the app.version property at click time.
				box.setMessage("Fenvira Desktop\nVersion " + FenviraProperty.PropertyGet("app.version"));
				box.open();
			}
		});

		// With no layout manager every child is placed in absolute pixels: the left column is 250
		// wide and the right side starts at x=250 with width 1115, so the design spans 1365 by
		// 720.
		Fenvira_home.setLayout(null);
		leftComposite = new Composite(Fenvira_home, SWT.NONE);
		leftComposite.setBounds(0, 0, 250, 720);
		leftComposite.setBackgroundImage(new Image(display, __IMGPATH__
				+ File.separator + "BG_LEFT_COMPOSITE.png"));

		Fenvira_home.setBackgroundImage(new Image(display, __IMGPATH__ + File.separator + "BG.png"));
		
		Label complogo = new Label(leftComposite, SWT.NONE);
		complogo.setBounds(FenviraUI.GetWidth(90), FenviraUI.GetHeight(190), 222,
				80);
		complogo.setBackground(new Color(display, 12, 55, 9));
		complogo.setImage(new Image(display, __IMGPATH__ + File.separator + "FenviraLogo.png"));

		Label userPic = new Label(leftComposite, 16777217);
		userPic.setBounds(FenviraUI.GetWidth(480), FenviraUI.GetHeight(6050), 161,
				161);
		userPic.setBackgroundImage(new Image(display, __IMGPATH__ + File.separator + "PictureEmptyFrame.png"));

		// If base.path is the working directory, the profile base falls back to the user's default
		// directory as JFileChooser's FileSystemView reports it.
		String __PROFILE_BASE__ = FenviraProperty.GetPath("base.path");

		if (__PROFILE_BASE__.equals(System.getProperty("user.dir"))) {
			JFileChooser chooser = new JFileChooser();
			FileSystemView view = chooser.getFileSystemView();
			__PROFILE_BASE__ = view.getDefaultDirectory().toString();
		}
		// The user picture is expected at <base>/<def.dir>/<def.ins>/appimage/<userid>.jpg; the
		// label shows only the empty-frame background when the file does not exist.
		File upic = new File(__PROFILE_BASE__ + File.separator
				 + FenviraProperty.GetPath("def.dir")
				+ File.separator + FenviraProperty.PropertyGet("def.ins")
				+ File.separator + "appimage" + File.separator
				+ File.separator + FenviraProperty.PropertyGet("userid")
				+ ".jpg");
		if (upic.exists()) {
			// Builds the same path again as upic, so both expressions must be changed together.
			userPic.setImage(new Image(display, __PROFILE_BASE__ + File.separator
					+ FenviraProperty.GetPath("def.dir")
					+ File.separator + FenviraProperty.PropertyGet("def.ins")
					+ File.separator + "appimage" + File.separator
					+ File.separator + FenviraProperty.PropertyGet("userid")
					+ ".jpg"));
		}
		userPic.setToolTipText(FenviraProperty.PropertyGet("username"));

		Label userName = new Label(leftComposite, 1098907649);
		// The display name is upper-cased with the default locale.
		userName.setText(FenviraProperty.PropertyGet("username").toUpperCase());
		userName.setForeground(new Color(display, 62, 105, 59));
		userName.setBackgroundImage(new Image(display, __IMGPATH__ + File.separator + "Details_BG.png"));
		userName.setBounds(FenviraUI.GetWidth(90), FenviraUI.GetHeight(8200), 230, 15);
		userName.setFont(SWTResourceManager.getFont("verdana", 12, SWT.NORMAL));

		Label insName = new Label(leftComposite, 1098907649);
		insName.setForeground(new Color(display, 62, 105, 59));
		insName.setBackgroundImage(new Image(display, __IMGPATH__ + File.separator + "Details_BG.png"));
		insName.setBounds(5, 680, 230, 30);
		// The label below the name shows the degree property, upper-cased.
		insName.setText(FenviraProperty.PropertyGet("degree").toUpperCase());
		insName.setFont(SWTResourceManager.getFont("verdana", 10, SWT.NORMAL));

		rightSide = new Composite(Fenvira_home, SWT.NONE);
		rightSide.setBounds(250, 0, 1115, 720);
		rightSide.setBackgroundImage(new Image(display, __IMGPATH__ + File.separator + "ContentBox.png"));

		
		// The section area sits inside rightSide; a StackLayout shows only its topControl child,
		// so each section appears in the same space.
		content = new Composite(rightSide, SWT.NONE);
		content.setBounds(FenviraUI.GetWidth(240), FenviraUI.GetHeight(640), 1080, 655);
		content.setBackgroundImage(new Image(display, __IMGPATH__ + File.separator + "ContentBoxInner.png"));
		final StackLayout layout = new StackLayout();
		content.setLayout(layout);

		// The left-column buttons are 49 high and placed 55 pixels apart, at y=100, 155, 210, 265,
		// 320 and 375; the institution selector follows at y=440.
		Button lcbtn = new Button(leftComposite, SWT.PUSH);
		lcbtn.setBounds(5, 100, 235, 49);
		lcbtn.setBackground(new Color(display, 1, 108, 4));
		Image lcbtnImg = new Image(display, __IMGPATH__ + File.separator + "Button_LearningCircles.png");
		lcbtn.setImage(lcbtnImg);
		
		header = new Composite(rightSide, SWT.NONE);
		header.setBounds(15, 11, 1083, 40);
		header.setBackgroundImage(new Image(display, __IMGPATH__ + File.separator + "ContentBox_TitleBar.png"));

		// This initial title stays until a section or createHeader replaces it.
		header_label = new Label(header, 16777217);
		header_label.setFont(SWTResourceManager.getFont("Dingbats", 16, SWT.NORMAL));
		header_label.setText("Please Synchronize Fenvira App");
		header_label.setBounds(5, 11, 985, 25);
		header_label.setForeground(new Color(display, 255, 208, 69));
		header_label.setBackgroundImage(new Image(display, __IMGPATH__ + File.separator + "ContentBox_TitleBar_Label.png"));

		lcbtn.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				try {
					FenviraTreeAction.lc_listener(content);
				} catch ( IOException | SQLException e) {
				}
			}
		});

		try {
			// Shows the learning-circles section at startup with the same call as its button; any
			// IOException or SQLException leaves the area empty.
			FenviraTreeAction.lc_listener(content);
		} catch (IOException | SQLException e1) {
		}


		Button quizbtn = new Button(leftComposite, SWT.NONE);
		quizbtn.setBounds(5, 155, 235, 49);
		quizbtn.setBackground(new Color(display, 1, 108, 4));
		Image quizbtnImg = new Image(display, __IMGPATH__ + File.separator + "Button_Quiz.png");
		quizbtn.setImage(quizbtnImg);
		quizbtn.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				try {
					FenviraTreeAction.FenviraQuiz(content);
				} catch (SQLException e) {
				}
			}
		});

		Button libbtn = new Button(leftComposite, SWT.NONE);
		libbtn.setBounds(5, 210, 235, 49);
		libbtn.setBackground(new Color(display, 1, 108, 4));
		Image libbtnImg = new Image(display, __IMGPATH__ + File.separator + "Button_Library.png");
		libbtn.setImage(libbtnImg);
		libbtn.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				try {
					FenviraTreeAction.FenviraLibrary(content);
				} catch (IOException e) {
				}
			}
		});

		Button cpbtn = new Button(leftComposite, SWT.NONE);
		cpbtn.setBounds(5, 265, 235, 49);
		cpbtn.setBackground(new Color(display, 1, 108, 4));
		Image cpbtnImg = new Image(display, __IMGPATH__ + File.separator + "Button_Course+.png");
		cpbtn.setImage(cpbtnImg);
		cpbtn.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				try {
					FenviraTreeAction.FenviraCoursePlus(content);
				} catch (IOException e) {
				}
			}
		});

		Button askbtn = new Button(leftComposite, SWT.NONE);
		askbtn.setBounds(5, 320, 235, 49);
		askbtn.setBackground(new Color(display, 1, 108, 4));
		Image askbtnImg = new Image(display, __IMGPATH__ + File.separator + "Button_Ask.png");
		askbtn.setImage(askbtnImg);
		askbtn.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {

				// fenviraASK declares no checked exception, so there is no try block here.
				FenviraTreeAction.fenviraASK(content);

			}
		});

		Button livebtn = new Button(leftComposite, SWT.NONE);
		livebtn.setBounds(5, 375, 235, 49);
		livebtn.setBackground(new Color(display, 1, 108, 4));
		Image livebtnImg = new Image(display, __IMGPATH__ + File.separator + "Button_LiveView.png");

		livebtn.setImage(livebtnImg);
		livebtn.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				new BrowserView("https://learning-portal.example");
			}
		});
		
		// ins.name and data are bracketed comma lists, for example "[A, B]" becomes "A" and " B";
		// the whitespace is stripped later. The two arrays are parallel, so index j of one pairs
		// with index j of the other, and they must list the same number of entries in the same
		// order.
		final String[] totalIns = FenviraProperty.PropertyGet("ins.name")
				.replace("[", "").replace("]", "").split(",");

		final String[] database = FenviraProperty.PropertyGet("data")
				.replace("[", "").replace("]", "").split(",");

		final Composite selecterComp = new Composite(leftComposite, SWT.NONE);
		selecterComp.setBounds(5, 440, 235, 25);

		final CLabel selecter = new CLabel(selecterComp, SWT.NONE);
		selecter.setBounds(0, 0, 235, 25);
		selecter.setFont(SWTResourceManager.getFont("Dingbats", 14,SWT.NORMAL));
		selecter.setBackgroundImage(new Image(display, __IMGPATH__ + File.separator + "DropDown_boxWithButton.png"));
		selecter.setForeground(new Color(display, 0, 125, 3));

		// The selector starts out showing the stored def.ins value.
		selecter.setText(FenviraProperty.PropertyGet("def.ins"));

		// Drop-down list of institutions shown below the selector
		selecter.addMouseListener(new MouseListener() {

			public void mouseUp(MouseEvent e) {

				// Disposing any pop-up left from an earlier click keeps only one list open at a
				// time.
				menu = (Shell) selecterComp.getData("subshell");
				if (menu != null && !menu.isDisposed()) {
					menu.dispose();
				}
				menu = new Shell(Fenvira_home, SWT.NONE);
				menu.setLayout(new FillLayout());

				final Table table = new Table(menu, SWT.NONE);
				table.setBackground(SWTResourceManager.getColor(222, 187, 0));
				table.setForeground(SWTResourceManager.getColor(0, 125, 3));

				for (String items : totalIns) {
					TableItem item = new TableItem(table, SWT.NONE);
					 // replaceAll removes every whitespace character, including inner ones, so
					 // "New York" is shown and stored as "NewYork".
					 item.setText(0,items.replaceAll("\\s", ""));
					item.setFont(SWTResourceManager.getFont("Dingbats", 14,	SWT.NORMAL));
				}
				
				Point loc = selecterComp.getLocation();
				Rectangle rect = selecterComp.getBounds();
				table.addListener(SWT.Selection, new Listener() {
					public void handleEvent(Event event) {
						// The table is built without SWT.MULTI, so a selection normally holds one
						// item.
						TableItem[] selected = table.getSelection();
						for (int i = 0; i < selected.length; i++) {
							try {
								String Selected = selected[i].getText().replaceAll("\\s", "");

								// The chosen institution is saved as def.ins, without spaces,
								// which makes it the value loaded by the selector and by the
								// picture path on the next start.
								FenviraProperty.propertySet("def.ins",
										Selected, null);
								
								selecter.setText(Selected);

								// Each name that matches the selection writes its paired database
								// entry to data.use, so with duplicate names the last match wins.
								// For example, ins.name "[A, B]" with data "[d1, d2]" and
								// selection "B" stores d2.
								for (int j = 0; j < totalIns.length; j++) {

									String institution = totalIns[j].replaceAll("\\s", "");
									if (institution.equals(Selected))
										FenviraProperty.propertySet("data.use",
												database[j].replaceAll("\\s", ""), null);

								}
								
								// Reloads the learning-circles section after data.use changes; an
								// IOException or SQLException here skips the close below.
								FenviraTreeAction.lc_listener(content);
								
								if (menu != null)
									menu.close();
							} catch (IOException | SQLException e) {
								
							}
						}
					}
				});
				// Places the pop-up just under the selector, at y = 440 + 25 = 465 in
				// leftComposite coordinates, then maps that point from the selector's parent to
				// display coordinates.
				Point mLoc = new Point(loc.x, loc.y + rect.height);
				menu.setLocation(Fenvira_home.getDisplay().map(
						selecterComp.getParent(), null, mLoc));
				// The width matches the 235-pixel selector; the height comes from the new shell's
				// current client area minus 390.
				menu.setSize(new Point(235, menu.getClientArea().height
						- 390));
				menu.setVisible(true);
				// Stored so the next mouse-up can find this pop-up and dispose it.
				selecterComp.setData("subshell", menu);
			}

			public void mouseDown(MouseEvent e) {
			}
			public void mouseDoubleClick(MouseEvent e) {
			}
		});
	}

	protected static void createLoginContents() {

		// A title, close and minimize style with no resize, so the login form keeps its 600 by 450
		// size.
		Fenvira_home = new Shell(SWT.TITLE | SWT.CLOSE | SWT.MIN);
		Fenvira_home.setLocation(FenviraUI.SetCenter(Fenvira_home, Fenvira_home.getDisplay()));
		Fenvira_home.setSize(600, 450);
		Fenvira_home.setImage(new Image(display, System
				.getProperty("user.dir")
				+ File.separator
				+ "images"
				+ File.separator
				+ "application"
				+ File.separator + "App_Logo.png"));

		Fenvira_home.setText("Fenvira Desktop -- Login");

		// An Image with a null device uses the current or default display; the wallpaper file is
		// loaded into separate Image objects for the shell and the labels.
		Image loginback = new Image(null, System.getProperty("user.dir")
				+ File.separator + "images" + File.separator + "application"

				+ File.separator + "Login Wallpaper.png");
		Fenvira_home.setBackgroundImage(loginback);
		Label lblUserName = new Label(Fenvira_home, SWT.NONE);
		lblUserName.setFont(SWTResourceManager.getFont("", 15, SWT.NORMAL));

		Image loginlbl = new Image(null, System.getProperty("user.dir")
				+ File.separator + "images" + File.separator + "application"

				+ File.separator + "Login Wallpaper.png");
		lblUserName.setBackgroundImage(loginlbl);

		lblUserName.setBounds(120, 158, 117, 27);
		lblUserName.setText("Username");

		final Text text = new Text(Fenvira_home, SWT.BORDER);
		text.setBounds(238, 153, 247, 41);
		text.setFont(SWTResourceManager.getFont("Arial", 15, SWT.BOLD));

		// Message label for validation and login feedback; hidden until there is something to say
		// and passed to LoginAction.
		final Label lblA = new Label(Fenvira_home, SWT.CENTER);

		lblA.setBackgroundImage(loginlbl);
		lblA.setBounds(94, 95, 380, 41);
		lblA.setForeground(new Color(null, 225, 225, 225));
		lblA.setFont(SWTResourceManager.getFont("", 15, SWT.NORMAL));
		lblA.setForeground(new Color(display, 255, 69, 0));
		lblA.setVisible(false);

		Image loginpwdlbl = new Image(null, System.getProperty("user.dir")
				+ File.separator + "images" + File.separator + "application"

				+ File.separator + "Login Wallpaper.png");
		Label lblPassword = new Label(Fenvira_home, SWT.NO_BACKGROUND);
		lblPassword.setBackgroundImage(loginpwdlbl);

		lblPassword.setBounds(120, 238, 117, 27);
		lblPassword.setFont(SWTResourceManager.getFont("", 15, SWT.NORMAL));
		lblPassword.setText("Password");

		final Text text_1 = new Text(Fenvira_home, SWT.BORDER | SWT.PASSWORD);
		text_1.setFont(SWTResourceManager.getFont("Arial", 15, SWT.BOLD));
		text_1.setBounds(238, 226, 247, 41);

		// A thin indeterminate bar, hidden until a login attempt starts, and also handed to
		// LoginAction.
		final ProgressBar bar = new ProgressBar(Fenvira_home, SWT.INDETERMINATE);
		bar.setBounds(100, 380, 410, 4);
		bar.setVisible(false);

		Image loginbtn = new Image(null, System.getProperty("user.dir")
				+ File.separator + "images" + File.separator + "application"

				+ File.separator + "Login.png");
		final Button btnLogin = new Button(Fenvira_home, SWT.NONE);
		btnLogin.setImage(loginbtn);
		btnLogin.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				String username = text.getText();
				String password = text_1.getText();
				if (isInternetReachable()) {
					// isEmpty rejects only zero-length input, so a username or password of just
					// spaces still reaches LoginAction.
					if (text.getText().isEmpty() || text_1.getText().isEmpty()) {
						lblA.setVisible(true);
						lblA.setText("Enter Valid Username and Password.");
						bar.setVisible(false);
						btnLogin.setEnabled(true);
					} else {
						// The button stays disabled and the bar visible while LoginAction runs. A
						// refused login leaves this window open, and the button is enabled again.
						bar.setVisible(true);
						lblA.setVisible(false);
						btnLogin.setEnabled(false);
						new LoginAction(username, password, bar, lblA);
						// Checked first because setEnabled on a widget disposed during LoginAction
						// would throw.
						if (!btnLogin.isDisposed())
							btnLogin.setEnabled(true);
					}
				} else {
					{
						btnLogin.setEnabled(true);
						MessageBox box = new MessageBox(Fenvira_home);
						box.setMessage("There is no Internet connectivity detected. Connect to a network and try again.");
						box.setText("Connection Error");
						box.open();
					}
				}
			}
		});
		// This filter is registered on the Display, so Enter pressed in any shell of this display
		// starts a login while the login window is open; once it is gone, the filter removes
		// itself. Unlike the button, it neither disables the button nor shows the progress bar.
		Fenvira_home.getDisplay().addFilter(SWT.KeyDown, new Listener() {
			public void handleEvent(Event event) {
				// Once the text field is gone the login form has been closed, so the filter stops
				// listening.
				if (text.isDisposed()) {
					event.display.removeFilter(SWT.KeyDown, this);
					return;
				}
				// Handles both the main Enter key and the keypad Enter key.
				if ((event.keyCode == SWT.CR) || (event.keyCode == SWT.KEYPAD_CR)) {

					String username = text.getText();
					String password = text_1.getText();
					if (isInternetReachable()) {
						if (text.getText().isEmpty()
								|| text_1.getText().isEmpty()) {
							lblA.setVisible(true);
							lblA.setText("Enter Valid Username and Password.");
							bar.setVisible(false);
						} else {
							new LoginAction(username, password, bar, lblA);

						}
					} else {
						MessageBox box = new MessageBox(Fenvira_home);
						box.setMessage("There is no Internet connectivity detected. Connect to a network and try again.");
						box.setText("Connection Error");
						box.open();
					}
				}
			}
		});
		btnLogin.setBackground(new Color(null, 76, 76, 76));
		btnLogin.setBounds(190, 293, 105, 30);

		Button cancel = new Button(Fenvira_home, SWT.PUSH);

		Image cancelbtn = new Image(null, System.getProperty("user.dir")
				+ File.separator + "images" + File.separator + "application"

				+ File.separator + "Cancel.png");

		cancel.setImage(cancelbtn);

		cancel.setBounds(340, 293, 105, 30);
		cancel.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event arg0) {

				// Cancel only clears both fields; it does not close the login window.
				text.setText("");
				text_1.setText("");
			}
		});

	}

	/**
	 * The request runs on the calling thread and blocks until a response, an IOException or
	 * webservice.timeout without an answer. Any IOException, including an HTTP error status raised
	 * by getContent or the timeout, counts as unreachable. The result is also stored in
	 * connectionStatus.
	 */
	private static boolean isInternetReachable() {
		try {

			// A malformed check.url raises MalformedURLException, an IOException, so it also
			// counts as unreachable.
			final URL url = new URL(FenviraProperty.PropertyGet("check.url"));
			final HttpURLConnection urlConn = (HttpURLConnection) url
					.openConnection();
			// The same timeout applies to connecting and to reading, so a single check can take
			// about twice that value, for example around 10 s for 5000 ms.
			urlConn.setConnectTimeout(webservice.timeout);
			urlConn.setReadTimeout(webservice.timeout);
			object = urlConn.getContent();
			// Reached only when getContent succeeds; the failure path returns without
			// disconnecting.
			urlConn.disconnect();

		} catch (IOException e) {
			connectionStatus = false;
			return false;
		}
		connectionStatus = true;
		return true;
	}

	/**
	 * Replaces the title bar with a new one and can add a Back button that reloads the section
	 * named by action. It requires createContents to have run, since it uses header, header_label
	 * and rightSide; an empty text keeps the current title.
	 */
	public static void createHeader(String text, boolean buttonStatus,
			final String action) {

		if (text.equals(""))
			text = header_label.getText();

		// The old bar is disposed before the new one is made, so only one header is ever a child
		// of rightSide.
		header.dispose();

		header = new Composite(rightSide, SWT.NONE);
		// The rebuilt bar uses slightly different bounds (10, 9, width 1091) from the initial one
		// (15, 11, width 1083).
		header.setBounds(10, 9, 1091, 40);
		header.setBackgroundImage(SWTResourceManager.getImage(__IMGPATH__ + File.separator + "ContentBox_TitleBar.png"));
		header.setLayout(new GridLayout(1, false));

		header_label = new Label(header, 16777217);
		header_label.setFont(SWTResourceManager.getFont("Dingbats", 16,	SWT.NORMAL));
		header_label.setForeground(SWTResourceManager.getColor(62, 105, 59));
		header_label.setBackgroundImage(SWTResourceManager.getImage(__IMGPATH__ + File.separator + "ContentBox_TitleBar_Label.png"));
		header_label.setText(text);
		header_label.setBounds(5, 11, 985, 25);

		// The action string is captured by the listener and passed to loadContent when Back is
		// pressed.
		if (buttonStatus) {
			final Button back = new Button(header, SWT.FLAT);
			back.setText("Back");
			back.setBounds(990, 5, 50, 30);
			back.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event event) {
					loadContent(action);
				}
			});
		}
	}

	/**
	 * Maps a section key to the matching FenviraTreeAction call on content: "lc", "library",
	 * "courseplus" and "quiz" load a section, while "ask" and unknown keys change nothing. For
	 * example, loadContent("quiz") calls FenviraQuiz(content). Exceptions from the loaders are
	 * ignored.
	 */
	protected static void loadContent(String action) {
		// Switching on a String throws NullPointerException if action is null.
		switch (action) {
		case "lc":
			try {
				FenviraTreeAction.lc_listener(content);
			} catch (SQLException | IOException e) {
			}
			break;
		case "ask":
			break;
		case "library":
			try {
				FenviraTreeAction.FenviraLibrary(content);
			} catch (Exception e) {

			}
			break;
		case "courseplus":
			try {
				FenviraTreeAction.FenviraCoursePlus(content);
			} catch (Exception e) {

			}
			break;
		case "quiz":
			try {
				FenviraTreeAction.FenviraQuiz(content);
			} catch (Exception e) {

			}
			break;
		}
	}
}
