/*
 * Covers the posts tab, MainFrag3: its feed with paging and refresh, likes, the own-posts and
 * commented tabs, posting with camera and album pictures, and the post detail with its comments.
 * Posts and comments are created through the server endpoints before a screen opens, and login
 * state is switched by editing the "my_message" preferences, so each screen is built after the
 * data it should show. The helpers shift row indexes past the header row and run the main looper
 * until the list, a toast or a stored server record catches up. A ContentProvider registered under
 * the media authority answers the camera and album lookups.
 */
package com.zenvora.dentist.a3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.zenvora.besidethedentist.R;
import com.zenvora.dentist.TestHelper;
import com.zenvora.dentist.bean.Bean_tooth1;
import com.zenvora.dentist.helper.Bimp;
import com.zenvora.dentist.staticfinal.StaticUtil;
import com.zenvora.dentist.tool.TestPicActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PostsTest {
	/**
	 * The application context, used for preferences and file paths.
	 */
	private Context context;

	@Before
	public void setUp() throws Exception {
		TestHelper.server();
		// the picture lists are static; other screens' tests may leave pictures there
		Bimp.drr.clear();
		Bimp.bmp.clear();
		context = RuntimeEnvironment.getApplication();
	}

	/** MainFrag3 in a plain support FragmentActivity, added as MainActivity adds it; the list once loaded. */
	private FragmentActivity host() throws Exception {
		// setupActivity runs create, start and resume before the fragment is added.
		FragmentActivity act = Robolectric.setupActivity(FragmentActivity.class);
		act.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MainFrag3()).commit();
		// Waits on the list so every caller gets a host whose first page is already shown.
		list(act);
		return act;
	}

	private static Object tab(FragmentActivity act) {
		// The fragment currently in main3_fl, which changes as the tab buttons swap it.
		return act.getSupportFragmentManager().findFragmentById(R.id.main3_fl);
	}

	private ListView list(final Activity act) throws Exception {
		// The count includes a header row and a footer row, so more than 2 means at least one post
		// has arrived.
		TestHelper.idleUntil(() -> act.findViewById(R.id.listview_main3) != null
				&& ((ListView) act.findViewById(R.id.listview_main3)).getCount() > 2);
		return (ListView) act.findViewById(R.id.listview_main3);
	}

	private static Bean_tooth1 bean(ListView list, int row) {
		// Row 0 is list position 1, just past the header.
		return (Bean_tooth1) list.getItemAtPosition(row + 1);
	}

	private static View row(ListView list, int row) {
		// A new view for the row, built without a recycled view.
		return list.getAdapter().getView(row + 1, null, list);
	}

	private static int image(View row, int id) {
		// The drawable resource the image was created from, so icons are compared by resource id.
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static String newPost(String user_id, String title) throws Exception {
		// Creates a post with a title for user_id through URL76 and returns the new post's "tid".
		return JSON.parseObject(TestHelper.post(StaticUtil.URL76, "user_id=" + user_id + "&title=" + title))
				.getString("tid");
	}

	private static void click(View v) {
		v.performClick();
		// Runs the work the click posted to the main looper before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Pulls up once (the footer) and waits for the page or a toast. */
	private static void more(ListView list) throws Exception {
		// Row and toast counts are taken before the tap, so the wait ends on either a longer list
		// or a new toast, such as the one shown for an empty page.
		int rows = list.getCount(), toasts = ShadowToast.shownToastCount();
		click(list.getAdapter().getView(rows - 1, null, list));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		TestHelper.idleUntil(() -> list.getCount() > rows || ShadowToast.shownToastCount() > toasts);
	}

	@Test
	public void feedPagesRefreshesAndTogglesTheText() throws Exception {
		// Nine posts are created, and the last one's id is kept as tid.
		String uid = TestHelper.login(context).getString("user_id"), tid = null;
		for (int i = 0; i < 9; i++)
			tid = newPost(uid, "feed" + i);
		FragmentActivity act = host();
		ListView list = list(act);
		// Nine posts fill page 1 with 8 rows, so the ninth, feed0, falls to page 2.
		assertEquals(8, list.getCount() - 2);
		Bean_tooth1 first = bean(list, 0);
		assertEquals(tid, first.getId());
		View row = row(list, 0);
		assertEquals(first.getInputtime(), text(row, R.id.tooth_item_time));
		assertEquals("0", text(row, R.id.tooth_item_zansum));
		assertEquals("0", text(row, R.id.tooth_item_pingsum));
		assertEquals(R.drawable.video_background_pic, image(row, R.id.tool_item_picBig));
		assertEquals(R.drawable.tooth_hand, image(row, R.id.tooth_item_zan));
		assertEquals(R.drawable.tooth_mess, image(row, R.id.tooth_item_ping));

		// the eye shows and hides the text strip
		View strip = row.findViewById(R.id.tool_item_picBig_top);
		assertEquals(View.GONE, strip.getVisibility());
		// The eye icon opens the strip with the title, feed8 here, and switches to its clicked
		// image; a second click hides the strip again.
		click(row.findViewById(R.id.tooth_item_guanzhu));
		assertEquals(View.VISIBLE, strip.getVisibility());
		assertEquals("feed8", text(row, R.id.tooth_item_picBig_t1));
		assertEquals(R.drawable.tooth_eye_clicked, image(row, R.id.tooth_item_guanzhu));
		click(row.findViewById(R.id.tooth_item_guanzhu));
		assertEquals(View.GONE, strip.getVisibility());
		// the row reused for an untitled post shows no title
		bean(list, 1).setTitle(null);
		// Position 2 is row 1; handing in row as the recycled view checks that a null title clears
		// the text that row held.
		list.getAdapter().getView(2, row, list);
		assertEquals("", text(row, R.id.tooth_item_picBig_t1));

		// the footer loads page 2; pulling down reloads page 1
		more(list);
		assertEquals("feed0", bean(list, 8).getTitle());
		// past the end the server answers "0": that page is asked again once new posts fill it
		int shown;
		// Tapping the footer until the count stops growing reaches the end, where the server
		// answers "0" and no rows are added.
		do {
			shown = list.getCount();
			more(list);
		} while (list.getCount() > shown);
		// After eight more posts, the next footer tap brings rows, so the count goes past shown.
		for (int i = 0; i < 8; i++)
			newPost(uid, "more" + i);
		more(list);
		assertTrue(list.getCount() > shown);
		// A drag at x 0 from y 0 to y 600 pulls the list down to reload page 1, and the second
		// that follows lets the delayed load run.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 600, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 600, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Back to a single page of 8 posts after the refresh.
		TestHelper.idleUntil(() -> list.getCount() - 2 == 8);
		assertEquals(tid, bean(list, 0).getId());
	}

	@Test
	public void likeNeedsLoginTogglesAndIsKept() throws Exception {
		JSONObject user = TestHelper.login(context);
		final String uid = user.getString("user_id"), tid = newPost(uid, "like");
		// Removing only user_id leaves the other stored login fields in place, yet the next host
		// treats the user as logged out.
		context.getSharedPreferences("my_message", 0).edit().remove("user_id").commit();
		FragmentActivity act = host();
		ListView list = list(act);
		View row = row(list, 0);
		click(row.findViewById(R.id.tooth_item_zan));
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		click(row.findViewById(R.id.tooth_item_ping));
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		// The comment button, logged out, starts no detail screen.
		assertEquals(null, shadowOf(act).getNextStartedActivity());

		// Putting user_id back logs the same user in again, and a new host reads it.
		context.getSharedPreferences("my_message", 0).edit().putString("user_id", uid).commit();
		act = host();
		list = list(act);
		row = row(list, 0);
		assertEquals(tid, bean(list, 0).getId());
		click(row.findViewById(R.id.tooth_item_zan));
		// The toast, count, icon and colour change right after the click, while the server's
		// praises count is waited for below.
		assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1", text(row, R.id.tooth_item_zansum));
		assertEquals(R.drawable.tooth_hand_clicked, image(row, R.id.tooth_item_zan));
		assertEquals(context.getResources().getColor(R.color.a0_clicked_pink),
				((TextView) row.findViewById(R.id.tooth_item_zansum)).getCurrentTextColor());
		TestHelper.idleUntil(() -> "1".equals(TestHelper.server().stored("posts").stream()
				.filter(p -> tid.equals(p.getString("id"))).findFirst().get().getString("praises")));
		click(row.findViewById(R.id.tooth_item_zan));
		assertEquals("取消点赞", ShadowToast.getTextOfLatestToast());
		assertEquals("0", text(row, R.id.tooth_item_zansum));
		assertEquals(R.drawable.tooth_hand, image(row, R.id.tooth_item_zan));
		// After the unlike, the server has no like record for this post and user.
		TestHelper.idleUntil(() -> TestHelper.server().stored("likes").stream()
				.noneMatch(l -> tid.equals(l.getString("ref")) && uid.equals(l.getString("user_id"))));
		// A third click likes the post again, leaving a stored like for the reload below to show.
		click(row.findViewById(R.id.tooth_item_zan));
		TestHelper.idleUntil(() -> TestHelper.server().stored("likes").stream()
				.anyMatch(l -> tid.equals(l.getString("ref")) && uid.equals(l.getString("user_id"))));

		// the reloaded list shows the like
		row = row(list(host()), 0);
		// The reloaded host's rows come from the server, so the like shown is the one kept there.
		assertEquals("1", text(row, R.id.tooth_item_zansum));
		assertEquals(R.drawable.tooth_hand_clicked, image(row, R.id.tooth_item_zan));
	}

	@Test
	public void myPostsTabNeedsLoginAndListsOwnPosts() throws Exception {
		// A first user posts, then all preferences are cleared so the guest host has no login.
		JSONObject other = TestHelper.login(context);
		newPost(other.getString("user_id"), "others");
		context.getSharedPreferences("my_message", 0).edit().clear().commit();
		FragmentActivity guest = host();
		click(guest.findViewById(R.id.main3_rb_b));
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		click(guest.findViewById(R.id.main3_rb_c));
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		// Both refused tab clicks leave the feed fragment, Tooth_Frag1, in place.
		assertTrue(tab(guest) instanceof Tooth_Frag1);

		String uid = TestHelper.login(context).getString("user_id");
		// A second user logs in and posts once, so exactly one post belongs to them.
		String mine = newPost(uid, "mine");
		FragmentActivity act = host();
		click(act.findViewById(R.id.main3_rb_b));
		TestHelper.idleUntil(() -> tab(act) instanceof Tooth_Frag2);
		ListView list = list(act);
		// One row besides the header and footer: only the user's own post.
		assertEquals(1, list.getCount() - 2);
		assertEquals(mine, bean(list, 0).getId());
		// nothing commented yet: the server answers "0"
		click(act.findViewById(R.id.main3_rb_c));
		TestHelper.idleUntil(() -> "加载完成".equals(ShadowToast.getTextOfLatestToast()));
		// The tab still switches to Tooth_Frag3 after the empty answer.
		assertTrue(tab(act) instanceof Tooth_Frag3);
	}

	@Test
	public void recreatedTabShowsOneFeed() throws Exception {
		ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
		c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MainFrag3()).commit();
		shadowOf(Looper.getMainLooper()).idle();
		// After recreate, main3_fl must hold exactly one child, the restored tab's view.
		c.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ((ViewGroup) c.get().findViewById(R.id.main3_fl)).getChildCount());
	}

	/** The media provider: the album's pictures, one row per file; a scanned camera file keeps its file URI. */
	public static class Pictures extends ContentProvider {
		/**
		 * Set before the provider is queried, and static because Robolectric builds the provider
		 * instance itself.
		 */
		static String path;

		public boolean onCreate() {
			return true;
		}

		/**
		 * Puts a file URI for the path passed as arg under EXTRA_STREAM.
		 */
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Adds one row of "1" and path whatever columns are asked for; MatrixCursor.addRow
			// throws IllegalArgumentException unless the projection has exactly two columns.
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(new Object[] { "1", path });
			return c;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static void picture(String path) throws Exception {
		// Creates the parent directories first so the stream can open in a directory that doesn't
		// exist yet.
		new File(path).getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(path);
		// A blank 40 × 30 bitmap saved as JPEG at quality 90, giving a real decodable file for the
		// screens to read.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	@Test
	public void postingNeedsTextAndPicturesAndShowsInTheFeed() throws Exception {
		TestHelper.login(context);
		ActivityController<Tooth_Post> controller = Robolectric.buildActivity(Tooth_Post.class).setup();
		final Tooth_Post post = controller.get();
		// Submitting checks the text first and the pictures second, so each toast is reached by
		// filling in one more field.
		click(post.findViewById(R.id.main_right_wancheng));
		assertEquals("请输入文字描述", ShadowToast.getTextOfLatestToast());
		((TextView) post.findViewById(R.id.a3_post_e1)).setText("two pictures");
		click(post.findViewById(R.id.main_right_wancheng));
		assertEquals("请上传图片", ShadowToast.getTextOfLatestToast());

		// a camera shot
		Pictures.path = context.getExternalFilesDir(null) + "/album.jpg";
		// Registers Pictures under the media store authority so the post screen's media queries
		// and calls reach it.
		Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
		GridView grid = (GridView) post.findViewById(R.id.limeage_post_gridview);
		// Position 0 of the empty picture grid is the add cell, which opens the popup.
		grid.performItemClick(null, 0, 0);
		click(post.pop.getContentView().findViewById(R.id.popup_camera));
		Intent camera = shadowOf(post).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The file is written where the camera intent's EXTRA_OUTPUT points, then an OK result
		// with no data is delivered.
		picture(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shadowOf(post).receiveResult(camera, Activity.RESULT_OK, null);
		// A pause and resume after the result, as on return from the camera; the picture reaches
		// bmp on a worker, hence the wait.
		controller.pause().resume();
		TestHelper.idleUntil(() -> Bimp.bmp.size() == 1);
		// One picture plus the add cell.
		assertEquals(2, grid.getAdapter().getCount());

		// a picture from the album
		picture(Pictures.path);
		// With one picture in place, the add cell is at position 1.
		grid.performItemClick(null, 1, 0);
		click(post.pop.getContentView().findViewById(R.id.popup_album));
		// The album button starts TestPicActivity, whose first grid item is then picked and
		// confirmed.
		Intent album = shadowOf(post).getNextStartedActivity();
		assertEquals(TestPicActivity.class.getName(), album.getComponent().getClassName());
		TestPicActivity picker = Robolectric.buildActivity(TestPicActivity.class, album).setup().get();
		((GridView) picker.findViewById(R.id.pic_grid)).performItemClick(null, 0, 0);
		click(picker.findViewById(R.id.main_right));
		// back twice at once, and 发布 before the pictures are compressed: it waits for them
		// (holding bmp stalls a worker that fills bmp itself)
		synchronized (Bimp.bmp) {
			controller.pause().resume().pause().resume();
			click(post.findViewById(R.id.main_right_wancheng));
			TestHelper.idleUntil(() -> post.isFinishing());
		}
		// Once the lock is released the worker runs, and the stored post is waited for until it
		// has both thumbnails.
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		TestHelper.idleUntil(() -> TestHelper.server().stored("posts").stream()
				.anyMatch(p -> "two pictures".equals(p.getString("title")) && p.getJSONArray("thumb").size() == 2));
		controller.destroy();

		FragmentActivity act = host();
		ListView list = list(act);
		assertEquals("two pictures", bean(list, 0).getTitle());
		assertEquals(2, bean(list, 0).getThumbarr().size());
		final ImageView pic = (ImageView) row(list, 0).findViewById(R.id.tool_item_picBig);
		// The big picture arrives later as a BitmapDrawable, so the wait ends only once its bitmap
		// is set.
		TestHelper.idleUntil(() -> pic.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) pic.getDrawable()).getBitmap() != null);
		assertTrue(((BitmapDrawable) pic.getDrawable()).getBitmap() != null);
	}

	@Test
	public void detailShowsThePostAndTakesComments() throws Exception {
		// a post by another user, with two pictures and one comment
		JSONObject other = TestHelper.login(context);
		final String tid = newPost(other.getString("user_id"), "detail");
		// One comment by the author through URL74, before any screen opens.
		TestHelper.post(StaticUtil.URL74, "user_id=" + other.getString("user_id") + "&tid=" + tid + "&content=first");
		String path = context.getExternalFilesDir(null) + "/pic.jpg";
		picture(path);
		// A one-element array so the anonymous callback can count the finished uploads.
		final int[] uploaded = new int[1];
		for (int i = 0; i < 2; i++) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("tid", tid);
			params.put("uploadfile", new File(path));
			// Two uploads of the same file through URL77 attach two pictures to the post; the
			// callback counts every reply whatever its status.
			new AQuery(context).ajax(StaticUtil.URL77, params, String.class, new AjaxCallback<String>() {
				@Override
				public void callback(String url, String json, com.androidquery.callback.AjaxStatus status) {
					uploaded[0]++;
				}
			});
		}
		TestHelper.idleUntil(() -> uploaded[0] == 2);
		// A second user logs in, so the comments below come from someone other than the author.
		String uid = TestHelper.login(context).getString("user_id");

		// the picture opens the detail
		FragmentActivity act = host();
		ListView list = list(act);
		View row = row(list, 0);
		// Opened from the picture, the detail leaves the comment box unfocused; opened from the
		// comment button below, it focuses the box.
		click(row.findViewById(R.id.tool_item_picBig));
		Intent intent = shadowOf(act).getNextStartedActivity();
		assertEquals(Tooth_Frag_Info.class.getName(), intent.getComponent().getClassName());
		Tooth_Frag_Info info = Robolectric.buildActivity(Tooth_Frag_Info.class, intent).setup().get();
		assertEquals("detail", text(info.getWindow().getDecorView(), R.id.tooth_info_title));
		assertEquals(2, ((LinearLayout) info.findViewById(R.id.tooth_info_pics)).getChildCount());
		LinearLayout comments = (LinearLayout) info.findViewById(R.id.tooth_info_comments);
		assertEquals(1, comments.getChildCount());
		assertEquals("first", text(comments.getChildAt(0), R.id.tooth_ping_content));
		assertEquals("1", text(info.getWindow().getDecorView(), R.id.tooth_info_pingsum));
		assertFalse(info.findViewById(R.id.tooth_info_edit).hasFocus());

		// the comment button opens it with the box ready
		click(row.findViewById(R.id.tooth_item_ping));
		intent = shadowOf(act).getNextStartedActivity();
		assertTrue(intent.getBooleanExtra("messFlag", false));
		// Kept as a controller so the screen can be paused and resumed after the logout at the
		// end.
		ActivityController<Tooth_Frag_Info> controller = Robolectric.buildActivity(Tooth_Frag_Info.class, intent).setup();
		info = controller.get();
		final TextView edit = (TextView) info.findViewById(R.id.tooth_info_edit);
		assertTrue(edit.hasFocus());
		click(info.findViewById(R.id.tooth_info_submit));
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		edit.setText("nice teeth");
		click(info.findViewById(R.id.tooth_info_submit));
		TestHelper.idleUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		comments = (LinearLayout) info.findViewById(R.id.tooth_info_comments);
		// The new comment follows the earlier one, at index 1.
		assertEquals(2, comments.getChildCount());
		assertEquals("nice teeth", text(comments.getChildAt(1), R.id.tooth_ping_content));
		assertEquals("2", text(info.getWindow().getDecorView(), R.id.tooth_info_pingsum));
		assertEquals("", edit.getText().toString());
		assertTrue(TestHelper.server().stored("comments").stream()
				.anyMatch(c -> tid.equals(c.getString("ref")) && uid.equals(c.getString("user_id"))));

		// the post now shows in the commented tab
		FragmentActivity again = host();
		// The commented tab now lists this post first, since this user has commented on it.
		click(again.findViewById(R.id.main3_rb_c));
		TestHelper.idleUntil(() -> tab(again) instanceof Tooth_Frag3);
		assertEquals(tid, bean(list(again), 0).getId());

		// logged out, a comment is refused
		context.getSharedPreferences("my_message", 0).edit().remove("user_id").commit();
		// Paused and resumed after user_id is removed, so the screen picks up the logout before
		// the submit.
		controller.pause().resume();
		edit.setText("again");
		click(info.findViewById(R.id.tooth_info_submit));
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
	}
}
