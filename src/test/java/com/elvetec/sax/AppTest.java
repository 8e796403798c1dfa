/*
 * Robolectric tests that drive the app through its screens against a real HTTP server process,
 * NieuwsStub, started once per class on a free port. The helpers chain: start opens ActMain and
 * waits for the first list, openDetail taps a row and builds ActDetail from the captured intent,
 * and openComments taps that page's button and builds ActComments. Loads run on real background
 * threads, so tests poll with until, which also drains the main looper where results are posted.
 * Backend.BASE_URL and Global.itemsList are reset before each test.
 */
package com.elvetec.sax;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.ActionMenuItemView;
import com.elvetec.sax.activities.ActComments;
import com.elvetec.sax.activities.ActDetail;
import com.elvetec.sax.activities.ActMain;
import com.elvetec.sax.fragments.FragContent;
import com.elvetec.sax.xml.NieuwsItem;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The jobs, each begun where a user begins it, against stubs/NieuwsStub.java started here.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
	static Process stub;
	static int port;

	@BeforeClass
	public static void startStub() throws Exception {
		// Binding to port 0 lets the OS pick a free port, which is then released and handed to the
		// server process.
		ServerSocket socket = new ServerSocket(0);
		port = socket.getLocalPort();
		socket.close();
		// Runs the single-file source with the same JDK as the tests. The relative path requires
		// the working directory to be the project root.
		stub = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/NieuwsStub.java", "" + port).redirectErrorStream(true).start();
		// Blocks until the server prints its ready line, so no test sends a request before the
		// server listens.
		new BufferedReader(new InputStreamReader(stub.getInputStream())).readLine();
	}

	@AfterClass
	public static void stopStub() {
		stub.destroy();
	}

	@Before
	public void setUp() {
		backend("/");
		// Otherwise a list left by an earlier test could be picked up by ActDetail.
		Global.itemsList = null;
	}

	static void backend(String path) {
		// backend("/fout/") aims requests at a path where the server registers no handler, so
		// every request fails. backend("/") restores the working paths.
		Backend.BASE_URL = "http://localhost:" + port + path;
	}

	static void idle() {
		// Runs every task already queued on the paused main looper, such as posted list updates.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets background work end and runs what it posts, until done or 5 seconds have passed. */
	static void until(BooleanSupplier done) throws InterruptedException {
		// until(() -> false) therefore simply waits the full time so pending background work can
		// finish.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle();
		}
	}

	static ListView start(int count) throws InterruptedException {
		ActMain act = Robolectric.setupActivity(ActMain.class);
		ListView list = (ListView) act.findViewById(android.R.id.list);
		// The first category loads when ActMain's list navigation makes its initial selection.
		until(() -> list.getCount() == count);
		assertEquals(count, list.getCount());
		return list;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static ActDetail openDetail(int position) throws InterruptedException {
		ListView list = start(10);
		list.getChildAt(position).performClick();
		// Robolectric records the started activity instead of launching it, so the intent is taken
		// here and built by hand.
		Intent intent = shadowOf((ActMain) list.getContext()).getNextStartedActivity();
		assertEquals(ActDetail.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ActDetail.class, intent).setup().get();
	}

	static View page(ActDetail act, int position) {
		// Pages are found by the tag FragmentPagerAdapter gives them, made of the pager id and the
		// position.
		return act.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
	}

	static ActComments openComments(int position) throws InterruptedException {
		ActDetail detail = openDetail(position);
		page(detail, position).findViewById(R.id.button).performClick();
		ActComments act = Robolectric.buildActivity(ActComments.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		// Checks that the button put exactly this page's article into Global.activeItem.
		assertEquals(detail.data.get(position), Global.activeItem);
		return act;
	}

	@Test
	public void startShowsFirstCategoryAndSwitchesCategory() throws Exception {
		ListView list = start(10);
		ActMain act = (ActMain) list.getContext();
		// Index 2 selects the third category, which holds one article whose row has its image
		// hidden.
		act.getSupportActionBar().setSelectedNavigationItem(2);
		idle();
		ListView columns = (ListView) act.findViewById(android.R.id.list);
		until(() -> columns.getChildCount() == 1);
		assertEquals("Column: de winter komt", text(columns.getChildAt(0), R.id.title));
		assertEquals(View.GONE, columns.getChildAt(0).findViewById(R.id.image).getVisibility());
		// A FragContent without a "cat" argument. The assertion expects the activity to be
		// finishing afterwards.
		act.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new FragContent()).commit();
		idle();
		assertTrue(act.isFinishing());
	}

	@Test
	public void withoutNetworkToastsAndFinishes() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// This makes getActiveNetworkInfo return null, so Utils.isNetworkAvailable reports false.
		shadowOf(cm).setActiveNetworkInfo(null);
		ActMain act = Robolectric.setupActivity(ActMain.class);
		assertEquals(act.getString(R.string.geen_internet_verbinding_probeer_het_later_opnieuw), ShadowToast.getTextOfLatestToast());
		assertTrue(act.isFinishing());
	}

	@Test
	public void rowsShowTitleSubtitleAndThumbnail() throws Exception {
		View row = start(10).getChildAt(0);
		assertEquals("Nieuw zwembad open", text(row, R.id.title));
		assertEquals("11-12-2026 09:00 | 2 reacties", text(row, R.id.subtitle));
		ImageView image = (ImageView) row.findViewById(R.id.image);
		until(() -> ((BitmapDrawable) image.getDrawable()).getBitmap() != null);
		// The server scales images to the requested width, so a bitmap 120 pixels wide shows the
		// row asked for width 120.
		assertEquals(120, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void scrollingToTheEndAppendsPagesUntilOneIsEmpty() throws Exception {
		ListView list = start(10);
		backend("/fout/");
		// Selecting the last row asks for the next page. On the failing path that load fails once,
		// is logged under "Backend" and adds no rows.
		list.setSelection(9);
		until(() -> false);
		assertEquals(10, list.getCount());
		int failures = ShadowLog.getLogsForTag("Backend").size();
		assertEquals(1, failures);
		backend("/");
		// Moving the selection away and back makes the end-of-list request again.
		list.setSelection(8);
		list.setSelection(9);
		until(() -> list.getCount() == 11);
		assertEquals("Kermis keert terug", ((NieuwsItem) list.getItemAtPosition(10)).title);
		// Asks for a third page, which comes back empty.
		list.setSelection(10);
		until(() -> false);
		// After the empty third page no request is made: one would fail and be logged.
		backend("/fout/");
		list.setSelection(0);
		list.setSelection(10);
		until(() -> false);
		assertEquals(11, list.getCount());
		assertEquals(failures, ShadowLog.getLogsForTag("Backend").size());
	}

	@Test
	public void refreshReloadsAllLoadedWithRotatingView() throws Exception {
		ListView list = start(10);
		list.setSelection(9);
		until(() -> list.getCount() == 11);
		ActionMenuItemView button = (ActionMenuItemView) ((ActMain) list.getContext()).getWindow().getDecorView().findViewById(R.id.menu_refresh);
		android.view.MenuItem item = button.getItemData();
		// While reloading, the refresh item's action view carries an animation, and it is removed
		// when done. The count staying at 11 shows both loaded pages were reloaded.
		button.performClick();
		assertNotNull(item.getActionView().getAnimation());
		until(() -> item.getActionView() == null);
		assertNull(item.getActionView());
		assertEquals(11, list.getCount());
	}

	@Test
	public void tapOpensTheArticleAndSwipingShowsTheNext() throws Exception {
		ActDetail act = openDetail(1);
		// ActDetail took the list and cleared the global.
		assertNull(Global.itemsList);
		ViewPager pager = (ViewPager) act.findViewById(R.id.pager);
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(2);
		idle();
		View page = page(act, 2);
		assertEquals("Drukte op de markt", text(page, R.id.title));
		assertEquals("Drukte op de markt.", text(page, R.id.content).trim());
		ImageView image = (ImageView) page.findViewById(R.id.image);
		until(() -> ((BitmapDrawable) image.getDrawable()).getBitmap() != null);
		// The page's image was requested at the screen width, so its bitmap is exactly that wide.
		assertEquals(act.getResources().getDisplayMetrics().widthPixels, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void longPressSharesOrReadsTheArticle() throws Exception {
		ListView list = start(10);
		ActMain act = (ActMain) list.getContext();
		list.getChildAt(1).performLongClick();
		// The first dialog entry shares the article as plain text. The second opens it in
		// ActDetail at the pressed position.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent share = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals("Treinen rijden weer", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("http://localhost:8080/artikel/2", share.getStringExtra(Intent.EXTRA_TEXT));
		list.getChildAt(1).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(1, shadowOf(act).getNextStartedActivity().getIntExtra("position", -1));
	}

	@Test
	public void commentsButtonListsTheComments() throws Exception {
		ListView list = (ListView) openComments(0).findViewById(android.R.id.list);
		idle();
		assertEquals("Jan", text(list.getChildAt(0), R.id.posted_by));
		assertEquals("12-12-2026 10:15", text(list.getChildAt(0), R.id.posted_on));
		assertEquals("Mooi nieuws!", text(list.getChildAt(0), R.id.posted));
		// The second article has no comments, so the empty view shows its message.
		ActComments none = openComments(1);
		assertEquals(none.getString(R.string.er_zijn_nog_geen_reacties), text(none.getWindow().getDecorView(), R.id.empty));
	}

	@Test
	public void postingACommentShowsItAndTheServerKeepsIt() throws Exception {
		ActComments act = openComments(3);
		View form = act.findViewById(R.id.comment_block);
		act.getWindow().getDecorView().findViewById(R.id.menu_comment).performClick();
		assertEquals(View.VISIBLE, form.getVisibility());
		View button = act.findViewById(R.id.button);
		button.performClick();
		assertEquals(act.getString(R.string.vul_alle_velden_in), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		((EditText) act.findViewById(R.id.name)).setText("Kees");
		((EditText) act.findViewById(R.id.email)).setText("kees@voorbeeld.nl");
		((EditText) act.findViewById(R.id.comment)).setText("Goed & wel");
		backend("/fout/");
		button.performClick();
		// The button is disabled while the post runs and is enabled again once it fails.
		until(button::isEnabled);
		assertEquals(act.getString(R.string.er_is_iets_mis_gegaan_met_het_toevoegen_van_de_reactie), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		backend("/");
		ListView list = (ListView) act.findViewById(android.R.id.list);
		button.performClick();
		until(() -> list.getCount() == 1);
		// Advances main-looper time by one second before checking that the form is hidden.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, form.getVisibility());
		assertEquals("Kees", text(list.getChildAt(0), R.id.posted_by));
		assertEquals("Goed & wel", text(list.getChildAt(0), R.id.posted));
		// The "&" survived the round trip, so the comment was URL-encoded before
		// Backend.addComment. Start 3 with count 1 reads the commented article back from the
		// server.
		assertEquals("Goed & wel", Backend.getItems(1, 3, 1).get(0).comments.get(0).comment);
		// Leaving the screen while a post is in flight.
		button.performClick();
		// Removes the comments fragment while a post is in flight. The following five-second wait
		// lets the reply arrive after removal, and the test passes only if that does not crash.
		act.getSupportFragmentManager().beginTransaction().remove(act.getSupportFragmentManager().findFragmentById(android.R.id.content)).commit();
		until(() -> false);
	}
}
