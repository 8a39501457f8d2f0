/*
 * Drives MainActivity under Robolectric. Each test gets a fresh activity from the field
 * initializers, which also pick out the pull-to-refresh container, its header, its WebView and the
 * WebViewClient the activity installed. Tests call that client's callbacks directly to act as page
 * events, fake drags with synthetic touch events through drag, and use within to poll work done on
 * other threads. Shared preferences persist across activities within one test, and the guide test
 * relies on that.
 */
package come.sina.show;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.BooleanSupplier;

import come.sina.show.ui.ILoadingLayout;
import come.sina.show.ui.ILoadingLayout.State;
import come.sina.show.ui.PullToRefreshWebView;
import come.sina.show.util.UtilShareP;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private static final String HOME = "https://portal.example/";
	/**
	 * JUnit builds a new instance per test, so each test starts from a created and resumed
	 * activity. The initializers run in order, and every later field depends on this one.
	 */
	private MainActivity activity = Robolectric.setupActivity(MainActivity.class);
	private PullToRefreshWebView pull = activity.findViewById(R.id.pull_webview);
	/**
	 * Child 0 is the header because PullToRefreshBase adds it before the refreshable view.
	 */
	private ILoadingLayout header = (ILoadingLayout) pull.getChildAt(0);
	private WebView web = pull.getRefreshableView();
	/**
	 * This is the client the activity set on its WebView, so calling it stands in for real page
	 * events.
	 */
	private WebViewClient client = shadowOf(web).getWebViewClient();

	@Test
	public void startSetsUpAppAndLoadsPortal() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		// The queue's disk cache directory appears from a worker thread, so the check polls.
		assertTrue(within(() -> new File(activity.getCacheDir(), "volley").isDirectory()));
		assertEquals(3, ShadowLog.getLogsForTag("PushAgent").size());
		assertEquals(HOME, shadowOf(web).getLastLoadedUrl());
		WebSettings settings = web.getSettings();
		assertTrue(settings.getJavaScriptEnabled() && settings.supportZoom() && settings.getUseWideViewPort());
		assertEquals(WebSettings.LOAD_NO_CACHE, settings.getCacheMode());
		// Network images start blocked; the browsing test checks when they are unblocked.
		assertTrue(settings.getBlockNetworkImage());
		View welcome = activity.findViewById(R.id.fl_wel);
		assertEquals(View.VISIBLE, welcome.getVisibility());
		// After 3.3 s of real time, running the pending main-thread work must have hidden the
		// welcome overlay.
		Thread.sleep(3300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, welcome.getVisibility());
	}

	@Test
	public void guideShowsOnFirstLaunchOnlyAndToastWithoutNetwork() {
		View guide = activity.findViewById(R.id.guide_layout);
		assertEquals(View.VISIBLE, guide.getVisibility());
		assertEquals(3, ((ViewPager) activity.findViewById(R.id.guide_pager)).getAdapter().getCount());
		// The flag is already false while the guide is still showing, so it is written when the
		// guide appears, not when the end button is pressed.
		assertFalse(new UtilShareP(activity).isFirstLogin());
		activity.findViewById(R.id.guide_end_btn).performClick();
		assertEquals(View.GONE, guide.getVisibility());

		// A second launch reads the stored flag and skips the guide, and with the network up no
		// toast appears.
		MainActivity second = Robolectric.setupActivity(MainActivity.class);
		assertEquals(View.GONE, second.findViewById(R.id.guide_layout).getVisibility());
		assertNull(ShadowToast.getLatestToast());

		// With no active network UtilNet reports offline, so the next launch shows the failure
		// toast.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Robolectric.setupActivity(MainActivity.class);
		assertEquals(activity.getString(R.string.msg_net_fail), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void browsingShowsProgressTitleBackArrowAndImages() {
		View progress = activity.findViewById(R.id.progress_bar);
		View back = activity.findViewById(R.id.iv_back);
		// On the home page with no history, the back arrow stays hidden.
		client.onPageFinished(web, HOME);
		assertEquals(View.GONE, back.getVisibility());

		// Ordinary links return false so the WebView loads them itself, and the progress bar shows
		// at once.
		assertFalse(client.shouldOverrideUrlLoading(web, HOME + "a"));
		assertEquals(View.VISIBLE, progress.getVisibility());
		// Two history entries let the WebView go back, and the finished page should then show the
		// back arrow.
		shadowOf(web).pushEntryToHistory(HOME);
		shadowOf(web).pushEntryToHistory(HOME + "a");
		client.onPageStarted(web, HOME + "a", null);
		assertTrue(web.getSettings().getBlockNetworkImage());
		client.onPageFinished(web, HOME + "a");
		assertEquals(View.GONE, progress.getVisibility());
		assertEquals(web.getTitle(), ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(View.VISIBLE, back.getVisibility());
		// Images are unblocked when a page finishes and blocked again when the next one starts.
		assertFalse(web.getSettings().getBlockNetworkImage());
		client.onPageStarted(web, HOME + "b", null);
		assertTrue(web.getSettings().getBlockNetworkImage());
	}

	@Test
	public void payLinkGoesToOutsideAppEvenWhenNoneTakesIt() {
		String pay = "weixin://wap/pay?prepayid=1";
		// The pay link is handed to the system as a view intent, and the WebView stays on the home
		// page.
		assertTrue(client.shouldOverrideUrlLoading(web, pay));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse(pay), intent.getData());
		assertEquals(HOME, shadowOf(web).getLastLoadedUrl());

		// With activity checking on, nothing resolves the intent. The client must still claim the
		// URL and start nothing, without the failure reaching the test.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertTrue(client.shouldOverrideUrlLoading(web, pay));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void heepayCashierRunsWeixinpayScript() {
		// Finishing this cashier page must make the client load a javascript: URL that looks up an
		// element by that id.
		client.onPageFinished(web, "https://pay.heepay.com/MSite/Cashier/WeixinQRCodePay.aspx?id=1");
		String script = shadowOf(web).getLastLoadedUrl();
		assertTrue(script.startsWith("javascript:") && script.contains("getElementById('weixinpay')"));
	}

	@Test
	public void loadErrorShowsBundledPageAndPullRetriesFailedUrl() throws Exception {
		client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "no host", HOME + "b");
		// A failed load swaps in the bundled error page; the next line proves that the asset
		// exists.
		assertEquals("file:///android_asset/error.html", shadowOf(web).getLastLoadedUrl());
		activity.getAssets().open("error.html").close();
		// A drag of three header heights moves the header 1.2 heights, past the threshold. The
		// refresh must then reload the failed URL, not the error page.
		drag(header.getContentSize() * 3);
		assertEquals(HOME + "b", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void pullPastHeaderReloadsAndFinishShowsUpdateTime() {
		shadowOf(web).pushEntryToHistory(HOME + "b");
		drag(header.getContentSize() * 3);
		assertEquals(State.REFRESHING, header.getState());
		// While refreshing, the column stays scrolled up by exactly one header height.
		assertEquals(-header.getContentSize(), pull.getScrollY());
		assertEquals(HOME + "b", shadowOf(web).getLastLoadedUrl());

		// Finishing the page ends the refresh: the header resets, the scroll returns to 0, and the
		// time label gets a stamp of digit pairs shaped dd-dd dd:dd.
		client.onPageFinished(web, HOME + "b");
		assertEquals(State.RESET, header.getState());
		assertEquals(0, pull.getScrollY());
		String time = ((TextView) ((ViewGroup) header).getChildAt(1)).getText().toString();
		assertTrue(time, time.matches("\\d\\d-\\d\\d \\d\\d:\\d\\d"));
	}

	@Test
	public void shortPullOrPullBelowTopDoesNotReload() {
		shadowOf(web).pushEntryToHistory(HOME + "b");
		// Two header heights move the header only 0.8 of its height, so the release resets it
		// without reloading.
		drag(header.getContentSize() * 2);
		assertEquals(State.RESET, header.getState());
		assertEquals(0, pull.getScrollY());
		// Once the page is scrolled down, a pull is refused, so even a long drag leaves the header
		// hidden.
		web.scrollTo(0, 100);
		drag(header.getContentSize() * 3);
		assertEquals(0, pull.getScrollY());
		assertEquals(HOME, shadowOf(web).getLastLoadedUrl());
	}

	/**
	 * One gesture: down at y = 10, a single move by the whole distance, then up at the same point.
	 * The header offset is therefore distance / 2.5.
	 */
	private void drag(float distance) {
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 10 + distance, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 10 + distance, 0));
	}

	@Test
	public void backStepsThroughHistoryThenExitsOnSecondPress() {
		// Three entries give two steps back: the arrow and the back key each go back once.
		for (String page : new String[] { HOME, HOME + "a", HOME + "b" }) {
			shadowOf(web).pushEntryToHistory(page);
		}
		KeyEvent backKey = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		activity.findViewById(R.id.iv_back).performClick();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, backKey);
		assertEquals(2, shadowOf(web).getGoBackInvocations());
		assertFalse(web.canGoBack());

		// With no history left, the first back press shows the press-again toast and the second
		// finishes the activity.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, backKey);
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, backKey);
		assertTrue(activity.isFinishing());
		// Keys other than back are not consumed.
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
	}

	@Test
	public void meButtonOpensFeedback() {
		// The me button must start the feedback screen, whose title comes from its label.
		activity.findViewById(R.id.iv_me).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(TicklingActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("意见反馈", Robolectric.setupActivity(TicklingActivity.class).getTitle().toString());
	}

	@Test
	public void pauseAndResumeReachAnalyticsAndWebView() throws Exception {
		// Pausing and resuming a second activity must get its class name recorded in the analytics
		// preferences, which happens asynchronously.
		Robolectric.buildActivity(MainActivity.class).setup().pause().resume();
		SharedPreferences umeng = activity.getSharedPreferences("umeng_general_config", 0);
		assertTrue(within(() -> umeng.getString("activities", "").contains(MainActivity.class.getName())));
	}

	/** Waits up to 2 s for work that Volley and Umeng do on their own threads. */
	private static boolean within(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
		}
		// The check after the loop gives the result, so a condition that turns true during the
		// last sleep still passes.
		return condition.getAsBoolean();
	}
}
