/*
 * Robolectric tests that drive the account screens end to end against the local ApiServer:
 * automatic login from the welcome screen, login, registration with SMS code, password and
 * profile, a forgotten or changed password, the hotline call and logout. Each test builds
 * activities by hand, takes the intent each one started and builds the next screen from it through
 * the helpers at the bottom, waiting with TestServer.waitFor while server replies come in. The
 * events list is filled through EventBus only while this instance is registered, and the animator
 * duration scale is switched off before each test and back on after it.
 */
package com.teltenex.client.account;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.teltenex.client.R;
import com.teltenex.client.TestServer;
import com.teltenex.client.application.App;
import com.teltenex.client.model.api.response.Member;
import com.teltenex.client.other.location.LocationService;
import com.teltenex.client.presentation.ui.activity.LoginActivity;
import com.teltenex.client.presentation.ui.activity.MainActivity;
import com.teltenex.client.presentation.ui.activity.PhotoPickerActivity;
import com.teltenex.client.presentation.ui.activity.RegisterActivity;
import com.teltenex.client.presentation.ui.activity.SetPasswordActivity;
import com.teltenex.client.presentation.ui.activity.SettingActivity;
import com.teltenex.client.presentation.ui.activity.WelcomeActivity;
import com.teltenex.client.presentation.ui.activity.common.DateChoiceActivity;
import com.teltenex.client.presentation.ui.activity.common.ImageCropActivity;
import com.teltenex.client.presentation.ui.activity.common.WheelChoiceActivity;
import com.teltenex.client.presentation.ui.activity.profile.ProfileEditActivity;
import com.teltenex.client.presentation.ui.fragment.MessageDialog;
import com.teltenex.client.presentation.ui.view.SettingItemView;
import com.teltenex.client.util.PreferenceUtil;
import com.teltenex.server.ApiServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Holds the String events posted on the default EventBus while this instance is registered;
     * only the login test registers it.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * EventBus calls this for each String event; the login test looks in the list for
     * "event_login_success".
     */
    @Subscribe
    public void onEvent(String event) {
        events.add(event);
    }

    @Before
    public void animationsOff() {
        // The home screen's loading wave repeats forever; with animations off (as the developer
        // option does) it ends at once instead of keeping the looper busy.
        ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale", ClassParameter.from(float.class, 0f));
    }

    @After
    public void restore() {
        // setDurationScale is static, so scale 1 has to be restored here or later tests in the
        // same JVM would keep running with animations off.
        ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale", ClassParameter.from(float.class, 1f));
        // Only the login test registers, so the check keeps the other tests from unregistering an
        // object that was never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * A stored member makes WelcomeActivity log in again and open MainActivity; once the server's
     * password has changed, that login is refused and the login and register buttons show again.
     */
    @Test
    public void welcomeWithStoredMemberLogsInAgainOrBringsTheButtonsBack() {
        // signIn leaves a logged-in member stored in the app, which the welcome screen then finds.
        ApiServer.User user = TestServer.signIn();
        // Granting fine location up front is what lets the answer below, which grants only the
        // second permission, still start the location service.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Location granted before: storage refused now still starts the location service.
        shadowOf(welcome).clearStartedServices();
        // The permissions the activity last asked for are answered under request code 100, with
        // the first entry denied and the second granted.
        welcome.onRequestPermissionsResult(100, shadowOf(welcome).getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals(LocationService.class.getName(), shadowOf(welcome).getNextStartedService().getComponent().getClassName());
        // Both buttons stay hidden while the stored login runs.
        assertEquals(View.GONE, welcome.findViewById(R.id.btn_login).getVisibility());
        assertEquals(View.GONE, welcome.findViewById(R.id.btn_register).getVisibility());
        // The welcome screen finishes itself once the stored login succeeds, having started
        // MainActivity.
        TestServer.waitFor(welcome::isFinishing);
        next(welcome, MainActivity.class);

        // The password is changed while holding the store's monitor, so the change cannot
        // interleave with other code that synchronizes on the store.
        synchronized (TestServer.get().store) {
            // With the server's password changed, the automatic login of the next welcome screen
            // fails, which is what the asserts after it expect.
            user.passwd = "changed";
        }
        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The login button becoming visible is the sign that the automatic login was refused.
        TestServer.waitFor(() -> again.findViewById(R.id.btn_login).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, again.findViewById(R.id.btn_register).getVisibility());
        assertFalse(again.isFinishing());
        tap(again, R.id.btn_login);
        // The login button leads to LoginActivity.
        next(again, LoginActivity.class);
    }

    /**
     * Typing groups the phone 3-4-4, and the button is enabled only for a valid number and a
     * six-character password. A wrong password shows the server's error toast and keeps the screen
     * open, while the right one stores the member and token, logs into EMClient and posts the
     * login event.
     */
    @Test
    public void loginSpacesThePhoneRefusesAWrongPasswordAndLogsIn() {
        String mobile = newMobile();
        // The account is created directly in the server's store with password 123456, and the app
        // logs in against it.
        ApiServer.User user = TestServer.get().store.addUser(mobile, "123456", "新乘客", 1);
        // Registering before the screen is built means every event of this login reaches onEvent.
        EventBus.getDefault().register(this);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View button = login.findViewById(R.id.btn_login);

        type(login, R.id.edit_phone, mobile);
        // For 13812345678 the field reads "138 1234 5678", so the typed text is rewritten with
        // spaces as it is set.
        assertEquals(mobile.substring(0, 3) + " " + mobile.substring(3, 7) + " " + mobile.substring(7),
                text(login, R.id.edit_phone));
        type(login, R.id.edit_password, "12345");
        // Five characters keep the login button disabled.
        assertFalse(button.isEnabled());
        type(login, R.id.edit_password, "654321");
        assertTrue(button.isEnabled());
        // A number starting with 2 is not accepted, so the button turns off again although the
        // password has six characters.
        type(login, R.id.edit_phone, "2" + mobile.substring(1));
        assertFalse(button.isEnabled());
        // With the real number back, the only failure left is the wrong password, 654321 against
        // 123456.
        type(login, R.id.edit_phone, mobile);
        tap(login, R.id.btn_login);
        // Waits for the server's wrong-password error, code 2003, to show as a toast.
        TestServer.waitFor(() -> "密码错误(code:2003)".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // A refused login starts no other screen.
        assertNull(shadowOf(login).getNextStartedActivity());

        type(login, R.id.edit_password, "123456");
        tap(login, R.id.btn_login);
        // The screen finishes once the successful reply has been handled.
        TestServer.waitFor(login::isFinishing);
        Member member = App.getComponents().getUserManager().getMember();
        assertEquals(user.uid, member.getUid());
        // The token that the server issued for this user is cached under "token".
        assertEquals(user.token, PreferenceUtil.getCache("token"));
        // The user's uid is also the current EMClient user.
        assertEquals(user.uid, EMClient.getInstance().getCurrentUser());
        assertTrue(events.contains("event_login_success"));
        next(login, MainActivity.class);
    }

    /**
     * Walks through registration: the SMS code with its 60-second countdown, a wrong and then the
     * issued code, a password typed twice, and a profile whose avatar is picked from the gallery,
     * cropped and uploaded. The chosen values are then checked in the server's store, and the new
     * password is used to log in.
     */
    @Test
    public void registerThroughCodePasswordAndProfileThenLogIn() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        tap(welcome, R.id.btn_register);
        RegisterActivity register = next(welcome, RegisterActivity.class);
        String mobile = newMobile();
        type(register, R.id.edit_phone, mobile);
        TextView codeButton = register.findViewById(R.id.btn_code);
        tap(register, R.id.btn_code);
        // The button shows the first countdown label, "60秒", once the server has issued a code for
        // this number.
        TestServer.waitFor(() -> TestServer.get().store.lastCode(mobile) != null && "60秒".equals(codeButton.getText().toString()));
        assertFalse(codeButton.isEnabled());
        // Moving the looper clock on 61 seconds runs the whole countdown, after which the label
        // resets and the button is enabled again.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals("获取验证码", codeButton.getText().toString());
        assertTrue(codeButton.isEnabled());

        // The server answers this code with error 2001 as a toast, and the screen stays open.
        type(register, R.id.edit_code, "0000");
        tap(register, R.id.btn_next);
        TestServer.waitFor(() -> "验证码错误(code:2001)".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(register.isFinishing());
        // enterCode then types the code the server actually issued for this number.
        SetPasswordActivity password = enterCode(register, mobile);

        type(password, R.id.edit_password, "abc123");
        // Entries that differ keep the next button disabled.
        type(password, R.id.edit_password_again, "abc124");
        assertFalse(password.findViewById(R.id.btn_next).isEnabled());
        type(password, R.id.edit_password_again, "abc123");
        assertTrue(password.findViewById(R.id.btn_next).isEnabled());
        tap(password, R.id.btn_next);
        TestServer.waitFor(password::isFinishing);
        // Setting the password leads on to the profile screen.
        ProfileEditActivity profile = next(password, ProfileEditActivity.class);

        // Mounted external storage lets image paths be made, since ImageUtil.createImagePath gives
        // null without usable external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        tap(profile, R.id.iv_avatar);
        // The avatar tap opens PhotoPickerActivity for a result, and its album button answers it.
        answer(profile, PhotoPickerActivity.class, R.id.btn_from_album);
        // The system asks for storage, then the gallery hands back a picture.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(profile).getLastRequestedPermission().requestedPermissions[0]);
        // Takes the permission screen's entry so that the next call returns the gallery pick.
        shadowOf(profile).getNextStartedActivityForResult(); // the system's permission screen
        // Granting storage under request code 22 makes the profile screen go on to start the
        // gallery pick.
        profile.onRequestPermissionsResult(22, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The gallery result carries the file URI of the 300x200 blue JPEG made by picture().
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture()));
        // The picked picture is sent on to ImageCropActivity, which is built here from the started
        // intent.
        ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        ImageCropActivity cropper = Robolectric.buildActivity(ImageCropActivity.class, crop.intent).setup().get();
        tap(cropper, R.id.btn_ok);
        TestServer.waitFor(cropper::isFinishing);
        // The cropper's result code and intent go back to the profile screen, which then uploads
        // the avatar; the upload-success toast ends the wait.
        shadowOf(profile).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        TestServer.waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));

        type(profile, R.id.edit_nick_name, "小新");
        tap(profile, R.id.item_sex);
        // Each wheel is confirmed without changes, so its initial value is taken; the asserts
        // below expect these to be sex 1, height 175 and weight 50.
        answer(profile, WheelChoiceActivity.class, R.id.tv_ok);
        tap(profile, R.id.item_high);
        answer(profile, WheelChoiceActivity.class, R.id.tv_ok);
        tap(profile, R.id.item_weight);
        answer(profile, WheelChoiceActivity.class, R.id.tv_ok);
        tap(profile, R.id.item_birthday);
        // The date chooser is confirmed in the same way, and the date it gave is read back from
        // the birthday item further down.
        answer(profile, DateChoiceActivity.class, R.id.tv_ok);
        tap(profile, R.id.btn_next);
        TestServer.waitFor(profile::isFinishing);
        // Saving the profile closes the screen, toasts that registration succeeded and opens the
        // login screen.
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        next(profile, LoginActivity.class);

        ApiServer.User user = TestServer.get().store.userByMobile(mobile);
        assertEquals("小新", user.nickname);
        assertEquals(1, (int) user.sex);
        assertEquals(175, (int) user.height);
        assertEquals(50, (int) user.weight);
        String birthday = ((SettingItemView) profile.findViewById(R.id.item_birthday)).getValueText();
        // The displayed birthday, parsed in the default time zone, must equal the stored
        // millisecond value.
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日").parse(birthday).getTime(), (long) user.brith);
        // The avatar's file name, the last path segment of headPic (".../a.jpg" gives "a.jpg"),
        // must be present in the server's file map.
        assertNotNull(TestServer.get().store.files.get(user.headPic.substring(user.headPic.lastIndexOf('/') + 1)));
        // Logs in with the password that was set during registration.
        logIn(mobile, "abc123");
    }

    /**
     * The forgot-password link opens RegisterActivity in its find-password mode. After a new
     * password is set, the screen opens nothing further, the old password is refused and the new
     * one logs in.
     */
    @Test
    public void forgottenPasswordIsSetAnewAndOnlyTheNewOneLogsIn() {
        String mobile = newMobile();
        TestServer.get().store.addUser(mobile, "123456", "忘了", 0);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.tv_forget_password);
        RegisterActivity register = next(login, RegisterActivity.class);
        // The title text is what tells this mode apart from registration and from changing a
        // password.
        assertEquals("找回密码", text(register, R.id.navigation_title_tv));
        SetPasswordActivity password = newPassword(register, mobile, "654321");
        // Unlike registration, no profile screen follows the new password.
        assertNull(shadowOf(password).getNextStartedActivity());

        LoginActivity old = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(old, R.id.edit_phone, mobile);
        type(old, R.id.edit_password, "123456");
        tap(old, R.id.btn_login);
        // The old password is now refused with code 2003.
        TestServer.waitFor(() -> "密码错误(code:2003)".equals(ShadowToast.getTextOfLatestToast()));
        logIn(mobile, "654321");
    }

    /**
     * From the main menu's settings: change the password through the SMS flow, call the hotline
     * after the call permission is first refused and then granted, and log out through a
     * confirmation dialog.
     */
    @Test
    public void settingsChangePasswordCallTheHotlineAndLogOut() {
        ApiServer.User user = TestServer.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, R.id.iv_menu);
        tap(main, R.id.menu_item_setting);
        SettingActivity setting = next(main, SettingActivity.class);

        tap(setting, R.id.item_modify_password);
        RegisterActivity register = next(setting, RegisterActivity.class);
        assertEquals("修改密码", text(register, R.id.navigation_title_tv));
        // The server's user object is changed in place, so its passwd already holds the new value.
        newPassword(register, user.mobile, "abcdef");
        assertEquals("abcdef", user.passwd);

        String[] call = {Manifest.permission.CALL_PHONE};
        tap(setting, R.id.item_400);
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(setting).getLastRequestedPermission().requestedPermissions[0]);
        // After a denial a toast reports it and nothing is dialled.
        setting.onRequestPermissionsResult(100, call, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("拨打电话权限已拒绝", ShadowToast.getTextOfLatestToast());
        tap(setting, R.id.item_400);
        // After the grant, settings dials tel:4001234567 directly with ACTION_CALL.
        setting.onRequestPermissionsResult(100, call, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent dial = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());

        tap(setting, R.id.tv_exit);
        // Idling lets the dialog fragment be committed so that it can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        MessageDialog dialog = (MessageDialog) setting.getSupportFragmentManager().findFragmentByTag("MessageDialog");
        // Confirming logs out: the member is cleared, EMClient has no current user, settings
        // finishes, and main opens the login screen and finishes too.
        dialog.getDialog().findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(setting.isFinishing());
        assertFalse(App.getComponents().getUserManager().isLoggedIn());
        assertNull(EMClient.getInstance().getCurrentUser());
        next(main, LoginActivity.class);
        assertTrue(main.isFinishing());
    }

    /** Phone, SMS code and the new password twice; returns the password screen once it closed. */
    private SetPasswordActivity newPassword(RegisterActivity register, String mobile, String newPassword) {
        type(register, R.id.edit_phone, mobile);
        tap(register, R.id.btn_code);
        // Waits only until the server has issued a code; enterCode reads that code from the store.
        TestServer.waitFor(() -> TestServer.get().store.lastCode(mobile) != null);
        SetPasswordActivity password = enterCode(register, mobile);
        type(password, R.id.edit_password, newPassword);
        type(password, R.id.edit_password_again, newPassword);
        tap(password, R.id.btn_next);
        TestServer.waitFor(password::isFinishing);
        return password;
    }

    /**
     * Types the code the server last issued for mobile and submits it, then returns the password
     * screen that was opened once the code screen closed.
     */
    private SetPasswordActivity enterCode(RegisterActivity register, String mobile) {
        type(register, R.id.edit_code, TestServer.get().store.lastCode(mobile));
        tap(register, R.id.btn_next);
        TestServer.waitFor(register::isFinishing);
        return next(register, SetPasswordActivity.class);
    }

    /**
     * Logs in with the given credentials on a fresh login screen, then checks the stored member's
     * mobile and that MainActivity opens.
     */
    private void logIn(String mobile, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edit_phone, mobile);
        type(login, R.id.edit_password, password);
        tap(login, R.id.btn_login);
        TestServer.waitFor(login::isFinishing);
        assertEquals(mobile, App.getComponents().getUserManager().getMember().getMobile());
        next(login, MainActivity.class);
    }

    /** Runs the screen the caller started for a result, taps view, and hands its result back. */
    private void answer(Activity caller, Class<? extends Activity> screen, int view) {
        // This takes the caller's next started-for-result intent, so calls must follow the order
        // in which the screens were started.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        // The screen is built from the started intent so that it sees the caller's extras.
        Activity shown = Robolectric.buildActivity(screen, started.intent).setup().get();
        tap(shown, view);
        // The tap must finish the screen, and its result code and intent are then delivered to the
        // caller under the original request.
        assertTrue(shown.isFinishing());
        shadowOf(caller).receiveResult(started.intent, shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
    }

    /**
     * Takes the next activity that from started, checks its class, and builds it with that intent
     * through setup(), which creates, starts and resumes it.
     */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Writes a 300x200 solid blue JPEG to a temporary file and returns its file URI for use as a
     * gallery result.
     */
    private static Uri picture() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = File.createTempFile("gallery", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    /** Taps a view once the looper has run, as between a user's taps (ButterKnife ignores a tap in the same frame). */
    private static void tap(Activity activity, int id) {
        // Idling first runs whatever the previous tap or reply posted.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(id).performClick();
    }

    /**
     * setText fires the field's text watchers as typing does, and the phone spacing and the button
     * states checked after it depend on that.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Gives a random 11-digit number from 13810000000 to 13899999998. It never collides with the
     * 139 numbers from TestServer.signIn, so tests seldom reuse an account.
     */
    private static String newMobile() {
        return "138" + (10000000 + (int) (Math.random() * 89999999));
    }
}
