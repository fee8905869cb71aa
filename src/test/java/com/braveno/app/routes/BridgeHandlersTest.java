package com.braveno.app.routes;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.braveno.app.R;
import com.braveno.app.kits.core.error.RequestError;
import com.braveno.app.kits.core.modules.ModuleCallback;
import com.braveno.app.kits.core.modules.ModuleDispatcher;
import com.braveno.app.kits.core.modules.TransferActivity;
import com.braveno.app.kits.core.modules.UriRequest;
import com.braveno.app.AppTest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 24: the bridge handlers do their work from a screen's route to their answer. */
public class BridgeHandlersTest extends AppTest {
    private Application app;
    private Activity screen;
    private JSONObject answer;
    private RequestError failure;

    private final ModuleCallback callback = new ModuleCallback() {
        @Override
        public void onSuccess(JSONObject result) {
            answer = result;
        }

        @Override
        public void onFailed(RequestError error) {
            failure = error;
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        screen = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private File photo() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(1200, 1600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = new File(app.getCacheDir(), "picked.jpg");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    /** The gallery answers the pick that went out through TransferActivity. */
    private void pickInGallery(File picked) {
        Intent transfer = shadowOf(screen).getNextStartedActivity();
        assertEquals(TransferActivity.class.getName(), transfer.getComponent().getClassName());
        TransferActivity proxy = Robolectric.buildActivity(TransferActivity.class, transfer).setup().get();
        Intent pick = shadowOf(proxy).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(proxy).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
    }

    private void waitForAnswer() throws Exception {
        waitFor("the route's answer", () -> answer != null || failure != null);
    }

    @Test
    public void choiceImageUploadsThePickedPhoto() throws Exception {
        File picked = photo();
        UriRequest request = UriRequest.create("braveno://choiceImage", screen);
        request.put("choicePhotoType", "PICK_PHOTO");
        ModuleDispatcher.dispatch(request, callback);
        pickInGallery(picked);
        waitForAnswer();

        assertEquals(null, failure == null ? null : failure.getType() + " " + failure.getCode() + " " + failure.getMessage());
        String imageKey = answer.getString("imageKey");
        assertTrue(imageKey, imageKey.startsWith(baseUrl() + "/"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes files as a device does
    public void aCancelledCropOfAPhotoThatCannotBeCompressedKeepsThePhoto() throws Exception {
        File picked = new File(app.getCacheDir(), "notes.jpg");
        Files.write(picked.toPath(), "not a picture".getBytes());
        UriRequest request = UriRequest.create("braveno://choiceImage", screen);
        request.put("choicePhotoType", "PICK_PHOTO");
        request.put("needZoom", "true");
        ModuleDispatcher.dispatch(request, callback);
        pickInGallery(picked);

        Intent transfer = shadowOf(screen).getNextStartedActivity();
        TransferActivity proxy = Robolectric.buildActivity(TransferActivity.class, transfer).setup().get();
        Intent crop = shadowOf(proxy).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertNotEquals(Uri.fromFile(picked), crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(proxy).receiveResult(crop, Activity.RESULT_CANCELED, null);
        waitForAnswer();

        assertEquals("wallet-003", failure.getCode());
        assertTrue(picked.exists());
    }

    @Test
    public void takePhotoFromAlbumAnswersTheImageData() throws Exception {
        ModuleDispatcher.dispatch(UriRequest.create("braveno://takePhotoFromAlbum", screen), callback);
        pickInGallery(photo());
        waitForAnswer();

        assertEquals("1", answer.getString("success"));
        assertTrue(answer.getString("imageData").length() > 100);
    }

    @Test
    public void shareWithoutWeChatSaysSo() throws Exception {
        UriRequest request = UriRequest.create("braveno://createShareView?title=钱包&desc=快来&url=" + baseUrl() + "/h5/app-h5/aboutUs.html", screen);
        ModuleDispatcher.dispatch(request, callback);
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.tv_wechat_friend).performClick();
        waitFor("a toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.please_install_weixin_first), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void getLocationAnswersWithoutALocationSource() throws Exception {
        ModuleDispatcher.dispatch(UriRequest.create("braveno://getLocation?immediately=false", screen), callback);
        waitForAnswer();
        // No fix comes within the handler's 5 s: it answers from its empty cache, or with the
        // location client's own error.
        assertTrue(answer != null || failure != null);
        if (answer != null) {
            assertEquals("-1", answer.getString("longitude"));
        }
    }
}
