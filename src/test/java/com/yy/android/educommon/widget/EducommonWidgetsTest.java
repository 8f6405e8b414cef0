/*
 * Exercises the shared widgets and helpers under Robolectric, driving each one the way a screen
 * would: the title bar, the button dialog, the pinned expandable list with its adapter, the list
 * adapter base class, the seek bar, toasts, hashing and device info. Two pieces of state are
 * shared. The log list is filled by the dialog listener and by the pinned header's configure
 * callback. The header field is set by pinnedList and read back after layout. JUnit builds a fresh
 * instance per test, so each test starts with an empty log, and it is cleared before each check
 * that reads it.
 */
package com.yy.android.educommon.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.database.DataSetObserver;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import com.yy.android.educommon.ViewIds;
import com.yy.android.educommon.adapter.AbstractBaseAdapter;
import com.yy.android.educommon.util.DeviceInfo;
import com.yy.android.educommon.util.Md5Hash;
import com.yy.android.educommon.util.ToastUtil;
import com.yy.android.educommon.video.CSeekBar;
import com.yy.android.oralpractice.ui.activity.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** educommon's widgets and helpers, as the app's screens use them. */
@RunWith(RobolectricTestRunner.class)
public class EducommonWidgetsTest {

	/**
	 * Holds entries of the form "button <which>" and "<group>@<alpha>", in the order the callbacks
	 * ran.
	 */
	private final List<String> log = new ArrayList<String>();

	/**
	 * Appends " showing" when the dialog is still up as the listener runs. The bare "[button 2]"
	 * and "[button 1]" asserted below therefore show that a button press closes the dialog before
	 * its listener is called.
	 */
	private final OnDialogButtonClickListener recorder = new OnDialogButtonClickListener() {
		public void onButtonClick(CommonDialog dialog, int which) {
			log.add("button " + which + (dialog.isShowing() ? " showing" : ""));
		}
	};

	/** Groups of rows 40 px high; the pinned header shows the group name and logs its alpha. */
	class Groups extends PinnedExpandableListAdapter<String, String> {
		Groups(List<Pair<String, List<String>>> groups) {
			super(groups);
		}

		/**
		 * Builds a new 40 px TextView on every call and ignores convertView. The header offsets
		 * asserted below are worked out from this 40 px row height.
		 */
		View row(ViewGroup parent, Object text) {
			TextView view = new TextView(parent.getContext());
			view.setText(String.valueOf(text));
			view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
			return view;
		}

		public View getGroupView(int group, boolean expanded, View convertView, ViewGroup parent) {
			return row(parent, getGroup(group));
		}

		public View getChildView(int group, int child, boolean last, View convertView, ViewGroup parent) {
			return row(parent, getChild(group, child));
		}

		/**
		 * Maps the flat child position to its group through getSectionForPosition, shows that
		 * group's name and logs it with the alpha the list passed in.
		 */
		public void configurePinnedHeader(View v, int position, int alpha) {
			((TextView) v).setText(String.valueOf(getGroup(getSectionForPosition(position))));
			log.add(((TextView) v).getText() + "@" + alpha);
		}
	}

	/**
	 * For example, groups(2, 3) gives G0 with g0c0 and g0c1, and G1 with g1c0 to g1c2. With no
	 * counts it gives an empty adapter.
	 */
	private Groups groups(int... counts) {
		List<Pair<String, List<String>>> list = new ArrayList<Pair<String, List<String>>>();
		for (int i = 0; i < counts.length; i++) {
			List<String> children = new ArrayList<String>();
			for (int c = 0; c < counts[i]; c++) {
				children.add("g" + i + "c" + c);
			}
			list.add(Pair.create("G" + i, children));
		}
		return new Groups(list);
	}

	private TextView header;

	/**
	 * Every group is expanded so its child rows are laid out. The header is 60 px high, taller
	 * than a 40 px row. The exact 300 x 400 measure and layout pass is what makes the list
	 * configure the pinned header for the first time.
	 */
	private PinnedExpandableListView pinnedList(Activity activity, Groups adapter) {
		PinnedExpandableListView list = new PinnedExpandableListView(activity);
		list.setAdapter(adapter);
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			list.expandGroup(i);
		}
		header = new TextView(activity);
		header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 60));
		list.setPinnedHeaderView(header);
		list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 300, 400);
		return list;
	}

	/**
	 * The press is at y 20, the vertical middle of the 40 px bar. The result is whether the bar
	 * consumed it.
	 */
	private static boolean touchDown(CSeekBar bar, float x) {
		return bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 20, 0));
	}

	@Test
	public void widgetsAndHelpers() {
		// TitleBar from the About layout's styled attributes; its left button runs the screen's listener.
		Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		TitleBar bar = (TitleBar) about.findViewById(com.yy.android.oralpractice.R.id.aboutactivity_titlebar);
		TextView title = (TextView) bar.getChildAt(0);
		// Text sizes are read back in pixels, so an 18 sp size is expected as 18 × scaledDensity.
		float scaled = about.getResources().getDisplayMetrics().scaledDensity;
		assertEquals("关于", bar.getTitle().toString());
		assertEquals(0xFFFFFFFF, title.getCurrentTextColor());
		assertEquals(18 * scaled, title.getTextSize(), 0.01);
		assertEquals(14 * scaled, ((TextView) bar.getChildAt(3)).getTextSize(), 0.01);
		assertNotNull(((TextView) bar.getChildAt(1)).getCompoundDrawables()[0]);
		// The left button's click runs the About screen's listener, which finishes that activity.
		bar.getChildAt(1).performClick();
		assertTrue(about.isFinishing());

		// The upgrade prompt's dialog: title, message and two buttons reporting which was pressed.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		new CommonDialogBuilder(activity).setTitle("v2.0").setMessage("notes")
				.setPositiveButton("update", recorder).setNegativeButton("later", recorder).show();
		CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
		assertEquals("v2.0", ((TextView) dialog.findViewById(ViewIds.common_dialog_tv_title)).getText().toString());
		assertEquals("notes", ((TextView) dialog.findViewById(ViewIds.common_dialog_tv_message)).getText().toString());
		// The right button reports which = 2.
		dialog.findViewById(ViewIds.comment_dialog_right_button).performClick();
		assertEquals("[button 2]", log.toString());

		// The pinned list takes only its own adapter type and pins the first group's header.
		log.clear();
		// Any adapter that is not a PinnedExpandableListAdapter is rejected with
		// IllegalArgumentException, null included. fail() runs only if no exception is thrown.
		try {
			new PinnedExpandableListView(activity).setAdapter((ExpandableListAdapter) null);
			fail();
		} catch (IllegalArgumentException expected) {
		}
		pinnedList(activity, groups(2, 3));
		// Full alpha 255 while the first group's header sits at top 0. Its bottom is then its own
		// 60 px height.
		assertEquals("G0@255", log.get(log.size() - 1));
		assertEquals(60, header.getBottom());

		AbstractBaseAdapter<String> items = new AbstractBaseAdapter<String>(activity, Arrays.asList("a", "b")) {
			public View getView(int position, View convertView, ViewGroup parent) {
				return null;
			}
		};
		// A one-element array, so the anonymous observer can count changes.
		final int[] changes = {0};
		items.registerDataSetObserver(new DataSetObserver() {
			public void onChanged() {
				changes[0]++;
			}
		});
		items.addData("c");
		// Index 9 is past the end, so the list stays [a, b, c]. The call still counts as a change:
		// the four calls below give 4.
		items.addData(9, "x");
		// Inserting at 0 gives [z, a, b, c]. Removing index 1 then drops a, which leaves [z, b,
		// c].
		items.addData(0, "z");
		items.removeData(1);
		assertEquals("[z, b, c]", items.getDatas().toString());
		assertEquals(4, changes[0]);

		// The seek bar ignores presses in its side padding, and off-thumb taps when tapping is
		// prevented (the first tap moved the thumb to the middle).
		CSeekBar seek = new CSeekBar(activity);
		// The bar is 200 px wide with 16 px padding, so presses are accepted only from x 16 to
		// 184. Both 5 and 190 fall outside that range.
		seek.setPadding(16, 0, 16, 0);
		seek.layout(0, 0, 200, 40);
		assertFalse(touchDown(seek, 5));
		assertFalse(touchDown(seek, 190));
		assertTrue(touchDown(seek, 100));
		seek.setPreventTapping(true);
		assertFalse(touchDown(seek, 40));
		assertTrue(touchDown(seek, 100));

		ToastUtil.show(activity, "first");
		ToastUtil.show(activity, "");
		ToastUtil.show(activity, "second");
		// Only the latest toast is checked.
		assertEquals("second", ShadowToast.getTextOfLatestToast());

		// Expects the 32-digit lowercase hex form.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Hash.md5("abc"));
		String info = DeviceInfo.getDeviceInfo(activity);
		// Passing info as the message shows the whole string if the check fails.
		assertTrue(info, info.contains("versionName=1.0.0") && info.contains("versionCode=1"));
	}

	@Test
	public void sectionsPositionsAndPinnedHeaderStates() {
		// Child counts 3, 2, 4: sections start at 0, 3 and 5; positions count children only.
		Groups g = groups(3, 2, 4);
		// Section indexes are clamped. -1 gives the first start, 0, and 9 gives the last start, 5.
		assertEquals(0, g.getPositionForSection(-1));
		assertEquals(5, g.getPositionForSection(2));
		assertEquals(5, g.getPositionForSection(9));
		assertEquals(0, g.getSectionForPosition(0));
		assertEquals(0, g.getSectionForPosition(2));
		assertEquals(1, g.getSectionForPosition(3));
		assertEquals(2, g.getSectionForPosition(8));
		// Position 9 is past the 9 children, so it belongs to no section.
		assertEquals(-1, g.getSectionForPosition(9));
		assertEquals("[G0, G1, G2]", Arrays.toString(g.getSections()));
		assertEquals(PinnedExpandableListAdapter.PINNED_HEADER_VISIBLE, g.getPinnedHeaderState(1));
		// A group's last child is PUSHED_UP (2 for G0, 4 for G1), except in the last group.
		// Position 8 ends the list, so it stays VISIBLE.
		assertEquals(PinnedExpandableListAdapter.PINNED_HEADER_PUSHED_UP, g.getPinnedHeaderState(2));
		assertEquals(PinnedExpandableListAdapter.PINNED_HEADER_PUSHED_UP, g.getPinnedHeaderState(4));
		assertEquals(PinnedExpandableListAdapter.PINNED_HEADER_VISIBLE, g.getPinnedHeaderState(8));
		assertEquals(PinnedExpandableListAdapter.PINNED_HEADER_GONE, g.getPinnedHeaderState(-1));
		assertEquals(PinnedExpandableListAdapter.PINNED_HEADER_GONE, groups().getPinnedHeaderState(0));

		// A pushed-up header (60 px) slides above the first row's bottom (40 px) and fades to match.
		// The list's positions count group rows: 3, 6 and 9 are children 2, 4 and 6.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PinnedExpandableListView list = pinnedList(activity, g);
		log.clear();
		for (int position : new int[] {3, 6, 9}) {
			// Called directly, without scrolling, so the first row stays at 0 to 40. A pushed-up
			// 60 px header then sits at 40 - 60 = -20, and 40 of its 60 px show. 170 is 255 × 40 /
			// 60.
			list.configurePinnedHeaderView(position);
			log.add("top " + header.getTop());
		}
		assertEquals("[G0@170, top -20, G1@170, top -20, G2@255, top 0]", log.toString());
	}

	@Test
	public void pinnedHeaderAfterScrollNullHeaderAndLateAdapter() {
		// Scrolled to G0's last child (list position 3, after the G0 row): G0's header is pushed up.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PinnedExpandableListView list = pinnedList(activity, groups(3, 2, 8));
		// The new measure and layout pass applies the selection. G0's last child becomes the first
		// row, so the header is pushed up by the same 20 px.
		list.setSelection(3);
		list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 300, 400);
		assertEquals("G0@170", log.get(log.size() - 1));
		assertEquals(-20, header.getTop());

		// Removing the shown header: the list still draws.
		list.setPinnedHeaderView(null);
		// Must not throw once the header view is gone.
		list.draw(new Canvas(Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888)));

		// A header set before the adapter survives a layout pass.
		PinnedExpandableListView early = new PinnedExpandableListView(activity);
		early.setPinnedHeaderView(new TextView(activity));
		early.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		// Passes if layout completes without an adapter.
		early.layout(0, 0, 300, 400);
	}

	@Test
	public void titleBarTakesCustomViewWithoutLayoutParams() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TitleBar bar = new TitleBar(activity);
		TextView custom = new TextView(activity);
		// The custom view has no layout params of its own. The check is that its container becomes
		// visible.
		bar.setRightCustomView(custom);
		assertEquals(View.VISIBLE, ((View) custom.getParent()).getVisibility());
	}

	@Test
	public void builderParamsDecideWhatTheDialogShows() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Only a title and a positive button: no message panel, no right button, the divider shows.
		CommonDialog dialog = new CommonDialogBuilder(activity).setTitle("t").setPositiveButton("ok", recorder).show();
		// The builder's dialog cannot be closed by back or by a touch outside.
		assertFalse(shadowOf(dialog).isCancelable());
		assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
		assertEquals(View.GONE, dialog.findViewById(ViewIds.common_dialog_content_panel).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(ViewIds.common_dialog_custom_panel).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(ViewIds.comment_dialog_right_button).getVisibility());
		assertEquals(View.VISIBLE, dialog.findViewById(ViewIds.common_dialog_divider).getVisibility());
		// Sets the dialog's own title view, not just the window title.
		dialog.setTitle("t2");
		assertEquals("t2", ((TextView) dialog.findViewById(ViewIds.common_dialog_tv_title)).getText().toString());
		// The left (positive) button reports which = 1.
		dialog.findViewById(ViewIds.comment_dialog_left_button).performClick();
		assertEquals("[button 1]", log.toString());

		// No title and no buttons: title, both buttons and the divider are hidden.
		dialog = new CommonDialogBuilder(activity).setMessage("m").show();
		assertEquals(View.GONE, dialog.findViewById(ViewIds.common_dialog_tv_title).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(ViewIds.comment_dialog_left_button).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(ViewIds.common_dialog_divider).getVisibility());
	}
}
