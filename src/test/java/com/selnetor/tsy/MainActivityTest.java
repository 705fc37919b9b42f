/*
 * Drives MainActivity and ResultActivity under Robolectric against a local ApiStub HTTP server,
 * reached through the api.host property that OkhttpUtil reads. Network replies arrive on OkHttp
 * threads and are posted to the main looper, so tests poll with waitFor, which sleeps and idles
 * the looper by turns. Helpers tap drawer entries by position and check which fragment fills
 * maincontent: entries 0 to 2 are the collections, 3 to 5 the text pages and 6 exit.
 */
package com.selnetor.tsy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.*;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.selnetor.tsy.activity.ResultActivity;
import com.selnetor.tsy.fragment.*;
import com.sun.net.httpserver.HttpServer;

import java.net.ServerSocket;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import api.ApiStub;

/** The main screen, and browsing the collections against the API stand-in in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Shared by every test; started once before the class and stopped after it.
	 */
	private static HttpServer api;

	@BeforeClass
	public static void startApi() throws Exception {
		// Port 0 lets the server bind any free port, which pointAtApi reads back.
		api = ApiStub.start(0);
	}

	@AfterClass
	public static void stopApi() {
		api.stop(0);
	}

	@Before
	public void pointAtApi() {
		// Set again before each test because unreachableApiToastsOnListAndDetail points the
		// property at a dead port.
		System.setProperty("api.host", "http://127.0.0.1:" + api.getAddress().getPort());
	}

	/**
	 * Polls up to 250 times, 20 ms apart (about five seconds), idling the main looper each time so
	 * that posts from OkHttp threads run; fails if done is still false at the end.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			idleMainLooper();
		}
		assertTrue(done.getAsBoolean());
	}

	private MainActivity launch() {
		// setup() takes the activity through create, start, resume and visible.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private Fragment content(MainActivity activity) {
		// The fragment that currently fills the maincontent container.
		return activity.getSupportFragmentManager().findFragmentById(R.id.maincontent);
	}

	/** Taps a drawer entry and checks the page that it shows. */
	private View page(MainActivity activity, int entry, Class<?> fragment) {
		((ListView) activity.findViewById(R.id.listView1)).performItemClick(null, entry, entry);
		// Idles so that the fragment transaction commits before its class is checked.
		idleMainLooper();
		assertSame(fragment, content(activity).getClass());
		return content(activity).getView();
	}

	@Test
	public void homePageAtLaunchAndFromHomeIcon() {
		MainActivity activity = launch();
		assertEquals(activity.getString(R.string.app_title), text(activity, R.id.tv_title));
		assertSame(FragmentHome.class, content(activity).getClass());
		page(activity, 3, Fragment5.class);
		// The home icon replaces whatever page is showing and restores the app title.
		activity.findViewById(R.id.imageView_home).performClick();
		idleMainLooper();
		assertSame(FragmentHome.class, content(activity).getClass());
		assertEquals(activity.getString(R.string.app_title), text(activity, R.id.tv_title));
	}

	/** The agreement dialog of this activity (another test's activity may show one too). */
	private Dialog agreement(MainActivity activity) {
		// The dialog's context wraps the activity, so its base context identifies which activity
		// showed it.
		return ShadowDialog.getShownDialogs().stream()
				.filter(dialog -> ((ContextWrapper) dialog.getContext()).getBaseContext() == activity).findFirst()
				.orElse(null);
	}

	@Test
	public void agreementDialogShowsUntilAgreed() throws InterruptedException {
		MainActivity first = launch();
		waitFor(() -> agreement(first) != null);
		agreement(first).findViewById(R.id.btn_agree_high_opion).performClick();
		assertFalse(agreement(first).isShowing());
		MainActivity second = launch();
		// Waits and idles so that a delayed dialog would have had time to show; the agreement
		// given in the first activity carries over, so none appears.
		Thread.sleep(800);
		idleMainLooper();
		assertNull(agreement(second));
	}

	@Test
	public void slideIconOpensDrawerWithSevenEntries() {
		MainActivity activity = launch();
		activity.findViewById(R.id.imageView_Sliding).performClick();
		DrawerLayout drawerLayout = activity.findViewById(R.id.drawerLayout);
		// Robolectric draws no frames, so the test takes the drawer's scroll steps that drawing would.
		for (int i = 0; i < 30; i++) {
			// Each step moves the clock 20 ms, so 30 steps give the drawer 600 ms to settle.
			idleMainLooper(20, TimeUnit.MILLISECONDS);
			drawerLayout.computeScroll();
		}
		assertTrue(drawerLayout.isDrawerOpen(Gravity.START));
		ListView listView = activity.findViewById(R.id.listView1);
		String[] names = { "唐诗", "宋词", "元曲", "版本信息", "用户协议", "隐私政策", "退出" };
		// Labels are checked in drawer order; the index of each name is the position that page()
		// and performItemClick pass.
		assertEquals(names.length, listView.getCount());
		for (int i = 0; i < names.length; i++) {
			View item = listView.getAdapter().getView(i, null, listView);
			assertNotNull(((ImageView) item.findViewById(R.id.recharge_method_icon)).getDrawable());
			assertEquals(names[i], ((TextView) item.findViewById(R.id.recharge_method_name)).getText());
		}
	}

	@Test
	public void pageEntriesShowTheirPageAndTitle() {
		MainActivity activity = launch();
		// Entries 3, 4 and 5 map to the version, agreement and privacy pages, each paired with its
		// title string.
		Class<?>[] pages = { Fragment5.class, Fragment4.class, Fragment6.class };
		int[] names = { R.string.version, R.string.dialogTitle, R.string.ys };
		for (int i = 0; i < pages.length; i++) {
			page(activity, 3 + i, pages[i]);
			assertEquals(activity.getString(names[i]), text(activity, R.id.tv_title));
		}
	}

	private AlertDialog exitDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Confirms that the latest alert is the exit prompt before one of its buttons is pressed.
		assertEquals("你确定要退出吗", shadowOf(dialog).getMessage());
		return dialog;
	}

	@Test
	public void exitEntryAndBackKeyAskBeforeFinishing() {
		MainActivity activity = launch();
		((ListView) activity.findViewById(R.id.listView1)).performItemClick(null, 6, 6);
		// The negative button dismisses and keeps the activity; the back key must then raise the
		// same prompt, whose positive button finishes it.
		exitDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idleMainLooper();
		assertFalse(activity.isFinishing());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		exitDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleMainLooper();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void progressDialogShowsOnceUntilClosed() {
		MainActivity activity = launch();
		MainActivity.showProgressDialog(activity);
		Dialog first = MainActivity.mDialog;
		assertTrue(first.isShowing());
		assertSame(activity, ((ContextWrapper) first.getContext()).getBaseContext());
		// A second call while the dialog is showing must reuse it rather than show another.
		MainActivity.showProgressDialog(activity);
		assertSame(first, ShadowDialog.getLatestDialog());
		MainActivity.closeProgressDialog();
		assertFalse(first.isShowing());
		// After closing, the next call creates a new dialog instead of reshowing the old one.
		MainActivity.showProgressDialog(activity);
		assertNotSame(first, MainActivity.mDialog);
		MainActivity.closeProgressDialog();
	}

	/** Taps a collection's drawer entry and waits for its two works from the stand-in. */
	private ListView works(MainActivity activity, int entry, Class<?> fragment) throws InterruptedException {
		ListView list = (ListView) page(activity, entry, fragment);
		// Waits until the adapter, set only after the reply is parsed, holds the two rows the
		// tests expect.
		waitFor(() -> list.getCount() == 2);
		return list;
	}

	@Test
	public void entriesListTheirCollections() throws InterruptedException {
		Class<?>[] lists = { Fragment1.class, Fragment2.class, Fragment3.class };
		String[] firstTitles = { "静夜思", "如梦令", "天净沙·秋思" };
		int[] names = { R.string.title1, R.string.title2, R.string.title3 };
		for (int i = 0; i < lists.length; i++) {
			// A fresh activity for each collection, so each run starts from the home page.
			MainActivity activity = launch();
			ListView list = works(activity, i, lists[i]);
			assertEquals(activity.getString(names[i]), text(activity, R.id.tv_title));
			assertEquals(firstTitles[i], ((Map<?, ?>) list.getItemAtPosition(0)).get("title"));
		}
	}

	/** Taps a row of a collection's list and opens the work that the tap starts. */
	private ResultActivity openWork(int entry, Class<?> fragment, int row) throws InterruptedException {
		MainActivity activity = launch();
		// Under Robolectric the tap only records the intent, so the test builds ResultActivity
		// from that intent itself.
		works(activity, entry, fragment).performItemClick(null, row, row);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		ResultActivity result = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
		// The author text being set is taken as the sign that the detail reply has been applied.
		waitFor(() -> !text(result, R.id.tv_ts_author_XQ).isEmpty());
		return result;
	}

	@Test
	public void workOpensFilledFromApi() throws InterruptedException {
		ResultActivity tang = openWork(0, Fragment1.class, 0);
		assertEquals("静夜思", text(tang, R.id.tv_ts_title));
		assertEquals("五言绝句", text(tang, R.id.tv_ts_type));
		assertEquals("床前明月光，疑是地上霜。举头望明月，低头思故乡。", text(tang, R.id.tv_ts_content));
		assertEquals("解释：\n床前洒满月光，像地上结了霜。", text(tang, R.id.tv_ts_explanation));
		assertEquals("赏析:\n借月光写思乡之情。", text(tang, R.id.tv_ts_appreciation));
		assertEquals("作者：李白", text(tang, R.id.tv_ts_author_XQ));
		// Fragment3 sends typeId 3; ApiStub omits the type field for yuanqu works, and the type
		// view is expected to be GONE.
		assertEquals("小令", text(openWork(1, Fragment2.class, 1), R.id.tv_ts_type));
		assertEquals(View.GONE, openWork(2, Fragment3.class, 0).findViewById(R.id.tv_ts_type).getVisibility());
	}

	@Test
	public void unknownWorkLeavesViewsEmpty() throws InterruptedException {
		// Detailid 99 matches no line in works.tsv, so ApiStub answers status 205 with msg 没有信息,
		// which the test waits for under tag jso.
		Intent intent = new Intent().putExtra("Detailid", 99).putExtra("typeId", 1);
		ResultActivity result = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
		waitFor(() -> ShadowLog.getLogsForTag("jso").stream().anyMatch(log -> log.msg.equals("没有信息")));
		idleMainLooper();
		assertEquals("", text(result, R.id.tv_ts_title) + text(result, R.id.tv_ts_content));
	}

	@Test
	public void unreachableApiToastsOnListAndDetail() throws Exception {
		// Binding and then closing a socket on port 0 yields a port with nothing listening, so
		// connections are refused and onFailure runs.
		try (ServerSocket socket = new ServerSocket(0)) {
			System.setProperty("api.host", "http://127.0.0.1:" + socket.getLocalPort());
		}
		page(launch(), 0, Fragment1.class);
		// One toast comes from the list's request, then a second from ResultActivity's detail
		// request.
		waitFor(() -> ShadowToast.shownToastCount() == 1);
		Robolectric.buildActivity(ResultActivity.class, new Intent().putExtra("Detailid", 1).putExtra("typeId", 1)).setup();
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("网络开小差了，请稍后再试", ShadowToast.getTextOfLatestToast());
	}
}
