/*
 * Drives the profile screens end to end under Robolectric against the in-process server that
 * TestServer runs. A test signs in a new user, changes that user's server record under the store's
 * lock, and launches activities one at a time with Robolectric. Each activity started for a result
 * is caught with next, built with start, and its result is handed back by hand with answer. The
 * test then checks the server record, the cached member and the views. A MediaStore provider
 * registered in setUp serves the video rows picked in the photo grid, and tearDown drains the main
 * looper and restores the animator scale.
 */
package com.teltenex.client.profile;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.teltenex.client.R;
import com.teltenex.client.TestServer;
import com.teltenex.client.application.App;
import com.teltenex.client.model.api.response.CarBrand;
import com.teltenex.client.model.api.response.CarModel;
import com.teltenex.client.model.api.response.Member;
import com.teltenex.client.model.api.response.ProfileInfo;
import com.teltenex.client.other.BrandComparator;
import com.teltenex.client.presentation.im.activity.VideoRecorderActivity;
import com.teltenex.client.presentation.ui.activity.LoginActivity;
import com.teltenex.client.presentation.ui.activity.MainActivity;
import com.teltenex.client.presentation.ui.activity.PhotoPickerActivity;
import com.teltenex.client.presentation.ui.activity.car.CarBrandListActivity;
import com.teltenex.client.presentation.ui.activity.car.CarModelListActivity;
import com.teltenex.client.presentation.ui.activity.common.DateChoiceActivity;
import com.teltenex.client.presentation.ui.activity.common.WheelChoiceActivity;
import com.teltenex.client.presentation.ui.activity.profile.CarAuthActivity;
import com.teltenex.client.presentation.ui.activity.profile.CarAuthDetailActivity;
import com.teltenex.client.presentation.ui.activity.profile.CarAuthingActivity;
import com.teltenex.client.presentation.ui.activity.profile.ProfileActivity;
import com.teltenex.client.presentation.ui.activity.profile.ProfileEditActivity;
import com.teltenex.client.presentation.ui.activity.profile.UserAuthActivity;
import com.teltenex.client.presentation.ui.other.photo.PhotoGridPicker;
import com.teltenex.client.presentation.ui.view.SettingItemView;
import com.teltenex.client.presentation.ui.view.SideBar;
import com.teltenex.client.presentation.ui.view.wheel.WheelView;
import com.teltenex.client.util.BitmapUtils;
import com.teltenex.client.util.PinyinUtil;
import com.teltenex.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My profile, editing it, the image/video authentication and the car authentication, through the
 * app's screens on the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    /** MediaStore stand-in for the test: rows keep what was inserted (_data, duration, ...). */
    public static class Media extends ContentProvider {
        /**
         * Static, so every provider instance and the test share one list; a row's id is its
         * 1-based position here, and setUp empties it before each test.
         */
        static final List<ContentValues> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Stores a copy, so later changes the caller makes to its ContentValues do not alter
            // the stored row.
            rows.add(new ContentValues(values));
            // The id is the list size after the add, so the first insert returns the uri with /1
            // appended, the second /2, and so on.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public Cursor query(Uri uri, String[] cols, String sel, String[] args, String order) {
            // Selection, arguments and order are ignored; a uri ending in /2 reads rows.get(1),
            // and an id with no row throws IndexOutOfBoundsException.
            ContentValues row = rows.get((int) ContentUris.parseId(uri) - 1);
            MatrixCursor cursor = new MatrixCursor(cols);
            Object[] values = new Object[cols.length];
            for (int i = 0; i < cols.length; i++) {
                // A requested column the row never received comes back as null in that cell.
                values[i] = row.get(cols[i]);
            }
            cursor.addRow(values);
            return cursor;
        }

        /**
         * Every uri reports the same MIME type, whatever was inserted.
         */
        @Override public String getType(Uri uri) { return "video/mp4"; }

        /**
         * Deletes and updates change nothing and report zero rows.
         */
        @Override public int delete(Uri uri, String sel, String[] args) { return 0; }

        @Override public int update(Uri uri, ContentValues values, String sel, String[] args) { return 0; }
    }

    /**
     * The server-side record returned by TestServer.signIn; tests read and write it only inside a
     * synchronized block on the store.
     */
    private ApiServer.User user;

    @Before
    public void setUp() {
        // Emptied so that each test's first insert gets id 1 again.
        Media.rows.clear();
        // "media" is MediaStore's authority, so inserts to
        // MediaStore.Video.Media.EXTERNAL_CONTENT_URI and queries on the returned uri reach the
        // Media class above.
        Robolectric.setupContentProvider(Media.class, "media");
        // Reports external storage as mounted for the whole test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void sideMenuAvatarOpensProfileWithMemberPhotosAndCarPicture() {
        signIn();
        // Writes to the server's user are made under the store's lock, which is also held wherever
        // the tests read the record back.
        synchronized (TestServer.get().store) {
            user.sex = 0;
            user.age = 26;
            user.height = 168;
            user.weight = 52;
            // picList holds ';'-joined image URLs; these two give the two pager dots checked
            // below.
            user.picList = TestServer.get().store.url("img/p1.png") + ";" + TestServer.get().store.url("img/p2.png");
            // carAuth 1 is what the profile later shows as 车辆认证中.
            user.carAuth = 1;
            user.car = "{\"brand\":\"宝马\",\"model\":202}";
        }
        // Logs in again so that the client's cached member carries the values just written on the
        // server.
        logInAgain();

        ValueAnimator.setDurationScale(0);   // the home loader pulses without end while it shows
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.iv_avatar));
        // The profile is built from the intent the avatar tap queued on the main activity.
        ProfileActivity profile = start(ProfileActivity.class, shadowOf(main).getNextStartedActivity());

        assertEquals(user.nickname, text(profile, R.id.tv_name));
        // sex 0 is shown with the woman icon.
        assertEquals(R.drawable.icon_woman, shadowOf(((ImageView) profile.findViewById(R.id.iv_sex)).getDrawable()).getCreatedFromResId());
        assertEquals("26", value(profile, R.id.item_age));
        assertEquals("168", value(profile, R.id.item_high));
        assertEquals("52", value(profile, R.id.item_weight));
        // One indicator dot for each of the two picList URLs.
        assertEquals(2, ((ViewGroup) profile.findViewById(R.id.dot_indicator_layout)).getChildCount());
        assertEquals("形象未认证", text(profile, R.id.tv_user_auth));
        assertEquals("车辆认证中", text(profile, R.id.tv_car_auth));
        // The 5系's picture, from /car/car, replaces the placeholder.
        final ImageView carPic = (ImageView) profile.findViewById(R.id.iv_car_auth);
        // The car picture loads asynchronously, so the test polls until a BitmapDrawable is set.
        TestServer.waitFor(() -> carPic.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void editProfileWithPickersAndPhotoGridSavesTheMember() throws Exception {
        signIn();
        // A null intent starts the profile with no extras; the screen works from the signed-in
        // member.
        ProfileActivity profile = start(ProfileActivity.class, null);
        click(profile.findViewById(R.id.navigation_right_tv));
        // Keeps the request, so the edit screen's result can be delivered back to the profile at
        // the end.
        ShadowActivity.IntentForResult toEdit = next(profile, ProfileEditActivity.class);
        ProfileEditActivity edit = start(ProfileEditActivity.class, toEdit.intent);

        ((EditText) edit.findViewById(R.id.edit_nick_name)).setText("新昵称");
        // Wheel indexes map to saved values as the asserts below show: sex index 1 saves sex 0,
        // height index 40 saves 180, and weight index 25 saves 65.
        pickWheel(edit, R.id.item_sex, 1);
        pickWheel(edit, R.id.item_high, 40);
        pickWheel(edit, R.id.item_weight, 25);
        click(edit.findViewById(R.id.item_birthday));
        ShadowActivity.IntentForResult toDate = next(edit, DateChoiceActivity.class);
        DateChoiceActivity date = start(DateChoiceActivity.class, toDate.intent);
        // Confirms the date picker without moving it; the asserts show that its default falls 50
        // years before the current year.
        click(date.findViewById(R.id.tv_ok));
        // Delivers the date screen's result, so the birthday item shows the chosen date.
        answer(edit, toDate, date);
        String birthday = ((SettingItemView) edit.findViewById(R.id.item_birthday)).getValueText();
        int birthYear = Calendar.getInstance().get(Calendar.YEAR) - 50;
        assertTrue(birthday, birthday.startsWith(birthYear + "年"));

        // The add tile offers 相册 and 本地视频: an image, then a video, each uploaded.
        GridView grid = (GridView) edit.findViewById(R.id.grid_view_photo);
        // The button with id btn_from_camera carries the label 相册 and leads to an image pick; the
        // picked file is a 16x16 PNG.
        addFromGrid(edit, grid, R.id.btn_from_camera, "相册", new Intent().setData(Uri.fromFile(image("a.png"))));
        // Two cells: the uploaded image, then the add tile.
        waitForCount(grid, 2);
        // The insert lands in the Media provider; the returned content uri, with id 1, is what the
        // picker result carries.
        Uri video = RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoRow(video("clip.mp4"), 3000));
        addFromGrid(edit, grid, R.id.btn_from_album, "本地视频", new Intent().setData(video));
        waitForCount(grid, 3);
        // Index 1 holds the video, because the image sits at 0 and the add tile is always last.
        String videoUrl = (String) grid.getAdapter().getItem(1);
        assertTrue(videoUrl, videoUrl.endsWith(".mp4"));
        // The image's close mark, confirmed, removes it.
        shadowOf(Looper.getMainLooper()).idle();
        click(grid.getChildAt(0).findViewById(R.id.iv_close));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        // Two cells are left: the video and the add tile.
        assertEquals(2, grid.getAdapter().getCount());

        // The right navigation text saves; the screen finishes only after the server accepts the
        // update.
        click(edit.findViewById(R.id.navigation_right_tv));
        TestServer.waitFor(edit::isFinishing);
        synchronized (TestServer.get().store) {
            assertEquals("新昵称", user.nickname);
            assertEquals(0, (int) user.sex);
            assertEquals(180, (int) user.height);
            assertEquals(65, (int) user.weight);
            // Only the video URL is left in picList, since the image was removed before saving.
            assertEquals(videoUrl, user.picList);
            Calendar birth = Calendar.getInstance();
            // The server keeps the birthday as epoch millis in the field named brith.
            birth.setTimeInMillis(user.brith);
            assertEquals(birthYear, birth.get(Calendar.YEAR));
        }
        assertEquals("新昵称", App.getComponents().getUserManager().getMember().getNickname());
        // Hands the edit result to the profile, which then shows the new name, height and sex.
        answer(profile, toEdit, edit);
        assertEquals("新昵称", text(profile, R.id.tv_name));
        assertEquals("180", value(profile, R.id.item_high));
        assertEquals(R.drawable.icon_woman, shadowOf(((ImageView) profile.findViewById(R.id.iv_sex)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void recordedVideoIsSubmittedForImageAuthentication() throws Exception {
        signIn();
        ProfileActivity profile = start(ProfileActivity.class, null);
        click(profile.findViewById(R.id.tv_user_auth));
        ShadowActivity.IntentForResult toAuth = next(profile, UserAuthActivity.class);
        UserAuthActivity auth = start(UserAuthActivity.class, toAuth.intent);

        // Taking a video first asks for runtime permissions instead of opening the recorder
        // straight away.
        click(auth.findViewById(R.id.btn_take_video));
        ShadowActivity.PermissionsRequest asked = shadowOf(auth).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).containsAll(Arrays.asList(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // The activity's callback is called directly with every permission granted, which then
        // makes it start the recorder.
        auth.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);

        ShadowActivity.IntentForResult toRecorder = next(auth, VideoRecorderActivity.class);
        VideoRecorderActivity recorder = start(VideoRecorderActivity.class, toRecorder.intent);
        // The record button is the second child of the content view's first child, so this lookup
        // depends on the recorder's layout.
        View button = ((ViewGroup) recorder.findViewById(android.R.id.content)).getChildAt(0);
        button = ((ViewGroup) button).getChildAt(1);
        click(button);
        // The camera writes the clip to the recorder's output file while recording.
        MediaRecorder mediaRecorder = ReflectionHelpers.getField(recorder, "recorder");
        // Writes a 4000 ms clip at that path, with metadata, so later duration and thumbnail reads
        // succeed.
        writeVideo(new File(shadowOf(mediaRecorder).getOutputPath()), 4000);
        // The second tap on the same button stops recording, and the recorder finishes with its
        // result.
        click(button);
        answer(auth, toRecorder, recorder);

        TestServer.waitFor(auth::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        synchronized (TestServer.get().store) {
            assertEquals(1, (int) user.auth);
            // The stored videoPath carries both a .mp4 and a .jpg reference.
            assertTrue(user.videoPath, user.videoPath.contains(".mp4") && user.videoPath.contains(".jpg"));
        }
        answer(profile, toAuth, auth);
        assertEquals("形象认证中", text(profile, R.id.tv_user_auth));
        // Once the video is submitted, the profile shows the image-authentication picture.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.iv_user_auth_pic).getVisibility());
    }

    @Test
    public void carIsChosenPhotographedAndSubmittedForCarAuthentication() throws Exception {
        signIn();
        ProfileActivity profile = start(ProfileActivity.class, null);
        click(profile.findViewById(R.id.tv_car_auth));
        ShadowActivity.IntentForResult toCarAuth = next(profile, CarAuthActivity.class);
        CarAuthActivity carAuth = start(CarAuthActivity.class, toCarAuth.intent);
        click(carAuth.findViewById(R.id.btn_auth));
        ShadowActivity.IntentForResult toBrands = next(carAuth, CarBrandListActivity.class);
        CarBrandListActivity brands = start(CarBrandListActivity.class, toBrands.intent);

        final ListView list = (ListView) brands.findViewById(R.id.list_view);
        // The brand list fills from the server asynchronously; the test waits for more than two
        // rows.
        TestServer.waitFor(() -> list.getAdapter().getCount() > 2);
        // Brands come grouped by the pinyin first letter: 奥迪, 宝马, 奔驰, 大众, 丰田, 特斯拉.
        assertEquals("大众", ((CarBrand) list.getItemAtPosition(4)).getName());
        // D is row 4 on the side bar, so the touch should scroll the list to 大众 at position 4.
        touchLetter(brands, "D");
        assertEquals("D", text(brands, R.id.tv_char));
        // selected reads the first visible position in touch mode, where a ListView keeps no
        // selection.
        assertEquals(4, selected(list));

        // Item clicks pass a null view; the position and id alone decide what is picked.
        list.performItemClick(null, 2, 0);
        ShadowActivity.IntentForResult toModels = next(brands, CarModelListActivity.class);
        CarModelListActivity models = start(CarModelListActivity.class, toModels.intent);
        final ListView modelList = (ListView) models.findViewById(R.id.list_view);
        TestServer.waitFor(() -> modelList.getAdapter().getCount() > 2);
        modelList.performItemClick(null, 2, 0);
        // Results go back in reverse order of opening: models to brands, then brands to the
        // car-auth screen, which then opens the detail.
        answer(brands, toModels, models);
        answer(carAuth, toBrands, brands);

        ShadowActivity.IntentForResult toDetail = next(carAuth, CarAuthDetailActivity.class);
        CarAuthDetailActivity detail = start(CarAuthDetailActivity.class, toDetail.intent);
        assertEquals("5系", text(detail, R.id.tv_car_name));
        click(detail.findViewById(R.id.btn_upload));
        // Uploading with no certificate photo only shows a toast and starts nothing.
        assertEquals("请拍照或选择图片", ShadowToast.getTextOfLatestToast());

        click(detail.findViewById(R.id.iv_car_certificate));
        ShadowActivity.IntentForResult toPicker = next(detail, PhotoPickerActivity.class);
        PhotoPickerActivity picker = start(PhotoPickerActivity.class, toPicker.intent);
        click(picker.findViewById(R.id.btn_from_album));
        // The picker's album answer makes the detail screen ask for a permission before it opens
        // the gallery.
        answer(detail, toPicker, picker);
        ShadowActivity.PermissionsRequest asked = shadowOf(detail).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // Supplies one grant result, matching a request for a single permission.
        detail.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult toAlbum = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, toAlbum.intent.getAction());
        // Returns a 16x16 PNG file uri as the picked image.
        shadowOf(detail).receiveResult(toAlbum.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image("licence.png"))));

        click(detail.findViewById(R.id.btn_upload));
        TestServer.waitFor(detail::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        synchronized (TestServer.get().store) {
            assertEquals(1, (int) user.carAuth);
            // The submitted car JSON carries the model id 202.
            assertTrue(user.car, user.car.contains("202"));
        }
        answer(carAuth, toDetail, detail);
        answer(profile, toCarAuth, carAuth);
        assertEquals("车辆认证中", text(profile, R.id.tv_car_auth));

        click(profile.findViewById(R.id.tv_car_auth));
        // This time the screen is opened with a plain start rather than one for a result, so it is
        // read from getNextStartedActivity.
        CarAuthingActivity authing = start(CarAuthingActivity.class, shadowOf(profile).getNextStartedActivity());
        assertEquals("车辆认证中", text(authing, R.id.tv_authing_info));
        final ImageView pic = (ImageView) authing.findViewById(R.id.iv_pic);
        TestServer.waitFor(() -> pic.getDrawable() instanceof BitmapDrawable);
    }

    /** Photo screens left without a photo spare the layout's image, so the next ones still draw. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoScreensLeftWithoutPhotoStillDraw() {
        // A member with a uid is saved first, so both screens can start without a login.
        Member member = new Member();
        member.setUid("42");
        App.getComponents().getUserManager().save(member);
        // Gson's default lenient parsing accepts single quotes; only modelName is set on the
        // CarModel passed as "CarChoice".
        Intent certificate = new Intent().putExtra("CarChoice", new Gson().fromJson("{modelName:'5系'}", CarModel.class));
        Intent register = new Intent().putExtra("IsRegister", true);
        // The first instances run through setup and then pause, stop and destroy with no photo
        // ever picked.
        Robolectric.buildActivity(CarAuthDetailActivity.class, certificate).setup().pause().stop().destroy();
        Robolectric.buildActivity(ProfileEditActivity.class, register).setup().pause().stop().destroy();
        for (Activity screen : new Activity[] {start(CarAuthDetailActivity.class, certificate),
                start(ProfileEditActivity.class, register)}) {
            // Native graphics mode really renders the fresh screens into a 320x470 ARGB bitmap.
            screen.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)));
        }
    }

    @Test
    public void brandsGroupByPinyinFirstLetter() {
        List<CarBrand> brands = new ArrayList<>();
        // "4S店" starts with a digit, so it falls under the '#' group.
        for (String name : new String[] {"特斯拉", "奔驰", "4S店", "奥迪", "宝马"}) {
            CarBrand brand = new CarBrand();
            brand.setName(name);
            // The first letter comes from PinyinUtil, as it would for brands read from the server.
            brand.setFirstLetter(PinyinUtil.getFirstLetter(name));
            brands.add(brand);
        }
        Collections.sort(brands, new BrandComparator());
        List<String> names = new ArrayList<>();
        for (CarBrand brand : brands) {
            names.add(brand.getName());
        }
        // '#' sorts first; brands sharing a letter keep the server's order.
        assertEquals(Arrays.asList("4S店", "奥迪", "奔驰", "宝马", "特斯拉"), names);
    }

    @Test
    public void profileInfoKeepsTheBirthdayAsMillis() {
        ProfileInfo info = new ProfileInfo();
        info.setBirthday("1990年05月17日");
        // GregorianCalendar uses the default time zone, matching a local-midnight parse of the
        // text.
        assertEquals(new GregorianCalendar(1990, Calendar.MAY, 17).getTimeInMillis(), (long) info.getBirth());
        Member member = new Member();
        // Round trip: the millis fed back into Member format as the same 年/月/日 text.
        member.setBrith(info.getBirth());
        assertEquals("1990年05月17日", member.getBirthday());

        // Blank or unreadable text counts as now.
        for (String text : new String[] {"", "1990-05-17"}) {
            long before = System.currentTimeMillis();
            info.setBirthday(text);
            // Checks that the result lies between the times read before and after the call.
            assertTrue(info.getBirth() >= before && info.getBirth() <= System.currentTimeMillis());
        }
    }

    @Test
    public void videoThumbnailHasTheAskedSize() throws Exception {
        // The path has duration and frame metadata from writeVideo; 8 by 6 is asked for, and the
        // asserted result shows the returned bitmap has exactly that size.
        Bitmap thumb = BitmapUtils.extractVideoThumbnail(video("thumb.mp4").getAbsolutePath(), 8, 6);
        assertEquals("8x6", thumb.getWidth() + "x" + thumb.getHeight());
    }

    @Test
    public void photoGridAddsBeforeTheAddTileAndRemovesOnConfirm() {
        signIn();
        // store.url gives the server's URL for a stored path.
        String a = TestServer.get().store.url("img/a.png"), b = TestServer.get().store.url("files/b.mp4");
        String c = TestServer.get().store.url("img/c.png");
        Member member = App.getComponents().getUserManager().getMember();
        // The empty segment between the two ';' is skipped; the grid shows only a, b and the add
        // tile.
        member.setPicList(a + ";;" + b);
        App.getComponents().getUserManager().save(member);
        ProfileEditActivity edit = start(ProfileEditActivity.class, null);
        GridView grid = (GridView) edit.findViewById(R.id.grid_view_photo);
        assertEquals(Arrays.asList(a, b, "add"), items(grid));
        // Height with three cells, compared after a fourth is added.
        int height = grid.getLayoutParams().height;

        // Calls the upload callback directly; the new URL is put just before the add tile.
        edit.onUploadAvatarSuccess("/local/c.png", c);
        assertEquals(Arrays.asList(a, b, c, "add"), items(grid));
        // A fourth tile starts a second row.
        assertTrue(grid.getLayoutParams().height > height);

        shadowOf(Looper.getMainLooper()).idle();
        click(grid.getChildAt(1).findViewById(R.id.iv_close));
        // Cancel leaves the photo in place, so the count stays at 4.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel));
        assertEquals(4, grid.getAdapter().getCount());
        click(grid.getChildAt(1).findViewById(R.id.iv_close));
        // OK removes b, the cell at index 1.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        assertEquals(Arrays.asList(a, c, "add"), items(grid));
        // The add tile is the last cell and opens the picker; the photos are not part of it.
        grid.performItemClick(null, 2, 0);
        assertEquals(PhotoPickerActivity.class.getName(),
                shadowOf(edit).getNextStartedActivity().getComponent().getClassName());

        // Cleared, only the add tile is left; filled up, the 15th photo takes its place.
        PhotoGridPicker picker = ReflectionHelpers.getField(edit, "photoGridPicker");
        picker.clearPhotos();
        edit.onUploadAvatarSuccess("/local/c.png", c);
        assertEquals(Arrays.asList(c, "add"), items(grid));
        // Fourteen more uploads make fifteen photos in all.
        for (int i = 1; i < 15; i++) edit.onUploadAvatarSuccess("/local/c.png", c);
        // getPhotoPaths joins every photo with ';', with no add tile among them.
        assertEquals(String.join(";", Collections.nCopies(15, c)), picker.getPhotoPaths());
    }

    @After
    public void tearDown() {
        // Runs work still queued on the main looper before the next test.
        shadowOf(Looper.getMainLooper()).idle();
        // Restores the normal animator speed, which the avatar test set to zero.
        ValueAnimator.setDurationScale(1);
    }

    // ------------------------------------------------------------------ helpers

    /** A tap; ButterKnife's listeners take the next tap only after the main looper has run. */
    private static void click(View view) {
        view.performClick();
        // Draining the looper also runs any work the click posted before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start, resume and becoming visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static ShadowActivity.IntentForResult next(Activity from, Class<?> screen) {
        // Takes and removes the oldest queued start-for-result; null when nothing was started.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("nothing started from " + from, started);
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        return started;
    }

    /** Hands a finished screen's result back to the screen that started it. */
    private static void answer(Activity caller, ShadowActivity.IntentForResult started, Activity screen) {
        // Fails when the screen has not finished, since a screen still open has no result to send.
        assertTrue(screen + " is still open", screen.isFinishing());
        // Sends the screen's result code and data as the answer to the caller's original request
        // intent.
        shadowOf(caller).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** A new passenger, logged in; the home screen that login opened is left aside. */
    private void signIn() {
        user = TestServer.signIn();
        // Drops the activities login started, so a later next or getNextStartedActivity sees only
        // the test's own starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    private void logInAgain() {
        // Logs in through the real login screen with the user's mobile number.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_phone)).setText(user.mobile);
        ((EditText) login.findViewById(R.id.edit_password)).setText("123456");
        // Clearing the member first makes the wait below end only after the new login finishes.
        App.getComponents().getUserManager().clear();
        click(login.findViewById(R.id.btn_login));
        TestServer.waitFor(() -> App.getComponents().getUserManager().isLoggedIn());
    }

    private static void pickWheel(ProfileEditActivity edit, int item, int index) {
        click(edit.findViewById(item));
        ShadowActivity.IntentForResult started = next(edit, WheelChoiceActivity.class);
        // The wheel screen is built from the exact intent the edit screen started.
        WheelChoiceActivity wheel = start(WheelChoiceActivity.class, started.intent);
        ((WheelView) wheel.findViewById(R.id.wheel_view)).setCurrentItem(index);
        click(wheel.findViewById(R.id.tv_ok));
        answer(edit, started, wheel);
    }

    private static void addFromGrid(ProfileEditActivity edit, GridView grid, int choice, String label, Intent picked) {
        // The add tile is always the last cell.
        int last = grid.getAdapter().getCount() - 1;
        grid.performItemClick(null, last, 0);
        ShadowActivity.IntentForResult toPicker = next(edit, PhotoPickerActivity.class);
        PhotoPickerActivity picker = start(PhotoPickerActivity.class, toPicker.intent);
        assertEquals(label, text(picker, choice));
        click(picker.findViewById(choice));
        answer(edit, toPicker, picker);
        // After the picker answers, the edit screen starts an ACTION_PICK; the picked intent is
        // returned to it as a successful result.
        ShadowActivity.IntentForResult toGallery = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, toGallery.intent.getAction());
        shadowOf(edit).receiveResult(toGallery.intent, Activity.RESULT_OK, picked);
    }

    private static void waitForCount(final GridView grid, final int count) {
        TestServer.waitFor(() -> grid.getAdapter().getCount() == count);
    }

    private static List<String> items(GridView grid) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Every item, the add tile included, is read as a String.
            list.add((String) grid.getAdapter().getItem(i));
        }
        return list;
    }

    /** Touches the side bar on the row of the letter (rows "#", "A".."Z" top to bottom). */
    private static void touchLetter(Activity activity, String letter) {
        SideBar bar = (SideBar) activity.findViewById(R.id.sidebar);
        shadowOf(Looper.getMainLooper()).idle();
        // "#" is row 0 and "A" row 1, so "D" gives row 4; only uppercase A to Z map correctly.
        int row = letter.charAt(0) - 'A' + 1;
        // Aims at the middle of the row among 27 equal rows, for example a 270 px bar with D gives
        // y = 4.5 × 270 / 27 = 45.
        float y = (row + 0.5f) * bar.getHeight() / 27f;
        // A single ACTION_DOWN at the horizontal centre; no up event follows.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int selected(ListView list) {
        return list.isInTouchMode() ? list.getFirstVisiblePosition() : list.getSelectedItemPosition();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The value a LabelTextView shows (its last TextView). */
    private static String value(Activity activity, int id) {
        LinearLayout item = (LinearLayout) activity.findViewById(id);
        // Scans from the last child backwards; a layout with no TextView child gives null.
        for (int i = item.getChildCount() - 1; i >= 0; i--) {
            if (item.getChildAt(i) instanceof TextView) {
                return ((TextView) item.getChildAt(i)).getText().toString();
            }
        }
        return null;
    }

    private static File image(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        // A 16x16 red PNG in the app's files directory.
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static File video(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        writeVideo(file, 3000);
        return file;
    }

    /** Clip bytes plus what a real decoder would read from them: duration and first frame. */
    private static void writeVideo(File file, int millis) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The bytes are not a playable clip; the file name in them makes each file's content
            // differ, and durations and frames come from the shadow retriever's metadata.
            out.write(("ftypmp42 " + file.getName()).getBytes("UTF-8"));
        }
        String path = file.getAbsolutePath();
        // The shadow retriever keys metadata by absolute path, so the path must match the one the
        // app passes.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(millis));
        Bitmap frame = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        // Registers the same frame for time 1 and time -1, so a lookup at either time finds it.
        ShadowMediaMetadataRetriever.addFrame(path, 1, frame);
        ShadowMediaMetadataRetriever.addFrame(path, -1, frame);
    }

    private static ContentValues videoRow(File file, int millis) {
        ContentValues values = new ContentValues();
        // DATA and DURATION are the columns the Media provider returns when queried.
        values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Video.Media.DURATION, millis);
        return values;
    }
}
