/*
 * Tests the web screens built on OralWebViewActivity: the main screen and the report list, which
 * load signed-in URLs, and the personal center, about and agreement screens. Pages control the
 * native title bar through the JavaScript interface registered as "op". js() calls its
 * updateTitleBar directly with a menu flag, a title, an encoded back URL and a new-message count,
 * then idles the main looper. Title-bar children are read by index, and results between screens
 * are handed over with receiveResult or callOnActivityResult. The backend is started before each
 * test.
 */
package com.yy.android.oralpractice.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.yy.android.educommon.widget.TitleBar;
import com.yy.android.oralpractice.R;
import com.yy.android.oralpractice.TestUsers;
import com.yy.android.oralpractice.util.TicketUtils;
import com.yy.android.oralpractice.util.UserPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

import stubs.backend.BackendServer;

/** The main web screen, reports, personal center and about, and their rules. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {
	/**
	 * Indexes of title-bar children: the title text, the left button and the right button.
	 */
	private static final int TITLE = 0, LEFT = 1, RIGHT = 3;
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void startBackend() {
		BackendServer.start();
	}

	@Test
	public void mainScreenSignsTheWebViewInAndFollowsThePage() throws Exception {
		String phone = "13700000071";
		long uid = TestUsers.signIn(phone);
		MainActivity main = startMain(phone);
		WebView web = main.getWebView();
		Uri url = Uri.parse(shadowOf(web).getLastLoadedUrl());
		// The main screen loads a web login endpoint on the local backend. It passes the uid's
		// ticket, the uid, and the practice page URL, which itself carries the phone and the uid.
		assertEquals("127.0.0.1:18080/web/login", url.getAuthority() + url.getPath());
		assertNotNull(url.getQueryParameter("ticket"));
		// This ticket is exchanged with the UDB app id, while the report list's ticket below uses
		// a different id.
		assertEquals(TicketUtils.exchangeTicket(uid, "YOUR_UDB_APP_ID"), url.getQueryParameter("ticket"));
		assertEquals(String.valueOf(uid), url.getQueryParameter("uid"));
		assertEquals("http://practice.example/appPractice/index?phone=" + phone + "&uid=" + uid,
				url.getQueryParameter("url"));

		int reloads = shadowOf(web).getReloadInvocations();
		// A 300 px pull down on the refresh view reloads the page exactly once.
		pull(main.refreshWebView, 300);
		assertEquals(reloads + 1, shadowOf(web).getReloadInvocations());

		// An inner page (menu flag 0) hides the right button.
		js(main, 0, "Lesson 1", "", 0);
		assertEquals("Lesson 1", text(main, TITLE));
		assertEquals(View.GONE, bar(main, RIGHT).getVisibility());
		// A top page (flag 1) with 3 new messages gives the report button its new-message image.
		js(main, 1, "Home", "", 3);
		assertEquals("Home", text(main, TITLE));
		assertEquals(R.drawable.btn_report_new, resOf(bar(main, RIGHT).getBackground()));

		bar(main, RIGHT).performClick();
		IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(ReportActivity.class.getName(), open.intent.getComponent().getClassName());
		ReportActivity report = Robolectric.buildActivity(ReportActivity.class, open.intent).setup().get();
		js(report, 1, "Reports", "", 0);
		bar(report, LEFT).performClick();
		// The report closes with a count of 0, so the main screen's button goes back to the plain
		// selector.
		shadowOf(main).receiveResult(open.intent, shadowOf(report).getResultCode(), shadowOf(report).getResultIntent());
		assertEquals(R.drawable.btn_report_selector, resOf(bar(main, RIGHT).getBackground()));
	}

	@Test
	public void reportScreenWalksBackThroughItsPagesThenReturnsTheCount() throws Exception {
		long uid = TestUsers.signIn("13700000091");
		ReportActivity report = Robolectric.buildActivity(ReportActivity.class, new Intent(app, ReportActivity.class))
				.setup().get();
		WebView web = report.getWebView();
		Uri url = Uri.parse(shadowOf(web).getLastLoadedUrl());
		assertEquals("https", url.getScheme());
		// The report list is loaded over https with its own ticket and the uid.
		assertEquals("/appPractice/client/reportList", url.getPath());
		assertEquals(TicketUtils.exchangeTicket(uid, "YOUR_APP_ID"), url.getQueryParameter("ticket"));
		assertEquals(String.valueOf(uid), url.getQueryParameter("uid"));
		assertEquals(report.getString(R.string.title_report), text(report, TITLE));

		shadowOf(web).pushEntryToHistory("http://service.example/list");
		shadowOf(web).pushEntryToHistory("http://service.example/report/1");
		// Two history entries let the left button go back once before it finishes the screen.
		js(report, 0, "Report 1", "", 2);
		assertEquals("Report 1", text(report, TITLE));
		bar(report, LEFT).performClick();
		// The first press goes back in the web history instead of finishing.
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(report.isFinishing());
		bar(report, LEFT).performClick();
		assertTrue(report.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(report).getResultCode());
		// The finished report returns RESULT_OK with the last count the page sent, 2.
		assertEquals(2, shadowOf(report).getResultIntent().getIntExtra("newMessage", -1));
	}

	@Test
	public void reportScreenLogsNoTicketAndOpensWithoutOne() {
		TestUsers.signIn("13700000093");
		ReportActivity report = Robolectric.buildActivity(ReportActivity.class, new Intent(app, ReportActivity.class))
				.setup().get();
		String ticket = Uri.parse(shadowOf(report.getWebView()).getLastLoadedUrl()).getQueryParameter("ticket");
		// The screen must write at least one line under its class tag, yet no log line under any
		// tag may contain the ticket, either plain or URL-encoded.
		assertFalse(ShadowLog.getLogsForTag("ReportActivity").isEmpty());
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse(item.msg, item.msg.contains(ticket) || item.msg.contains(Uri.encode(ticket)));
		}
		// No ticket comes for a user the sign-in SDK has no session for: the list still opens.
		UserPrefs.clear(app);
		report = Robolectric.buildActivity(ReportActivity.class, new Intent(app, ReportActivity.class)).setup().get();
		// With the prefs cleared, the ticket parameter is still present but empty.
		assertEquals("", Uri.parse(shadowOf(report.getWebView()).getLastLoadedUrl()).getQueryParameter("ticket"));
	}

	@Test
	public void personalCenterShowsTheUserAndLogsOut() throws Exception {
		String phone = "13700000101";
		long uid = TestUsers.signIn(phone);
		UserPrefs.setNickName(app, "Lily");
		MainActivity main = startMain(phone);
		bar(main, LEFT).performClick();
		IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
		// Request code 1 is the personal center. Request 2 is treated as the report, as
		// activityResultsActByRequestCode shows.
		assertEquals(1, open.requestCode);

		MyPersonCenterActivity center = Robolectric.buildActivity(MyPersonCenterActivity.class, open.intent).setup().get();
		assertEquals("Lily", ((TextView) center.findViewById(R.id.personcenter_nikename)).getText().toString());
		assertEquals(" V1.0.0", ((TextView) center.findViewById(R.id.personcenter_appversion)).getText().toString());
		center.findViewById(R.id.personcenter_about).performClick();
		assertEquals(AboutActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
		((TitleBar) center.findViewById(R.id.titlebar2)).getChildAt(LEFT).performClick();
		// Leaving the center by its left button does not finish the main screen.
		shadowOf(main).receiveResult(open.intent, shadowOf(center).getResultCode(), null);
		assertFalse(main.isFinishing());

		// A cookie is set so that logout's clearing of cookies can be seen.
		CookieManager.getInstance().setCookie("http://practice.example", "sid=" + uid);
		center = Robolectric.buildActivity(MyPersonCenterActivity.class, open.intent).setup().get();
		center.findViewById(R.id.personcenter_exitAccount).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, UserPrefs.getYyuid(app));
		assertNull(UserPrefs.getPhone(app));
		assertEquals("", UserPrefs.getNickName(app));
		// Logout clears the uid, phone, nick and the site's cookie, and opens login.
		assertNull(CookieManager.getInstance().getCookie("http://practice.example"));
		assertTrue(center.isFinishing());
		shadowOf(main).receiveResult(open.intent, shadowOf(center).getResultCode(), null);
		// The center's result after logout makes the main screen finish as well.
		assertTrue(main.isFinishing());
	}

	@Test
	public void aboutShowsTheVersionAndOpensTheAgreement() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, new Intent(app, AboutActivity.class))
				.setup().get();
		// The version text starts with a space and has a build suffix, unlike the center's "
		// V1.0.0".
		assertEquals(" v1.0.0-1", ((TextView) about.findViewById(R.id.text_version2)).getText().toString());
		about.findViewById(R.id.server_text).performClick();
		Intent next = shadowOf(about).getNextStartedActivity();
		ProtocolActivity protocol = Robolectric.buildActivity(ProtocolActivity.class, next).setup().get();
		WebView web = protocol.getWebView();
		assertEquals("http://127.0.0.1:18080/interface/v1.0/system/agreement.php?appId=oralpractice",
				shadowOf(web).getLastLoadedUrl());
		// A progress dialog shows while the agreement page loads.
		assertTrue(protocol.progressDialog.isShowing());
		// Links stay in the same web view: the client returns true and loads the URL itself.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:18080/terms"));
		assertEquals("http://127.0.0.1:18080/terms", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://127.0.0.1:18080/terms");
		// When the page finishes, the dialog is dismissed.
		assertFalse(protocol.progressDialog.isShowing());
	}

	@Test
	public void titleBarFollowsTopAndInnerPages() throws Exception {
		String phone = "13700000072";
		TestUsers.signIn(phone);
		MainActivity main = startMain(phone);
		js(main, 1, "Home", "", 0);
		// On a top page the left button shows the menu icon and the right button is visible.
		assertEquals(R.drawable.btn_menu_selector, resOf(bar(main, LEFT).getCompoundDrawables()[0]));
		assertEquals(View.VISIBLE, bar(main, RIGHT).getVisibility());
		assertEquals(R.drawable.btn_report_selector, resOf(bar(main, RIGHT).getBackground()));
		js(main, 0, "Unit 2", "", 4);
		assertEquals("Unit 2", text(main, TITLE));
		// On an inner page the left button becomes back and the right one hides, and the count of
		// 4 sent with the page leaves the right button's image unchanged.
		assertEquals(R.drawable.btn_back_selector, resOf(bar(main, LEFT).getCompoundDrawables()[0]));
		assertEquals(View.GONE, bar(main, RIGHT).getVisibility());
		assertEquals(R.drawable.btn_report_selector, resOf(bar(main, RIGHT).getBackground()));
		js(main, 1, "Home", "", 4);
		assertEquals(View.VISIBLE, bar(main, RIGHT).getVisibility());
		// Back on a top page, the same count of 4 switches the image to its new-message form.
		assertEquals(R.drawable.btn_report_new, resOf(bar(main, RIGHT).getBackground()));
	}

	@Test
	public void backAndLeftWalkTheWebOrOpenThePersonalCenter() throws Exception {
		String phone = "13700000073";
		TestUsers.signIn(phone);
		MainActivity main = startMain(phone);
		WebView web = main.getWebView();
		// The back URL arrives URL-encoded, and the left button loads its decoded form.
		js(main, 0, "Unit 1", "http%3A%2F%2Fpractice.example%2Funits", 0);
		bar(main, LEFT).performClick();
		assertEquals("http://practice.example/units", shadowOf(web).getLastLoadedUrl());

		for (String page : new String[] {"units", "unit1", "unit1/part2"}) {
			shadowOf(web).pushEntryToHistory("http://practice.example/" + page);
		}
		js(main, 0, "Part 2", "", 0);
		// With history present, the back key is consumed and goes back, and so does the left
		// button, which makes two goBack calls.
		assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		bar(main, LEFT).performClick();
		assertEquals(2, shadowOf(web).getGoBackInvocations());
		assertNull(shadowOf(main).getNextStartedActivity());
		assertFalse(main.isFinishing());

		js(main, 1, "Home", "", 0);
		bar(main, LEFT).performClick();
		IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MyPersonCenterActivity.class.getName(), open.intent.getComponent().getClassName());
		// On a top page the left button opens the personal center for request 1 instead of going
		// back.
		assertEquals(1, open.requestCode);
		assertEquals(2, shadowOf(web).getGoBackInvocations());
	}

	@Test
	public void activityResultsActByRequestCode() throws Exception {
		String phone = "13700000074";
		TestUsers.signIn(phone);
		MainActivity main = startMain(phone);
		js(main, 1, "Home", "", 0);
		Intent five = new Intent().putExtra("newMessage", 5);
		// Only request 2 with RESULT_OK and a newMessage extra changes the report button.
		// Cancelled results, results without data, and request-1 results leave it plain.
		shadowOf(main).callOnActivityResult(2, Activity.RESULT_CANCELED, five);
		shadowOf(main).callOnActivityResult(2, Activity.RESULT_OK, null);
		shadowOf(main).callOnActivityResult(1, Activity.RESULT_OK, five);
		assertEquals(R.drawable.btn_report_selector, resOf(bar(main, RIGHT).getBackground()));
		shadowOf(main).callOnActivityResult(2, Activity.RESULT_OK, five);
		assertEquals(R.drawable.btn_report_new, resOf(bar(main, RIGHT).getBackground()));
		// Unknown result codes and request codes are ignored and do not finish the screen.
		shadowOf(main).callOnActivityResult(2, 1, five);
		shadowOf(main).callOnActivityResult(3, 1, null);
		assertFalse(main.isFinishing());
	}

	@Test
	public void bridgeDecodesTheBackUrlThatReportBackFollows() {
		TestUsers.signIn("13700000092");
		ReportActivity report = Robolectric.buildActivity(ReportActivity.class, new Intent(app, ReportActivity.class))
				.setup().get();
		WebView web = report.getWebView();
		js(report, 0, "Report 3", "http%3A%2F%2Fservice.example%2Flist%3Fpage%3D2%26sort%3Dnew", 1);
		// The whole back URL is decoded, including the escaped ?, = and & of its query.
		assertEquals("http://service.example/list?page=2&sort=new", report.url);
		bar(report, LEFT).performClick();
		assertEquals("http://service.example/list?page=2&sort=new", shadowOf(web).getLastLoadedUrl());
		assertFalse(report.isFinishing());
		js(report, 0, "Report 3", "a+b%20c", 1);
		// Both + and %20 decode to a space.
		assertEquals("a b c", report.url);
		js(report, 0, "Report 3", null, 1);
		// A null back URL clears the stored one.
		assertNull(report.url);

		shadowOf(web).pushEntryToHistory("http://service.example/list");
		shadowOf(web).pushEntryToHistory("http://service.example/report/3");
		js(report, 1, "Reports", "http%3A%2F%2Fservice.example%2Fother", 0);
		// On a top page the back URL is dropped even when one is sent.
		assertNull(report.url);
		bar(report, LEFT).performClick();
		// With no back URL on a top page, the left button finishes the screen without touching the
		// web history, even though history entries exist.
		assertEquals(0, shadowOf(web).getGoBackInvocations());
		assertTrue(report.isFinishing());
		// The returned count is the last one sent, 0.
		assertEquals(0, shadowOf(report).getResultIntent().getIntExtra("newMessage", -1));
	}

	/** Starts the main screen and waits until its grab info (queued after the upgrade check) is applied. */
	private MainActivity startMain(String phone) throws InterruptedException {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivity.createIntent(app, phone))
				.setup().get();
		// Polls up to 500 times at 20 ms, about 10 s, for as long as the loaded flag stays set.
		for (int i = 0; i < 500 && main.loaded; i++) {
			Thread.sleep(20);
			idle();
		}
		assertFalse(main.loaded);
		return main;
	}

	private static void js(OralWebViewActivity activity, int showMenu, String title, String backUrl, int newMessage) {
		((WebViewJsBridge) shadowOf(activity.getWebView()).getJavascriptInterface("op"))
				.updateTitleBar(showMenu, title, backUrl, newMessage, "page");
		// Idles so that any work the call posts to the main thread runs before the caller's
		// checks.
		idle();
	}

	private static void pull(View view, float distance) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// A down, a move halfway, and an up at the full distance, all with one timestamp, make a
		// pull downward.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 10 + distance / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10 + distance, 0));
	}

	private static TextView bar(OralWebViewActivity activity, int child) {
		return (TextView) activity.getTitleBar().getChildAt(child);
	}

	private static String text(OralWebViewActivity activity, int child) {
		return bar(activity, child).getText().toString();
	}

	private static int resOf(android.graphics.drawable.Drawable drawable) {
		// The resource id the drawable was loaded from, so that images can be compared by
		// resource.
		return shadowOf(drawable).getCreatedFromResId();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
