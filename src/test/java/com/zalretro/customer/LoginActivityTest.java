/*
 * Drives LoginActivity against the stub server, whose codes map holds the code issued for each
 * phone. Get-code checks the phone number locally, shows "正在发送..." and then counts down from 60
 * seconds once the reply arrives. A second tap before that reply still leaves one countdown. Login
 * checks the phone and the code's six digits locally, shows the server's "验证码错误" for a wrong code,
 * and on success stores a 32-character token, finishes and starts MainActivity.
 */
package com.zalretro.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.zalretro.customer.cloudlingkit.activity.LoginActivity;
import com.zalretro.customer.cloudlingkit.activity.MainActivity;
import com.zalretro.customer.util.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity activity;
    private TextView getCode;

    @Before
    public void setUp() {
        Stub.start();
        // Cleared so a code issued during an earlier test is not taken for this one's.
        StubServer.codes.clear();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        getCode = activity.findViewById(R.id.tv_get_code);
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void getCodeChecksPhoneThenCountsDown() throws Exception {
        // Ten digits, so the phone check fails before any request.
        type(R.id.phone, "1380013800");
        activity.findViewById(R.id.btn_get_code).performClick();
        assertEquals("手机号不合法", ShadowToast.getTextOfLatestToast());
        // The label is unchanged, so no countdown has started.
        assertEquals("获取验证码", getCode.getText().toString());

        type(R.id.phone, Stub.PHONE);
        activity.findViewById(R.id.btn_get_code).performClick();
        assertEquals("正在发送...", getCode.getText().toString());
        Stub.await(() -> getCode.getText().toString().equals("60秒"));
        assertNotNull(StubServer.codes.get(Stub.PHONE));
    }

    @Test
    public void tappingGetCodeTwiceBeforeTheReplyRunsOneCountdown() throws Exception {
        type(R.id.phone, Stub.PHONE);
        activity.findViewById(R.id.btn_get_code).performClick();
        // The second tap lands before the first request's reply has arrived.
        activity.findViewById(R.id.btn_get_code).performClick();
        Stub.await(() -> getCode.getText().toString().equals("60秒"));
        // About a second and a half after "60秒", exactly one tick is expected.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("59秒", getCode.getText().toString());
    }

    @Test
    public void loginChecksInputThenStoresTokenAndOpensMain() throws Exception {
        // Eleven digits but starting with 2, so the phone check fails before the code is checked.
        type(R.id.phone, "23800138000");
        type(R.id.code, "123456");
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals("手机号码不合法", ShadowToast.getTextOfLatestToast());
        type(R.id.phone, Stub.PHONE);
        // Five digits fails the length check.
        type(R.id.code, "12345");
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals("验证码只能是6位", ShadowToast.getTextOfLatestToast());
        // No dialog appeared, so neither local failure went on to a request.
        assertNull(ShadowDialog.getLatestDialog());

        activity.findViewById(R.id.btn_get_code).performClick();
        Stub.await(() -> StubServer.codes.containsKey(Stub.PHONE));
        String code = StubServer.codes.get(Stub.PHONE);
        // Chosen to be sure to differ from the issued code.
        type(R.id.code, code.equals("000000") ? "000001" : "000000");
        activity.findViewById(R.id.btn_login).performClick();
        Stub.await(() -> ShadowToast.getTextOfLatestToast().equals("验证码错误"));
        // A rejected code stores no token.
        assertEquals("", SPUtils.getToken(activity));

        type(R.id.code, code);
        activity.findViewById(R.id.btn_login).performClick();
        Stub.await(() -> activity.isFinishing());
        // A successful login stores the server's 32-character token.
        assertEquals(32, SPUtils.getToken(activity).length());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
