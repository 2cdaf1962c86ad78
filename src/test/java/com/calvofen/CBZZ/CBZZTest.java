/*
 * Robolectric tests that drive the CBZZ activity through its static entry points and check the
 * results in three places: the Android log under the tags the SDK and GL view write to, the
 * activity's window and views, and CBZZ's getters. Each test builds a fresh activity with start(),
 * calls a CBZZ method, runs idle() to drain the main looper, and plays the waiting SDK view's
 * player through sdk.answer(). The log text is matched by substring, so the expected strings must
 * follow the stubs' toString formats word for word.
 */
package com.calvofen.CBZZ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

import cn.kkk.commonsdk.CommonSdkManger;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class CBZZTest {
	/**
	 * getInstance returns one static object, so this is the same manager CBZZ talks to, and it is
	 * shared by every test in the JVM.
	 */
	private final CommonSdkManger sdk = CommonSdkManger.getInstance();

	private static String log(String tag) {
		StringBuilder all = new StringBuilder();
		// Joins every message logged under the tag, one per line, so a test can check with
		// contains or endsWith.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			all.append(item.msg).append('\n');
		}
		return all.toString();
	}

	/** What the game's native side received. */
	private static String game() {
		return log("cocos2dcpp");
	}

	private static ActivityController<CBZZ> start() {
		// setup() takes the activity through create, start, post-create and resume, so onCreate's
		// SDK init and flow view have already run.
		return Robolectric.buildActivity(CBZZ.class).setup();
	}

	private static void idle() {
		// Drains whatever is queued on the main looper, so work left there by a static call is
		// done before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ViewGroup content(CBZZ activity) {
		return activity.findViewById(android.R.id.content);
	}

	@Test
	public void startsTheGame() {
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		// Wi-Fi starts off with an empty connection info, so no address is known while onCreate
		// runs.
		wifi.setWifiEnabled(false);
		shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance());

		CBZZ activity = start().get();
		CBZZ.initPlatForm();
		// Wi-Fi comes up after onCreate and only then gives its address
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setMacAddress("0a:1b:2c:3d:4e:5f");
		shadowOf(wifi).setConnectionInfo(info);
		// The address only becomes readable here, after creation; the later assert on getMacString
		// shows that this broadcast is what delivers it.
		activity.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
		idle();

		assertEquals(1, CBZZ.getFromId());
		assertEquals(0, CBZZ.getIsTestDownload());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertEquals("0a:1b:2c:3d:4e:5f", CBZZ.getMacString());
		// Wi-Fi is still reported off, even though the broadcast said it was enabled.
		assertFalse(wifi.isWifiEnabled());
		// The expected text follows CommonSdkInitInfo.toString: landscape, channel, rate, product
		// name and location, in that order.
		assertTrue(log("CommonSdk").contains("init landScape=false chanleId=13 rate=10 productName=元宝 location=0"));
		assertTrue(content(activity).getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		// Six numbers in setEGLConfigChooser's order: red, green, blue, alpha, depth, stencil.
		assertTrue(log("Cocos2dx").contains("EGL 5,6,5,0,16,8"));
	}

	@Test
	public void checksTheNetwork() {
		CBZZ activity = start().get();
		assertTrue(CBZZ.goodNet());
		// With the shadow's default network, goodNet is true; clearing the active network info
		// makes it false.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(CBZZ.goodNet());
	}

	@Test
	public void logsIn() {
		start();
		CBZZ.login();
		idle();
		assertTrue(log("CommonSdk").contains("login view"));
		sdk.answer("{\"statusCode\":0,\"userId\":\"42\",\"userName\":\"Ann\"}", 0);
		// A statusCode of 0 counts as success, and userId 42 reaches the game as "42@3kuc",
		// followed by the user name.
		assertTrue(game().contains("ccLoginResult true 42@3kuc Ann"));
		assertEquals("Ann", CBZZ.getUserName());
		CBZZ.cleanUsername();
		assertEquals("", CBZZ.getUserName());

		CBZZ.login();
		idle();
		sdk.answer("{\"statusCode\":1}", 0);
		// On failure the user id and name are empty, which leaves the two trailing spaces.
		assertTrue(game().contains("ccLoginResult false  "));
	}

	@Test
	public void switchesAccount() {
		start();
		CBZZ.exchangeAccount();
		idle();
		assertTrue(log("CommonSdk").contains("relogin view"));
		sdk.answer("{\"statusCode\":0,\"userId\":\"7\",\"userName\":\"Bo\"}", 0);
		// A successful account switch tells the game it was logged out rather than reporting a
		// fresh login, yet it still stores the new name.
		assertTrue(game().contains("ccLogOut true"));
		assertEquals("Bo", CBZZ.getUserName());

		CBZZ.exchangeAccount();
		idle();
		sdk.answer("{\"statusCode\":2}", 0);
		// A failed switch is reported as a failed login, not as a logout.
		assertTrue(game().contains("ccLoginResult false  "));
	}

	@Test
	public void logsOutWhenTheSdkAsksForRelogin() {
		start();
		// No view or idle() is needed: the listener registered during start fires at once.
		sdk.relogin();
		assertTrue(game().contains("ccLogOut true"));
	}

	@Test
	public void buys() {
		start();
		CBZZ.purchaseById(2, "r1", "Role", "s9", "Server");
		CBZZ.purchaseById(8, "r1", "Role", "s9", "Server");
		idle();
		String charges = log("CommonSdk");
		// Product 2 maps to amount 9800 and callBackInfo "sgzlx_2"; the stub answers every charge
		// with "unpaid" and code 1.
		assertTrue(charges.contains("charge amount=9800 productName=元宝 productId=2 "
				+ "callbackURL=http://interface.studio.example/PayInterface/PayToGameInterface/3kuc.aspx "
				+ "serverId=s9 serverName=Server roleId=r1 roleName=Role callBackInfo=sgzlx_2 rate=10"));
		// An equal first and last index means exactly one "charge " entry, so the purchase of id 8
		// reached no charge view.
		assertEquals(charges.indexOf("charge "), charges.lastIndexOf("charge "));
	}

	@Test
	public void sendsRoleData() {
		start();
		CBZZ.sendExtraData("r1", "Role", "30", "s9", "Server");
		assertTrue(log("CommonSdk").contains("extend roleId=r1 roleName=Role roleLevel=30 servceId=s9 servceName=Server"));
	}

	@Test
	public void exits() {
		CBZZ activity = start().get();
		CBZZ.platformExit();
		idle();
		assertTrue(log("CommonSdk").contains("exit view"));
		assertFalse(activity.isFinishing());
		// The exit view's answer, an empty result with code 0, is what finishes the activity;
		// showing the view alone does not.
		sdk.answer("", 0);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pausesResumesAndStops() throws Exception {
		ActivityController<CBZZ> controller = start();
		// endsWith means showing the flow view is the last thing the SDK logs once setup
		// completes.
		assertTrue(log("CommonSdk").endsWith("flow view shown\n"));
		controller.pause();
		assertTrue(log("CommonSdk").endsWith("flow view hidden\n"));
		// An empty process list leaves the app out of the running processes when stop runs.
		shadowOf((android.app.ActivityManager) controller.get().getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(java.util.Collections.emptyList());
		controller.stop();
		// isAppForeground is read through reflection because the test reaches it by its declared
		// name.
		java.lang.reflect.Field foreground = CBZZ.class.getDeclaredField("isAppForeground");
		foreground.setAccessible(true);
		assertFalse(foreground.getBoolean(controller.get()));
	}

	@Test
	public void opensAWebPage() {
		CBZZ activity = start().get();
		// Back is consumed even when no web page is open.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		CBZZ.JOpenWebView("http://page.example/a");
		idle();
		WebView page = activity.webView;
		DisplayMetrics screen = activity.getResources().getDisplayMetrics();
		assertEquals(content(activity), page.getParent());
		assertEquals(screen.widthPixels, page.getLayoutParams().width);
		assertEquals(screen.heightPixels, page.getLayoutParams().height);
		assertTrue(page.getSettings().getJavaScriptEnabled());
		assertEquals("http://page.example/a", shadowOf(page).getLastLoadedUrl());
		// Returning true means the view handles the link itself, and the next assert shows it
		// loads it in the same WebView.
		assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(page, "http://page.example/b"));
		assertEquals("http://page.example/b", shadowOf(page).getLastLoadedUrl());
		// With a page open, back removes it from the content view.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals(null, page.getParent());
	}

	@Test
	public void showsAndClosesTheNotice() {
		CBZZ activity = start().get();
		CBZZ.openWebNotice("g1", 5);
		idle();
		WebView notice = activity.webNoticeView;
		DisplayMetrics screen = activity.getResources().getDisplayMetrics();
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) notice.getLayoutParams();
		assertEquals(content(activity), notice.getParent());
		// Sizes and margins scale with the screen; on a 480x800 screen that is 480*476/640 = 357
		// wide, 800*400/960 = 333 high (integer division), left margin (int)(480*0.121) = 58, top
		// margin (int)(800*0.398) = 318.
		assertEquals(screen.widthPixels * 476 / 640, lp.width);
		assertEquals(screen.heightPixels * 400 / 960, lp.height);
		assertEquals((int) (screen.widthPixels * 0.121), lp.leftMargin);
		assertEquals((int) (screen.heightPixels * 0.398), lp.topMargin);
		assertEquals(android.graphics.Color.TRANSPARENT, shadowOf(notice).getBackgroundColor());
		// The game id and notice id, g1 and 5, become the fgame and id query parameters.
		assertTrue(shadowOf(notice).getLastLoadedUrl().endsWith("ggnewsDetail.html?fgame=g1&id=5"));
		CBZZ.closeWebNotice();
		idle();
		assertEquals(null, notice.getParent());
	}
}
