/*
 * Drives the avatar flow on Robolectric: each test makes the SDKManager call Unity would make,
 * takes the PhotoActivity that call started, then plays every outside app by taking the request
 * the activity is waiting on and sending a result back. setUp gives each test fresh mounted
 * external storage, a started host activity in game, and the avatars folder where saved pictures
 * are expected. The helpers must follow the order in which the activity asks: answer removes the
 * pending request it answers, while crop only peeks at it, writes the cropped file and then
 * answers it. lastUnityMessage settles the host and clears ShadowLog, so each check reads only
 * messages sent since the one before.
 */
package com.rentetor.bridge.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.rentetor.bridge.BridgeActivity;
import com.rentetor.bridge.SDKManager;
import com.rentetor.bridge.UnityHost;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Unity's avatar calls and the QQ group link; the test plays the camera, gallery, crop and QQ apps.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoActivityTest {
    /**
     * Granted on its own before the gallery flows, so the first request pending there is the
     * picker and not a permission prompt.
     */
    private static final String PERMISSION_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;

    /**
     * The host activity from UnityHost.start; SDKManager calls start PhotoActivity from it, so its
     * shadow holds the intent that started() pops.
     */
    private BridgeActivity game;
    /**
     * Filled in setUp; the tests pass "head" as the folder, so saved avatars are expected here.
     */
    private File avatars;

    @Before
    public void setUp() throws ReflectiveOperationException {
        // FileProvider keeps its roots for the JVM's life; each test has a new external storage.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // The shot, the picked pictures, the crop output and the avatar folder all live on
        // external storage, so each test marks it mounted before the host starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        game = UnityHost.start();
        // For example <storage>/Android/data/<package>/files/head; it is built from the storage
        // root and not taken from the app.
        avatars = new File(Environment.getExternalStorageDirectory(), "Android/data/" + game.getPackageName() + "/files/head");
    }

    /** The PhotoActivity that Unity's call started. */
    private PhotoActivity started() {
        // getNextStartedActivity pops the oldest intent the host started, so each started() call
        // must follow its own SDKManager call; with none pending it gives null.
        Intent intent = shadowOf(game).getNextStartedActivity();
        // setup runs create through resume, so whatever PhotoActivity asks for in those steps (a
        // permission, the camera or the picker) is already pending when this returns.
        return Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();
    }

    /** Answers the request that photo made last. */
    private static Intent answer(PhotoActivity photo, int resultCode, Intent data) {
        ShadowActivity shadow = shadowOf(photo);
        // This removes the request, so two answer calls in a row answer the next two requests in
        // order, as the camera case without a crop file does.
        Intent request = shadow.getNextStartedActivityForResult().intent;
        // receiveResult matches the intent to its request code and delivers onActivityResult to
        // photo.
        shadow.receiveResult(request, resultCode, data);
        return request;
    }

    private void writePicture(OutputStream out) throws IOException {
        // The try owns out and closes it even if compress throws, so callers hand over a fresh
        // stream.
        try (OutputStream o = out) {
            // new int[200 * 100] is 20000 zero pixels; only the 200x100 size and the JPEG format
            // matter to the tests.
            Bitmap.createBitmap(new int[200 * 100], 200, 100, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
    }

    /** The crop app: the picture at the request's data, scaled to outputX x outputY, into its output. */
    private void crop(PhotoActivity photo) throws IOException {
        // Peeks instead of popping, so the answer call at the end removes this same request.
        Intent request = shadowOf(photo).peekNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", request.getAction());
        ContentResolver resolver = game.getContentResolver();
        Bitmap picture;
        // openInputStream reads both content and file uris, so this works whichever kind the crop
        // request carries.
        try (InputStream in = resolver.openInputStream(request.getData())) {
            picture = BitmapFactory.decodeStream(in);
        }
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A missing outputX or outputY reads as 0, and createScaledBitmap then throws, failing the
        // test; a 200x100 picture with both set to 64 becomes 64x64.
        Bitmap cropped = Bitmap.createScaledBitmap(picture, request.getIntExtra("outputX", 0),
                request.getIntExtra("outputY", 0), true);
        // The red fill only marks the output as this fake crop's; the asserts check the size, not
        // the colour.
        cropped.eraseColor(Color.RED);
        // Writes to the output uri's path directly, so this helper works only when the activity
        // passes a file uri as EXTRA_OUTPUT.
        try (OutputStream out = new FileOutputStream(output.getPath())) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The crop answers with no data: its result exists only in the output file.
        answer(photo, Activity.RESULT_OK, null);
    }

    /** The last message that reached Unity since the last call; none fails. */
    private static String lastUnityMessage() {
        UnityHost.settle();
        List<String> messages = UnityHost.unityMessages();
        ShadowLog.clear();
        // An empty list throws IndexOutOfBoundsException here, and that is how "none fails" comes
        // about.
        return messages.get(messages.size() - 1);
    }

    @Test
    public void cameraPhotoIsCroppedAndSaved() throws IOException {
        // The asserts trace the arguments: "Avatar" and "OnPhoto" come back as the message prefix,
        // "head" and "me.jpg" name the saved file, and 64 is its width and height.
        SDKManager.SettingAvaterFromCamera("Avatar", "OnPhoto", "head", "me.jpg", 64);
        PhotoActivity photo = started();

        ShadowActivity.PermissionsRequest asked = shadowOf(photo).getLastRequestedPermission();
        // Granting in the shadow app as well keeps any later permission check in line with the
        // grant array below.
        shadowOf(game.getApplication()).grantPermissions(asked.requestedPermissions);
        // Robolectric records the permission request but never answers it, so the test calls the
        // callback with one result per requested permission.
        photo.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        // Peek, not pop, so the answer call below removes this same request.
        Intent camera = shadowOf(photo).peekNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera gets a content uri under this FileProvider authority, not a file uri.
        assertEquals("com.zz.fileprovider", shot.getAuthority());
        // Writes the shot through the resolver into the file behind that uri, as a camera app
        // would.
        writePicture(game.getContentResolver().openOutputStream(shot));
        answer(photo, Activity.RESULT_OK, null);
        // The activity must now have asked for a crop; crop asserts that action before scaling.
        crop(photo);

        assertEquals("Avatar.OnPhoto: eResult_Success", lastUnityMessage());
        Bitmap saved = BitmapFactory.decodeFile(new File(avatars, "me.jpg").getPath());
        // 64 here is the size Unity passed, carried to outputX and outputY and through the fake
        // crop.
        assertEquals(64, saved.getWidth());
        assertEquals(64, saved.getHeight());
        // isFinishing shows the activity ended itself after it reported.
        assertTrue(photo.isFinishing());
    }

    @Test
    public void libraryPhotoIsCroppedAndSaved() throws IOException {
        shadowOf(game.getApplication()).grantPermissions(PERMISSION_STORAGE);
        SDKManager.SettingAvaterFromPhotoLibrary("Avatar", "OnPhoto", "head", "lib.jpg", 32);
        PhotoActivity photo = started();

        Intent pick = shadowOf(photo).peekNextStartedActivityForResult().intent;
        assertEquals("image/*", pick.getType());
        // The picture sits outside the app's folder and comes back as a file uri in the result's
        // data, as a gallery's pick would.
        File picked = new File(Environment.getExternalStorageDirectory(), "DCIM/pic.jpg");
        picked.getParentFile().mkdirs();
        writePicture(new FileOutputStream(picked));
        answer(photo, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        crop(photo);

        assertEquals("Avatar.OnPhoto: eResult_Success", lastUnityMessage());
        // Width 32 shows the size argument reaches the crop in this flow too.
        assertEquals(32, BitmapFactory.decodeFile(new File(avatars, "lib.jpg").getPath()).getWidth());
    }

    @Test
    public void cancelDenialAndUnsavablePhotosSaveNothing() throws IOException {
        SDKManager.SettingAvaterFromCamera("Avatar", "OnPhoto", "head", "me.jpg", 64);
        PhotoActivity photo = started();
        ShadowActivity.PermissionsRequest asked = shadowOf(photo).getLastRequestedPermission();
        photo.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("请允许打开相机！！", ShadowToast.getTextOfLatestToast());
        // Something must still be pending here, or .intent would throw; the check is only that it
        // is not the camera.
        assertFalse(MediaStore.ACTION_IMAGE_CAPTURE.equals(
                shadowOf(photo).peekNextStartedActivityForResult().intent.getAction()));
        // A denial is reported as a cancel, not a failure, and the activity still finishes.
        assertEquals("Avatar.OnPhoto: eResult_Cancel", lastUnityMessage());
        assertTrue(photo.isFinishing());
        SDKManager.SettingAvaterFromPhotoLibrary("Avatar", "OnPhoto", "head", "lib.jpg", 32);
        photo = started();
        asked = shadowOf(photo).getLastRequestedPermission();
        photo.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("Avatar.OnPhoto: eResult_Cancel", lastUnityMessage());

        // From here both permissions are held, so the next flows skip the prompt and go straight
        // to the camera or the picker.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.CAMERA, PERMISSION_STORAGE);
        SDKManager.SettingAvaterFromCamera("Avatar", "OnPhoto", "head", "me.jpg", 64);
        photo = started();
        answer(photo, Activity.RESULT_CANCELED, null);
        assertEquals("Avatar.OnPhoto: eResult_Cancel", lastUnityMessage());

        // A folder of "../.." resolves <storage>/Android/data/<package>/files/../.. to
        // <storage>/Android/data, so the file would land at Android/data/escape.jpg; the test
        // expects a failure and no such file.
        SDKManager.SettingAvaterFromPhotoLibrary("Avatar", "OnPhoto", "../..", "escape.jpg", 32);
        photo = started();
        // Written at the storage root and reused by the last case below.
        File picked = new File(Environment.getExternalStorageDirectory(), "pic.jpg");
        writePicture(new FileOutputStream(picked));
        answer(photo, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        crop(photo);
        assertEquals("Avatar.OnPhoto: eResult_Failed", lastUnityMessage());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Android/data/escape.jpg").exists());
        // The failure must leave no head folder behind either.
        assertFalse(avatars.exists());

        // The crop app wrote nothing, then the file name is taken by a folder.
        new File(Environment.getExternalStorageDirectory(), "crop_photo.jpg").delete();
        SDKManager.SettingAvaterFromCamera("Avatar", "OnPhoto", "head", "me.jpg", 64);
        photo = started();
        // Two OK answers: the first comes back from the camera and the second from the crop, and
        // neither app wrote a file.
        answer(photo, Activity.RESULT_OK, null);
        answer(photo, Activity.RESULT_OK, null);
        assertEquals("Avatar.OnPhoto: eResult_Failed", lastUnityMessage());
        // mkdirs makes a directory named taken.jpg exactly where the avatar would be saved, so
        // writing the file has to fail.
        new File(avatars, "taken.jpg").mkdirs();
        SDKManager.SettingAvaterFromPhotoLibrary("Avatar", "OnPhoto", "head", "taken.jpg", 32);
        photo = started();
        answer(photo, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        crop(photo);
        assertEquals("Avatar.OnPhoto: eResult_Failed", lastUnityMessage());
    }

    @Test
    public void qqGroupLinkCarriesTheKeyAndNoQqIsNoCrash() {
        // The key ends the link encoded: "&k=Key42" inside the url parameter becomes %26k%3DKey42,
        // since & encodes as %26 and = as %3D.
        SDKManager.addQQun("Key42");
        Intent link = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertTrue(link.getDataString(), link.getDataString().startsWith("mqqopensdkapi://bizAgent/qm/qr?url="));
        assertTrue(link.getDataString(), link.getDataString().endsWith("%26k%3DKey42"));

        // checkActivities(true) makes startActivity throw ActivityNotFoundException for an intent
        // nothing resolves, as on a device without QQ; the second call must absorb that and start
        // nothing.
        shadowOf(game.getApplication()).checkActivities(true);
        SDKManager.addQQun("Key42");
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
