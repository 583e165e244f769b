/*
 * Runs one chain of SDK calls at start-up. onCreate initialises the application and sends the
 * registration. Each result that reaches the Handler appends its what code and payload to the
 * screen. A register, login or save result also starts the next call. Any other message is only
 * shown, so a failure code ends the chain.
 */
package com.amt.sdk.android.demo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.ixletor.mobile.android.business.AmtApplication;
import com.ixletor.mobile.android.business.AmtWhere;
import com.ixletor.mobile.android.business.DataStorageObj;
import com.ixletor.mobile.android.business.MessageTypes;
import com.ixletor.mobile.android.business.UserObj;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The library's example: an app's part of one short flow, registering and logging in a user, then
 * saving and fetching a row, with each Handler result shown on the screen.
 */
public class IxleTorSdkDemoActivity extends Activity {

	private static final String PASSWORD = "demo1234";
	private static final String TABLE = "demo_notes";
	private TextView screen;
	private String email;
	private UserObj user;
	private DataStorageObj store;

	/**
	 * Bound to the main Looper, so handleMessage runs on the UI thread and may append to the
	 * TextView; it reads user, store and email, which onCreate sets before the first request goes
	 * out.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			screen.append(msg.what + ": " + msg.obj + "\n");
			if (msg.what == MessageTypes.MESSAGE_REGISTER) {
				user.userLogin(email, PASSWORD, false, "");
			} else if (msg.what == MessageTypes.MESSAGE_LOGIN) {
				ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
				HashMap<String, String> row = new HashMap<String, String>();
				row.put("author", email);
				row.put("note", "hello from the demo");
				rows.add(row);
				store.saveAllDatas(TABLE, rows, "", "");
			} else if (msg.what == MessageTypes.MESSAGE_SAVE_DATA) {
				store.fetchDatasByCondtions(TABLE, null, new AmtWhere().whereEqualTo("author", email), "", "", "", "", "");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		screen = new TextView(this);
		setContentView(screen);
		AmtApplication.amtAppInitialize(getApplicationContext(), "demo-app", "demo-key");
		user = new UserObj(handler);
		store = new DataStorageObj(handler);
		// The current millisecond count makes each run register a fresh address, so a second run
		// does not reuse an address taken by the first.
		email = "demo" + System.currentTimeMillis() + "@example.com";
		screen.append("register " + email + "\n");
		user.userReg(email, PASSWORD, PASSWORD, false, "");
	}
}
