/*
 * Exercises the login dialog that the floating button's user icon opens, starting logged out
 * against a fresh stub server. The test asks the server for a code, reads the issued one back from
 * the server's store, and checks that a wrong code is refused while the issued one logs in. It
 * then logs out from the same icon and checks that the login state, the token and the icon's
 * drawable follow each step.
 */
package com.vallalia.qbug.sdk.ui.fragment;

import static com.vallalia.qbug.sdk.QBugTestSupport.USER;
import static com.vallalia.qbug.sdk.QBugTestSupport.click;
import static com.vallalia.qbug.sdk.QBugTestSupport.idle;
import static com.lantalio.atom.browser.WebPage.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.vallalia.qbug.sdk.QBugTestSupport;
import com.vallalia.qbug.sdk.R;
import com.vallalia.qbug.sdk.logic.LoginManager;
import com.vallalia.qbug.sdk.ui.floatview.FloatView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class LoginFragmentTest {

    private QBugTestSupport qbug;
    private Activity activity;
    private FloatView floatView;

    @Before
    public void setUp() throws Exception {
        qbug = new QBugTestSupport().start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The plain activity gets its floating button from QBug; floatView() asserts there is only
        // one.
        floatView = QBugTestSupport.floatView(activity);
    }

    @After
    public void tearDown() {
        qbug.stop();
    }

    /**
     * Finds a view in the login fragment; non-null text means the view is an EditText and is
     * filled, while null text just returns the view so a button can be clicked.
     */
    private View input(LoginFragment login, int id, String text) {
        View view = login.getView().findViewById(id);
        if (text != null) {
            ((EditText) view).setText(text);
        }
        return view;
    }

    /** The server issues a code; a wrong code is refused, the issued one logs in; log out. */
    @Test
    public void logInWithIssuedCodeThenLogOut() throws Exception {
        click(floatView, USER);
        // The login dialog is the only fragment on this activity, so index 0 is it.
        LoginFragment login = (LoginFragment) activity.getFragmentManager().getFragments().get(0);
        // Mixed case on purpose: the server keeps codes by the lower-case id, and the logged-in id
        // is checked as lower case below.
        input(login, R.id.et_LogId, "Alice");
        input(login, R.id.btn_identifyCode, null).performClick();
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        String code = qbug.issuedCode("Alice");

        // Any code other than the issued one: "000000", or "000001" if that is the code the server
        // issued.
        input(login, R.id.et_identifyCode, code.equals("000000") ? "000001" : "000000");
        input(login, R.id.btn_ensure, null).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(LoginManager.getInstance().isLogin());

        input(login, R.id.et_identifyCode, code);
        // Waits past the 500 ms click guard, or the second press of the confirm button could be
        // ignored.
        idle(600);
        input(login, R.id.btn_ensure, null).performClick();
        waitFor(() -> LoginManager.getInstance().isLogin());
        assertEquals("alice", LoginManager.getInstance().getUser().getLoginId());
        assertEquals(R.drawable.btg_icon_user_pressed,
                shadowOf(((ImageView) floatView.getChildAt(USER)).getDrawable()).getCreatedFromResId());

        // Pressing the user icon while logged in asks to log out; the positive answer clears the
        // login and the token and restores the plain icon.
        click(floatView, USER);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(50);
        assertFalse(LoginManager.getInstance().isLogin());
        assertNull(LoginManager.getInstance().getUser().getToken());
        assertEquals(R.drawable.btg_icon_user_float,
                shadowOf(((ImageView) floatView.getChildAt(USER)).getDrawable()).getCreatedFromResId());
    }
}
