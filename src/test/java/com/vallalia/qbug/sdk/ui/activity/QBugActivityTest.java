/*
 * Drives the bug-report screen end to end under Robolectric against the stub server. setUp logs in
 * through QBugTestSupport, presses the report icon on a plain activity's floating button, and
 * starts QBugActivity from the intent that click recorded, which carries the screenshot path. The
 * helpers send synthetic touches to the tag layout, fill a tag's detail dialog, pick assignees
 * from the search list and press the dialog's confirm button once the click guard has lapsed. The
 * tests cover adding, flipping, moving, editing and deleting tags, submitting with a refused and
 * then an accepted upload, and cancelling; they check results by reading the bugs the stub server
 * stored. Each test gets a fresh server from setUp, and tearDown stops it.
 */
package com.vallalia.qbug.sdk.ui.activity;

import static com.vallalia.qbug.sdk.QBugTestSupport.REPORT;
import static com.vallalia.qbug.sdk.QBugTestSupport.click;
import static com.vallalia.qbug.sdk.QBugTestSupport.idle;
import static com.lantalio.atom.browser.WebPage.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.vallalia.qbug.sdk.QBugConfig;
import com.vallalia.qbug.sdk.QBugTestSupport;
import com.vallalia.qbug.sdk.R;
import com.vallalia.qbug.sdk.adapter.entity.QBugSearchNameListItem;
import com.vallalia.qbug.sdk.logic.LoginManager;
import com.vallalia.qbug.sdk.logic.ThirdListDataProvider;
import com.vallalia.qbug.sdk.ui.floatview.FloatView;
import com.vallalia.qbug.sdk.ui.fragment.BugInfoFragment;
import com.vallalia.qbug.sdk.ui.fragment.SearchAssigneeFragment;
import com.vallalia.qbug.sdk.ui.tag.TagData;
import com.vallalia.qbug.sdk.ui.tag.TagFunctionLayout;
import com.vallalia.qbug.sdk.ui.tag.TagView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class QBugActivityTest {

    private QBugTestSupport qbug;
    /**
     * Path of the screenshot QBugActivity was started with; the tests check the file is removed
     * once the report is sent or a cancel is confirmed.
     */
    private String shot;
    private ActivityController<QBugActivity> controller;
    private QBugActivity bug;
    /**
     * The activity's tag overlay; every synthetic touch goes to it, so all coordinates are in its
     * own space.
     */
    private TagFunctionLayout tags;

    /** Start: logged in, the report icon takes a screenshot and opens QBugActivity with it. */
    @Before
    public void setUp() throws Exception {
        // start() must run before the first activity is built, because it clears QBug's statics
        // and then creates the application that starts QBug.
        qbug = new QBugTestSupport().start();
        // Logs in through the stub store directly, so these tests never pass through the login
        // dialog.
        qbug.logIn("alice");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // click() idles 600 ms first so the floating button's click guard has passed before the
        // report icon is pressed.
        click(QBugTestSupport.floatView(activity), REPORT);
        // Under Robolectric the start is only recorded, so the intent is taken back from the
        // shadow and replayed into a built QBugActivity.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(QBugActivity.class.getName(), intent.getComponent().getClassName());
        shot = intent.getStringExtra("screenShotPath");
        assertTrue(new File(shot).isFile());
        controller = Robolectric.buildActivity(QBugActivity.class, intent).setup();
        bug = controller.get();
        tags = bug.tagFunctionLayout;
        idle(50);
        // Blocks until the assignee data has finished loading from the server, so later searches
        // don't race that load.
        waitFor(() -> ThirdListDataProvider.loadFromServerSuccess);
    }

    @After
    public void tearDown() {
        qbug.stop();
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and the event bypasses the window; the 50 ms idle
        // after it lets handlers posted by the layout run before the next event.
        tags.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        idle(50);
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        // The two 50 ms idles keep the press far shorter than the 1400 ms that longPress waits, so
        // this counts as a tap.
        touch(MotionEvent.ACTION_UP, x, y);
    }

    private float[] centre(TagView tag) {
        // Centre in the parent's coordinates, e.g. left 100 and width 60 give x = 130.
        return new float[]{tag.getLeft() + tag.getWidth() / 2f, tag.getTop() + tag.getHeight() / 2f};
    }

    /** Holds a tag until the long-press menu shows, then presses one of its buttons. */
    private void longPress(TagView tag, int button) {
        float[] c = centre(tag);
        // Only DOWN is sent: with no UP, the 1400 ms idle lets the layout's long-press timer fire
        // and show its menu.
        touch(MotionEvent.ACTION_DOWN, c[0], c[1]);
        idle(1400);
        // As these tests use it, the neutral button opens the tag's dialog for editing and the
        // positive button deletes the tag.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle(50);
    }

    private <T extends Fragment> T top(Class<T> type) {
        List<Fragment> fragments = bug.getFragmentManager().getFragments();
        // The most recently added fragment; get() throws if there is none, and cast() throws
        // ClassCastException if it is not of the asked type.
        return type.cast(fragments.get(fragments.size() - 1));
    }

    /** Fills the open tag dialog: text, and the first assignee of the server's search (or of the recent list). */
    private BugInfoFragment fill(String text, String query) throws Exception {
        BugInfoFragment info = top(BugInfoFragment.class);
        ((EditText) info.getView().findViewById(R.id.bug_info)).setText(text);
        ListView list = assignees(info, query);
        // Picks row 0 of the list, handing performItemClick a freshly built row view.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle(50);
        return info;
    }

    /** Opens the dialog's assignee list: the server's answer to query, or the recent picks. */
    private ListView assignees(BugInfoFragment info, String query) throws Exception {
        // Clicking the assignee row pushes a SearchAssigneeFragment, which top() then finds as the
        // newest fragment.
        info.getView().findViewById(R.id.assigneeGroupView).performClick();
        idle(50);
        View search = top(SearchAssigneeFragment.class).getView();
        if (query != null) {
            ((SearchView) search.findViewById(R.id.btg_info_search_view)).setQuery(query, false);
        }
        ListView list = search.findViewById(R.id.btg_info_search_list);
        // Waits until the adapter shows rows and, for a query, until the first row matches it, so
        // a stale list from an earlier search is not picked.
        waitFor(() -> list.getAdapter().getCount() > 0 && (query == null
                || ((QBugSearchNameListItem) list.getAdapter().getItem(0)).getQtalk().contains(query)));
        return list;
    }

    private void ensure(BugInfoFragment info) {
        // Waits 600 ms so the confirm button's 500 ms guard has lapsed since the last click in the
        // dialog.
        idle(600);
        info.getView().findViewById(R.id.btg_btn_ensure).performClick();
        idle(50);
    }

    /** Tags added (at most 3) with their details, flipped, moved, edited (recent assignees latest first), deleted. */
    @Test
    public void tagsAddFlipMoveEditDelete() throws Exception {
        int w = tags.getWidth(), h = tags.getHeight();
        // Sizes come from the layout pass done by setup(); zero would mean no layout yet, and
        // every tap coordinate below would be meaningless.
        assertTrue(w > 0 && h > 0);

        // A tap on empty space adds a tag at that point and opens its dialog.
        tap(w / 4f, h / 4f);
        BugInfoFragment info = fill("按钮无响应", "wei");
        View v = info.getView();
        // One click on the type row gives the type 1 asserted below, which the later edit shows as
        // an improvement.
        v.findViewById(R.id.typeGroupView).performClick();
        v.findViewById(R.id.priorityGroupView).performClick();
        ((RadioGroup) v.findViewById(R.id.priorityCheckBoxGroupView)).check(R.id.priority_circleView_3);
        // the priorities opened again: the checked one picked again closes them
        idle(600);
        v.findViewById(R.id.priorityGroupView).performClick();
        assertEquals(View.VISIBLE, v.findViewById(R.id.priorityCheckBoxGroupView).getVisibility());
        ((RadioGroup) v.findViewById(R.id.priorityCheckBoxGroupView)).check(R.id.priority_circleView_3);
        assertEquals(View.GONE, v.findViewById(R.id.priorityCheckBoxGroupView).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.bug_info).getVisibility());
        // the assignee picker opened again searches again
        idle(600);
        v.findViewById(R.id.assigneeGroupView).performClick();
        idle(50);
        // Keeps the last SearchAssigneeFragment still added instead of using top(), so this does
        // not assume the picker is the newest fragment.
        SearchAssigneeFragment picker = null;
        for (Fragment f : bug.getFragmentManager().getFragments()) {
            if (f instanceof SearchAssigneeFragment && f.isAdded()) {
                picker = (SearchAssigneeFragment) f;
            }
        }
        ((SearchView) picker.getView().findViewById(R.id.btg_info_search_view)).setQuery("wei", false);
        ListView again = picker.getView().findViewById(R.id.btg_info_search_list);
        // The query repeats the earlier one, so a non-empty list is enough here.
        waitFor(() -> again.getAdapter().getCount() > 0);
        again.performItemClick(again.getAdapter().getView(0, null, again), 0, 0);
        idle(50);
        ((EditText) v.findViewById(R.id.rId)).setText("42");
        ensure(info);
        // The first tag's data, checked field by field against what the dialog was given.
        TagData first = tags.getTagList().get(0).getTagData();
        assertEquals("按钮无响应", first.getText());
        assertEquals(1, first.getType());
        assertEquals(3, first.getLevel());
        assertEquals(42, first.getResultId());
        assertEquals("wei.zhang", first.getUser());
        assertEquals("张伟", first.getUserName());

        tap(w * 3 / 4f, h / 2f);
        ensure(fill("文字被截断", "fang"));
        tap(w / 4f, h * 3 / 4f);
        ensure(fill("图片模糊", "na"));
        // A fourth tap, with three tags already placed, is refused with a toast and adds no tag.
        tap(w / 2f, h / 2f);
        assertEquals("最多可添加3个bug标签", ShadowToast.getTextOfLatestToast());
        assertEquals(3, tags.getTagList().size());

        TagView second = tags.getTagList().get(1);
        // The second tag starts pointing left; a short tap on an existing tag flips it instead of
        // adding one.
        assertEquals(TagView.LEFT_DIRECTION, second.getDir());
        float[] c = centre(second);
        tap(c[0], c[1]);
        assertEquals(TagView.RIGHT_DIRECTION, second.getDir());

        TagView third = tags.getTagList().get(2);
        int left = third.getLeft();
        float x = third.getTagData().getPointX();
        c = centre(third);
        // Drag by (+40, -30): the view's left must move by exactly 40, e.g. 100 to 140, and the
        // stored point must move right with it.
        touch(MotionEvent.ACTION_DOWN, c[0], c[1]);
        touch(MotionEvent.ACTION_MOVE, c[0] + 40, c[1] - 30);
        touch(MotionEvent.ACTION_UP, c[0] + 40, c[1] - 30);
        assertEquals(left + 40, third.getLeft());
        assertTrue(third.getTagData().getPointX() > x);

        longPress(third, DialogInterface.BUTTON_NEUTRAL);
        info = top(BugInfoFragment.class);
        assertEquals("图片模糊", ((EditText) info.getView().findViewById(R.id.bug_info)).getText().toString());
        // A null query shows the recent picks, latest first, so the three picks made by the fill
        // calls come back in reverse order.
        ListView recent = assignees(info, null);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < recent.getAdapter().getCount(); i++) {
            names.append(((QBugSearchNameListItem) recent.getAdapter().getItem(i)).getName()).append(' ');
        }
        assertEquals("李娜 王芳 张伟 ", names.toString()); // latest pick first
        recent.performItemClick(recent.getAdapter().getView(0, null, recent), 0, 0);
        idle(50);
        ((EditText) info.getView().findViewById(R.id.bug_info)).setText("图片模糊不清");
        ensure(info);
        assertEquals("图片模糊不清", third.getTagData().getText());

        // the first tag, an improvement, shows as one when edited
        longPress(tags.getTagList().get(0), DialogInterface.BUTTON_NEUTRAL);
        info = top(BugInfoFragment.class);
        assertEquals(bug.getString(R.string.btg_improve), ((TextView) info.getView().findViewById(R.id.btg_type_tv)).getText().toString());
        ensure(info);

        // The positive button deletes the tag: the list drops to two and no longer holds it.
        longPress(second, DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, tags.getTagList().size());
        assertFalse(tags.getTagList().contains(second));
    }

    /** Submit needs a tag; it uploads the screenshot, then inserts the bug with every tag; a refused upload can be retried. */
    @Test
    public void submitUploadsThenInsertsTheBug() throws Exception {
        // QBugActivity has its own floating button; reporting before any tag is placed only shows
        // a toast.
        FloatView own = QBugTestSupport.floatView(bug);
        click(own, REPORT);
        assertEquals("请先添加bug标签", ShadowToast.getTextOfLatestToast());

        int w = tags.getWidth(), h = tags.getHeight();
        tap(w / 4f, h / 4f);
        BugInfoFragment info = fill("按钮无响应", "wei");
        ((Spinner) info.getView().findViewById(R.id.menu2)).setSelection(1);
        // Each selection is followed by an idle so its listener runs before the next change.
        idle(50);
        ((Spinner) info.getView().findViewById(R.id.menu3)).setSelection(1);
        idle(50);
        ensure(info);
        tap(w * 3 / 4f, h / 2f);
        // With a null query the assignee comes from the recent list, so this tag gets the first
        // tag's pick, checked below in the second label.
        ensure(fill("文字被截断", null));

        String token = LoginManager.getInstance().getUser().getToken();
        // A token the server never issued makes the screenshot upload fail; the activity must stay
        // open so the report can be sent again.
        LoginManager.getInstance().getUser().setToken("expired");
        click(own, REPORT);
        waitFor(() -> "上传图片失败请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(bug.isFinishing());

        LoginManager.getInstance().getUser().setToken(token);
        // With the real token restored, the same report goes through and the activity finishes.
        click(own, REPORT);
        waitFor(bug::isFinishing);
        // Runs the lifecycle to destroy before checking that the screenshot file is gone.
        controller.pause().stop().destroy();
        assertFalse(new File(shot).exists());

        JSONObject[] bugs = qbug.bugs();
        assertEquals(1, bugs.length);
        // The one stored bug holds both tags, in the order they were added.
        JSONArray labels = bugs[0].getJSONArray("bugs");
        assertEquals(2, labels.size());
        assertEquals("按钮无响应", labels.getJSONObject(0).getString("text"));
        assertEquals("wei.zhang", labels.getJSONObject(1).getString("user"));
        String url = bugs[0].getString("imageURL");
        assertTrue(url.startsWith(QBugConfig.hostUrl + "images/"));
        // The image URL's last segment names the uploaded file in the server's image folder, which
        // must not be empty.
        assertTrue(new File(qbug.store.imageDir, url.substring(url.lastIndexOf('/') + 1)).length() > 0);
        assertEquals("22", bugs[0].getString("versionId")); // the version chosen in tag 1 stands in tag 2
        // The stored id is the one used at login in setUp.
        assertEquals("alice", bugs[0].getString("loginId"));
        assertTrue(bugs[0].getString("userOperation").contains(QBugActivity.class.getName() + " : onCreate()"));
        assertTrue(JSON.parseObject(bugs[0].getString("environment")).containsKey("model"));
    }

    /** The cross and back ask first; only a confirmed cancel drops the screenshot, and nothing is sent. */
    @Test
    public void cancelAsksThenDropsTheScreenshot() throws Exception {
        // Within QBugActivity the user icon asks before cancelling; the negative answer keeps the
        // activity and the screenshot.
        click(QBugTestSupport.floatView(bug), QBugTestSupport.USER);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(50);
        assertFalse(bug.isFinishing());
        assertTrue(new File(shot).exists());

        bug.onBackPressed();
        // Back also asks; only the positive answer finishes, deletes the screenshot, and leaves
        // the server with no bug.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(50);
        assertTrue(bug.isFinishing());
        assertFalse(new File(shot).exists());
        assertEquals(0, qbug.bugs().length);
    }
}
