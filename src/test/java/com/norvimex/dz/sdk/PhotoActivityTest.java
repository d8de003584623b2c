/*
 * Walks PhotoActivity and ApkActServer through Robolectric as the system would. The game sends
 * type 4 with "1" for the camera or "2" for the gallery. The test plays the picker, camera and
 * cropper by answering the intents the activity starts, then checks the OPENIMG answer (the saved
 * path or "error") and the files left behind. It also covers the APK install hand-off, and
 * SaveImage and SaveBitmapImage placing files where the gallery finds them.
 */
package com.norvimex.dz.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PhotoActivityTest extends GameTestBase {
    /**
     * Relative to external storage; a successful crop is saved here and the full path is the
     * answer.
     */
    private static final String SAVED = "/Android/data/com.norvimex.dz/files/tempUpLoadImage.jpg";

    private static void writeJpeg(String path) throws Exception {
        // A 16-pixel-wide image lets crop() tell a real decoded file from Robolectric's 100-pixel
        // default.
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** The game asks for an image; the plug-in's PhotoActivity starts. */
    private PhotoActivity open(String content) {
        SdkServer.CallByUnity("{\"type\":4,\"content\":\"" + content + "\"}");
        // The next started activity is the intent SdkServer launched; building PhotoActivity from
        // it runs onCreate, which starts the first step.
        return Robolectric.buildActivity(PhotoActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    /** The system's picker: an image is picked. */
    private static void pick(ShadowActivity photo) throws Exception {
        Intent pick = photo.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = new File(Environment.getExternalStorageDirectory(), "picked.jpg");
        writeJpeg(picked.getPath());
        // The picked file's URI comes back as the result data, as a gallery picker returns it.
        photo.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
    }

    /** The system's cropper: it reads the image it is handed and writes its crop to the output. */
    private static void crop(ShadowActivity photo, boolean writes) throws Exception {
        Intent crop = photo.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // Robolectric decodes an empty file as 100 pixels wide, a real image at its own width.
        assertEquals(16, BitmapFactory.decodeFile(crop.getData().getPath()).getWidth());
        if (writes) {
            // writes false means the cropper returns RESULT_OK without ever creating the output
            // file.
            writeJpeg(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        }
        photo.receiveResult(crop, Activity.RESULT_OK, null);
        // Lets main-looper work due within 500 ms run before the caller reads the answer.
        idle(500);
    }

    private void grant(String permission) {
        shadowOf(activity.getApplication()).grantPermissions(permission);
    }

    @Test
    public void galleryPickIsCroppedAndSaved() throws Exception {
        // Granting READ_MEDIA_IMAGES first means the picker starts without a permission prompt.
        grant(Manifest.permission.READ_MEDIA_IMAGES);
        ShadowActivity photo = shadowOf(open("2"));
        pick(photo);
        crop(photo, true);

        String saved = Environment.getExternalStorageDirectory() + SAVED;
        assertEquals(saved, answer(SdkServer.OPENIMG));
        // The saved image is 8 pixels wide, half the 16 the cropper wrote.
        assertEquals(8, BitmapFactory.decodeFile(saved).getWidth());
        byte[] jpeg = Files.readAllBytes(new File(saved).toPath());
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the file was saved as JPEG.
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, new byte[]{jpeg[0], jpeg[1]});
    }

    @Test
    public void galleryFailures() throws Exception {
        grant(Manifest.permission.READ_MEDIA_IMAGES);
        PhotoActivity cancelled = open("2");
        // Cancelling the picker finishes the activity without any answer.
        shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());
        assertTrue(answers().isEmpty());

        ShadowActivity photo = shadowOf(open("2"));
        pick(photo);
        crop(photo, false);
        // A crop reported as OK but with no output file is answered as "error".
        assertEquals("error", answer(SdkServer.OPENIMG));
    }

    @Test
    public void noCropperAnswersError() throws Exception {
        grant(Manifest.permission.READ_MEDIA_IMAGES);
        PhotoActivity photo = open("2");
        // With activity checking on, starting an intent that no activity resolves throws, so the
        // crop cannot start. The activity answers "error" and finishes.
        shadowOf(activity.getApplication()).checkActivities(true);
        pick(shadowOf(photo));
        assertEquals("error", answer(SdkServer.OPENIMG));
        assertTrue(photo.isFinishing());
    }

    @Test
    public void cameraPhotoIsCroppedAndSaved() throws Exception {
        grant(Manifest.permission.CAMERA);
        ShadowActivity photo = shadowOf(open("1"));
        Intent capture = photo.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        String taken = ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        // The camera writes to the EXTRA_OUTPUT file, so the test writes the JPEG there itself and
        // returns null data.
        assertTrue(taken.endsWith("/temp_head.jpg"));
        writeJpeg(taken);
        photo.receiveResult(capture, Activity.RESULT_OK, null);
        crop(photo, true);

        assertEquals(Environment.getExternalStorageDirectory() + SAVED, answer(SdkServer.OPENIMG));
    }

    @Test
    public void cameraDeniedOrUnknownContentFinishes() {
        PhotoActivity photo = open("1");
        // No camera permission was granted, so PhotoActivity asks for it; denial finishes it.
        ShadowActivity.PermissionsRequest request = shadowOf(photo).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        photo.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(photo.isFinishing());

        // Content other than "1" or "2" finishes at once; neither case sends an answer.
        assertTrue(open("x").isFinishing());
        assertTrue(answers().isEmpty());
    }

    @Test
    public void installHandsTheApkToTheInstaller() throws Exception {
        File apk = new File(Environment.getExternalStorageDirectory(), "update.apk");
        apk.createNewFile();
        // InstallApk starts ApkActServer, and building it runs onCreate, which starts the
        // installer.
        SdkServer.InstallApk(apk.getPath());
        ApkActServer server = Robolectric.buildActivity(ApkActServer.class, shadowOf(activity).getNextStartedActivity()).setup().get();

        Intent view = shadowOf(server).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The file at the external storage root maps to the provider's "external" path.
        assertEquals("content://com.norvimex.dz.fileprovider/external/update.apk", view.getData().toString());
        assertEquals("application/vnd.android.package-archive", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(server.isFinishing());
    }

    @Test
    public void savedImagesGoToTheGallery() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        // Without a DCIM/Camera folder the image lands at the storage root as name.jpg; once that
        // folder exists it goes there.
        assertTrue(SdkServer.SaveImage(new byte[]{1, 2, 3}, "a"));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(root, "a.jpg").toPath()));

        File camera = new File(root, "DCIM/Camera");
        camera.mkdirs();
        assertTrue(SdkServer.SaveImage(new byte[]{4}, "a"));
        assertArrayEquals(new byte[]{4}, Files.readAllBytes(new File(camera, "a.jpg").toPath()));
        // SaveBitmapImage writes PNG, so the file ends in .png.
        assertTrue(SdkServer.SaveBitmapImage(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), "b"));
        File png = new File(camera, "b.png");
        assertEquals(4, BitmapFactory.decodeFile(png.getPath()).getWidth());

        // The broadcast at index 2 is a media-scan request for the PNG, which makes the saved file
        // visible to the gallery.
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(2);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(png), scan.getData());
    }
}
