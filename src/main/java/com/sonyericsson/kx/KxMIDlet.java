/*
 * Starts the app: it queues a read of the stored cache, loads the settings and session, starts the
 * network thread and a redraw loop, and then shows either the feed with a fetch or the login form.
 * Login runs on its own thread. It checks the input, logs in, queues the settings and session on
 * the store thread and triggers a fetch. The redraw loop polls the shared holder every 300 ms.
 * Exit stops that loop and closes both threads.
 */
package com.sonyericsson.kx;

import com.jw.http.KaiXinInterface;
import com.sonyericsson.kx.widget.ItemHolder;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * The start: sets the store thread, the holder and the network thread going, logs in when no
 * session is stored, and shows the feed.
 */
public class KxMIDlet extends MIDlet implements CommandListener, Runnable {
	/**
	 * startApp checks this for null, so setup runs only on its first call.
	 */
	RecordStoreAccessThread storeThread;
	ItemHolder holder;
	NetworkThread network;
	LoginData login = new LoginData();
	SessionData session = new SessionData();
	/**
	 * destroyApp clears it to end the redraw loop.
	 */
	boolean bRun = true;

	Form form = new Form("Login");
	TextField tfLogin = new TextField("Login", "", 64, TextField.EMAILADDR);
	TextField tfPassword = new TextField("Password", "", 32, TextField.PASSWORD);
	List list = new List("Feed", List.IMPLICIT);
	Command cmdLogin = new Command("Login", Command.OK, 1);
	Command cmdRefresh = new Command("Refresh", Command.SCREEN, 1);
	Command cmdExit = new Command("Exit", Command.EXIT, 2);

	protected void startApp() {
		// A MIDlet can be started again after a pause, so later calls return here without making
		// second threads.
		if (storeThread != null) {
			return;
		}
		// Opens the marker store that MainAppWatcher.destroy removes.
		MainAppWatcher.open();
		storeThread = new RecordStoreAccessThread();
		holder = ItemHolder.getInstance();
		// This must be set before any writeCache, because writeCache queues the holder on this
		// thread.
		holder.storeThread = storeThread;
		// This only queues the read. The items arrive later, and the redraw loop shows them.
		storeThread.readCache(holder);
		LoginDataAccess.readConfig(login);
		SessionDataAccess.readConfig(session);
		// The server address comes from the KX-Host property of the descriptor.
		network = new NetworkThread(getAppProperty("KX-Host"));
		network.start();

		form.append(tfLogin);
		form.append(tfPassword);
		form.addCommand(cmdLogin);
		form.addCommand(cmdExit);
		form.setCommandListener(this);
		list.addCommand(cmdRefresh);
		list.addCommand(cmdExit);
		list.setCommandListener(this);
		new Thread(this).start();

		// A stored user id lets the session be reused, so the feed is fetched without a login.
		if (session.strUid.length() > 0) {
			Display.getDisplay(this).setCurrent(list);
			network.trigRead(session.strUid, session.strVerify, holder, holder.cacheImages);
		} else {
			tfLogin.setString(login.strLogin);
			Display.getDisplay(this).setCurrent(form);
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		bRun = false;
		network.close();
		storeThread.close();
	}

	public void commandAction(Command c, Displayable d) {
		if (c == cmdExit) {
			destroyApp(true);
			notifyDestroyed();
		} else if (c == cmdRefresh) {
			// Only triggers the network thread. A fetch that is already running is left to finish.
			network.trigRead(session.strUid, session.strVerify, holder, holder.cacheImages);
		} else if (c == cmdLogin) {
			// The login call blocks on the network, so it runs off the thread that delivers
			// commands.
			new Thread() {
				public void run() {
					doLogin(tfLogin.getString(), tfPassword.getString());
				}
			}.start();
		}
	}

	void doLogin(String strLogin, String strPassword) {
		KaiXinInterface kx = new KaiXinInterface(getAppProperty("KX-Host"));
		if (strLogin.length() == 0 || strPassword.length() == 0) {
			showError("Please enter login and password.");
		} else if (kx.login(strLogin, strPassword) != 1) {
			showError("Login failed: wrong login or password, or no network.");
		} else {
			login.strLogin = strLogin;
			// The password is kept only when the settings allow it.
			login.strPassword = login.bStorePassword ? strPassword : "";
			session.strUid = kx.kaixinUID;
			session.strVerify = kx.kaixinVerify;
			session.strWapVerify = kx.kaixinWapVerify;
			// Both writes are queued on the store thread and happen later.
			storeThread.writeLogin(login);
			storeThread.writeSession(session);
			Display.getDisplay(this).setCurrent(list);
			network.trigRead(session.strUid, session.strVerify, holder, holder.cacheImages);
		}
	}

	void showError(String text) {
		// When the alert is dismissed, the login form comes back.
		Display.getDisplay(this).setCurrent(new Alert("Login", text, null, AlertType.ERROR), form);
	}

	/**
	 * Shows the holder's items again whenever a fetch or the cache read has replaced them.
	 */
	public void run() {
		// Holds the array drawn last. setItems swaps in a new array, so comparing references spots
		// new content.
		DynamicItem[] shown = null;
		while (bRun) {
			synchronized (holder) {
				DynamicItem[] items = holder.getItems();
				// Nothing is redrawn while a download runs. Once it ends with a new array, the
				// next pass rebuilds the list.
				if (items != shown && !holder.isDownloading()) {
					shown = items;
					list.deleteAll();
					for (int i = 0; i < items.length; i++) {
						DynamicItem item = items[i];
						list.append(item.fname + ": " + item.strMessage + " (" + new TimeStamp(item.ctime) + ")", item.img);
					}
				}
			}
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
			}
		}
	}
}
