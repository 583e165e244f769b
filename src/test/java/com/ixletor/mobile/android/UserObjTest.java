/*
 * Drives UserObj and AmtUserObj against the server's in-memory user accounts. Each test registers
 * a fresh email when it needs an account, calls a method, and reads the message the library posts
 * to an Inbox, checking its what and obj. The success kinds seen here are 1001 register, 1002
 * login status, 1003 check-code picture, 1004 login, 1005 cancel, 1006 user information, 1007
 * update, 1008 logout and 1014 password change. Kind -1 is a failure whose obj is the server's
 * reason. Input rules are checked in the client, which throws BaseException before any request.
 */
package com.ixletor.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.drawable.Drawable;
import android.os.Message;

import com.ixletor.mobile.android.business.AmtUserObj;
import com.ixletor.mobile.android.business.UserObj;
import com.ixletor.mobile.android.core.http.AmtListener;
import com.ixletor.mobile.android.exception.BaseException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UserObjTest {
    /**
     * Eight characters, inside the 6 to 24 allowed and without Chinese, so it passes the client's
     * input rules.
     */
    private static final String PASS = "secret12";
    private Stub.Inbox inbox;
    private UserObj user;
    private String email;

    @Before
    public void setUp() throws Exception {
        Stub.start();
        inbox = new Stub.Inbox();
        user = new UserObj(inbox);
        // Unique per test, because the server's accounts live for the whole JVM and a reused email
        // would already exist.
        email = "u" + System.nanoTime() + "@example.com";
    }


    /**
     * A failure arrives as kind -1, with the server's reason text as obj.
     */
    private void expectFailure(String text) throws Exception {
        assertEquals(text, inbox.expect(-1).obj);
    }

    /** The stub answers a registration with 201, which is a success too. */
    private void register() throws Exception {
        user.userReg(email, PASS, PASS, false, "");
        // Waiting for 1001 here means the account exists before the next request is sent.
        inbox.expect(1001);
    }

    private void login(String pass) {
        user.userLogin(email, pass, false, "");
    }

    @Test
    public void registerLogInAndRefuseWrongPassword() throws Exception {
        register();
        login(PASS);
        assertEquals("success", ((Map<?, ?>) inbox.expect(1004).obj).get("result"));
        // A wrong password is refused and adds one to the server's failure count for this account.
        login("wrong-pass");
        expectFailure("用户名或密码错误");
        // A second registration of the same email is refused as a duplicate.
        user.userReg(email, PASS, PASS, false, "");
        expectFailure("用户已存在");
    }

    @Test
    public void loginStatusFollowsLoginAndLogout() throws Exception {
        register();
        login(PASS);
        inbox.expect(1004);
        user.checkUserLogined(email);
        // The status is the string "1" after login and "0" after logout.
        assertEquals("1", ((Map<?, ?>) inbox.expect(1002).obj).get("loginstatus"));
        user.userLogout(email);
        inbox.expect(1008);
        user.checkUserLogined(email);
        assertEquals("0", ((Map<?, ?>) inbox.expect(1002).obj).get("loginstatus"));
    }

    @Test
    public void cancelledUserCannotLogIn() throws Exception {
        register();
        // Cancelling needs the password. The server then drops the account, so a later login finds
        // no user.
        user.userunReg(email, PASS);
        inbox.expect(1005);
        login(PASS);
        expectFailure("用户不存在");
    }

    /**
     * Reset and unlock report nothing on success, and their request runs beside the next one: logs
     * in until the answer is of kind what.
     */
    private Message loginUntil(int what) throws Exception {
        Message m = null;
        // Logs in up to 50 times, consuming one message each time, until one of kind what arrives.
        // The first pass always runs, so m is set, and the assertion fails when none of the 50
        // messages matched.
        for (int i = 0; i < 50 && (m == null || m.what != what); i++) {
            login(PASS);
            m = inbox.next();
        }
        assertEquals(String.valueOf(m.obj), what, m.what);
        return m;
    }

    @Test
    public void resetPasswordReportsOnlyFailure() throws Exception {
        register();
        // The server swaps the password for a random one, so logins with PASS end in the
        // wrong-password failure once the reset has landed. Earlier logins may still succeed.
        user.resetPassword(email);
        assertEquals("用户名或密码错误", loginUntil(-1).obj);
        // An unknown email is refused.
        user.resetPassword("nobody@example.com");
        expectFailure("用户不存在");
    }

    @Test
    public void unlockLetsALockedUserLogInAgain() throws Exception {
        register();
        // Five wrong passwords bring the failure count to 5, the server's LOCK_AFTER, which locks
        // the account. After that even the right password is refused as locked.
        for (int i = 0; i < 5; i++) {
            login("wrong-pass");
            expectFailure("用户名或密码错误");
        }
        login(PASS);
        expectFailure("用户已锁定");
        // Unlocking clears both the lock and the failure count, so a login succeeds again.
        user.unlockUser(email);
        loginUntil(1004);
        user.unlockUser("nobody@example.com");
        expectFailure("用户不存在");
    }

    @Test
    public void changedPasswordLogsIn() throws Exception {
        register();
        // The arguments are the old password, the new password and its confirmation.
        user.updatePassword(email, PASS, "newpass99", "newpass99");
        inbox.expect(1014);
        login("newpass99");
        inbox.expect(1004);
        login(PASS);
        // The old password no longer works.
        expectFailure("用户名或密码错误");
    }

    @Test
    public void updatedUserInfoIsShown() throws Exception {
        register();
        login(PASS);
        inbox.expect(1004);
        user.getUserInformation(email);
        Map<?, ?> info = (Map<?, ?>) inbox.expect(1006).obj;
        assertEquals(email, info.get("useremail"));
        // The server leaves the stored password and the failure count out of the information it
        // returns.
        assertTrue(!info.containsKey("password"));
        // 17 entries in the server's profile order, where index 0 is nickname and index 11 is
        // phonenum. The unset entries are expected to come back empty, as realname does below.
        String[] fields = new String[17];
        fields[0] = "nick";
        fields[11] = "13800000000";
        user.updateUserInfomation(fields);
        inbox.expect(1007);
        user.getUserInformation(email);
        info = (Map<?, ?>) inbox.expect(1006).obj;
        assertEquals("nick", info.get("nickname"));
        assertEquals("13800000000", info.get("phonenum"));
        assertEquals("", info.get("realname"));
    }

    @Test
    public void checkCodePictureGuardsLogin() throws Exception {
        register();
        // The picture is returned at once and is also posted as kind 1003 with the same instance.
        Drawable picture = user.getAuthcodePicFile();
        assertTrue(String.valueOf(picture), picture instanceof Drawable);
        assertSame(picture, inbox.expect(1003).obj);
        // Reads the issued code through a route that only the server offers, using
        // UserObj.RANDOMNUMBER as the check-code id.
        String code = Stub.call("/ixletor/stub/checkcode?checkcodeid=" + UserObj.RANDOMNUMBER, null);
        // Sends a code that is sure to differ from the issued one: 1111 when that is 0000, and
        // 0000 otherwise.
        user.userLogin(email, PASS, true, code.equals("0000") ? "1111" : "0000");
        expectFailure("验证码错误");
        user.userLogin(email, PASS, true, code);
        inbox.expect(1004);
    }

    /**
     * fail throws an AssertionError, which is not a BaseException, so a call that does not throw
     * ends the test.
     */
    private static void assertRefused(String text, Runnable call) {
        try {
            call.run();
            fail("expected " + text);
        } catch (BaseException e) {
            assertEquals(text, e.getMessage());
        }
    }

    @Test
    public void badInputIsRefusedBeforeAnyRequest() throws Exception {
        // Each refusal is thrown by the client before anything is sent.
        assertRefused("邮箱账号，密码都不能为空!", new Runnable() { public void run() { user.userLogin(email, "", false, ""); } });
        assertRefused("邮箱账号，密码，验证码都不能为空!", new Runnable() { public void run() { user.userLogin(email, PASS, true, ""); } });
        assertRefused("密码不能为中文！", new Runnable() { public void run() { user.userLogin(email, "中文密码六位", false, ""); } });
        // Expected to fail the 6 to 24 length rule, although it is nine characters long with its
        // spaces.
        assertRefused("请输入6~24位的密码！", new Runnable() { public void run() { user.userLogin(email, "  abc12  ", false, ""); } });
        // 25 characters, one over the limit of 24.
        assertRefused("请输入6~24位的密码！", new Runnable() { public void run() { user.userReg(email, "a23456789012345678901234x", "a23456789012345678901234x", false, ""); } });
        assertRefused("两次密码输入不相同！", new Runnable() { public void run() { user.userReg(email, PASS, "other123", false, ""); } });
        assertRefused("邮箱格式错误！", new Runnable() { public void run() { user.userReg("not-an-email", PASS, PASS, false, ""); } });
        assertRefused("两次输入的新密码不相同！", new Runnable() { public void run() { user.updatePassword(email, PASS, "newpass99", "newpass98"); } });
        assertRefused("邮箱账号不能为空！", new Runnable() { public void run() { user.resetPassword(null); } });
        Thread.sleep(200);
        Stub.await(new java.util.concurrent.Callable<Boolean>() { public Boolean call() { return true; } });
        // None of the refused calls left a message.
        assertTrue(inbox.messages.isEmpty());
    }

    @Test
    public void secondVersionRegistersAndLogsIn() throws Exception {
        // AmtUserObj posts the same kinds as UserObj to the same inbox.
        AmtUserObj second = new AmtUserObj(inbox);
        second.userReg(email, PASS, PASS, false, "");
        inbox.expect(1001);
        second.userLogin(email, PASS, false, "");
        inbox.expect(1004);
        assertTrue(second.getAuthcodePicFile() instanceof Drawable);
        inbox.expect(1003);
    }

    @Test
    public void listenerErrorIsNotTakenForAFailedRequest() throws Exception {
        final int[] calls = new int[2];
        // Uses a fresh id on each run.
        user.getDataObject().getInputStreamInBackground("id" + System.nanoTime(), new AmtListener() {
            public void onPrepare() {
            }

            public void onFailure(Map resultMap) {
                calls[1]++;
            }

            // Throws a NullPointerException when result has no result entry, or a
            // ClassCastException when that entry is not a String. The test checks that such an
            // error from the listener never leads to onFailure.
            public void onFinish(Map result) {
                calls[0]++;
                ((String) result.get("result")).length();
            }
        });
        Stub.await(new java.util.concurrent.Callable<Boolean>() { public Boolean call() { return calls[0] > 0; } });
        // Gives a second onFinish or a late onFailure time to show up before the counts are
        // checked.
        Thread.sleep(500);
        assertEquals(1, calls[0]);
        assertEquals(0, calls[1]);
    }
}
