/*
 * Drives bridge routes end to end under Robolectric. Each test builds a UriRequest on a plain
 * Activity and passes it to ModuleDispatcher.dispatch with the shared callback. The test then
 * plays the outside world: it answers the gallery or crop intent that TransferActivity starts,
 * clicks a share sheet button, or installs a signed package, and then waits for the callback. The
 * callback writes into the answer and failure fields, so after waitForAnswer a test reads
 * whichever one was filled. setUp runs before every test to mark storage mounted, grant
 * permissions and create the screen, so a test that needs another state overrides it after setUp.
 */
package com.braveno.app.routes;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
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
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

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

/** The bridge handlers do their work from a screen's route to their answer. */
public class BridgeHandlersTest extends AppTest {
    private Application app;
    private Activity screen;
    /**
     * answer and failure start null in every test because JUnit makes a new instance per test
     * method. waitForAnswer relies on that to tell a pending route from a finished one.
     */
    private JSONObject answer;
    private RequestError failure;

    /**
     * The shared sink for every dispatch in this class keeps only the last result or error, so a
     * test that dispatches twice sees whichever arrived last.
     */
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
        // Mounted storage is the default here; takePhotoFromAlbumFailsWithoutStorage switches it
        // to removed after setUp to reach the no-storage branch.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Granting these up front lets the permission checks on the handlers' path pass without a
        // runtime prompt, which nothing in these tests would answer.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // setup() takes the activity through create, start and resume, so the handlers get a live
        // screen to start activities and show dialogs from.
        screen = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Writes a real 1200x1600 blue JPEG at quality 90 into the cache directory, giving the
     * handlers a readable image; every call overwrites the same picked.jpg.
     */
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
        pickInGallery(Uri.fromFile(picked));
    }

    /**
     * Replays the two-hop launch. The handler starts TransferActivity from the screen,
     * TransferActivity starts an ACTION_PICK for result, and the result sent back to it carries
     * the picked Uri as data. Building TransferActivity from the recorded intent is what makes it
     * issue the pick, so this must run after dispatch.
     */
    private void pickInGallery(Uri picked) {
        Intent transfer = shadowOf(screen).getNextStartedActivity();
        assertEquals(TransferActivity.class.getName(), transfer.getComponent().getClassName());
        TransferActivity proxy = Robolectric.buildActivity(TransferActivity.class, transfer).setup().get();
        Intent pick = shadowOf(proxy).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(proxy).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /**
     * Returns as soon as the callback has fired either way and does not check which, so tests
     * assert on answer or failure afterwards.
     */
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

        // Comparing type, code and message against null makes a failed upload show all three in
        // the assertion message, instead of a bare null dereference on answer below.
        assertEquals(null, failure == null ? null : failure.getType() + " " + failure.getCode() + " " + failure.getMessage());
        String imageKey = answer.getString("imageKey");
        // Only the prefix is checked: the answered imageKey must be a URL under baseUrl(), in the
        // form baseUrl() + "/" + something.
        assertTrue(imageKey, imageKey.startsWith(baseUrl() + "/"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes files as a device does
    public void aCancelledCropOfAPhotoThatCannotBeCompressedKeepsThePhoto() throws Exception {
        // The file has a .jpg name but text content, so the handler accepts it as a pick, yet
        // compressing it cannot succeed.
        File picked = new File(app.getCacheDir(), "notes.jpg");
        Files.write(picked.toPath(), "not a picture".getBytes());
        UriRequest request = UriRequest.create("braveno://choiceImage", screen);
        request.put("choicePhotoType", "PICK_PHOTO");
        // needZoom sends the picked image on to a crop step, which the handler starts through a
        // second TransferActivity launch from the screen.
        request.put("needZoom", "true");
        ModuleDispatcher.dispatch(request, callback);
        pickInGallery(picked);

        // After the pick result, the screen records a new TransferActivity intent, and this one
        // carries the crop request.
        Intent transfer = shadowOf(screen).getNextStartedActivity();
        TransferActivity proxy = Robolectric.buildActivity(TransferActivity.class, transfer).setup().get();
        Intent crop = shadowOf(proxy).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop writes to an output Uri of its own rather than over the picked file. The later
        // picked.exists() check depends on the source being left in place.
        assertNotEquals(Uri.fromFile(picked), crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // A cancelled crop sends back no data. The handler then answers with failure code
        // wallet-003 and keeps the original photo on disk.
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

        // success is the string "1", not a boolean. imageData must be longer than 100 characters,
        // so an empty or trivially short encoding fails the test.
        assertEquals("1", answer.getString("success"));
        assertTrue(answer.getString("imageData").length() > 100);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void takePhotoFromAlbumFailsForAFileThatIsNoPicture() throws Exception {
        // A text file handed back as the pick. With native decoding the handler cannot read it as
        // an image and fails with code fromSDK rather than answering.
        File notes = new File(app.getCacheDir(), "notes.txt");
        FileOutputStream out = new FileOutputStream(notes);
        out.write("no picture".getBytes());
        out.close();
        ModuleDispatcher.dispatch(UriRequest.create("braveno://takePhotoFromAlbum", screen), callback);
        pickInGallery(notes);
        waitForAnswer();

        assertEquals(null, answer);
        assertEquals("fromSDK", failure.getCode());
    }

    @Test
    public void takePhotoFromAlbumFailsForAGalleryRowThatIsGone() throws Exception {
        // A media-style content Uri; its provider returns an empty cursor, as it would once the
        // image row was deleted.
        Uri row = Uri.parse("content://media/external/images/media/7");
        // Registers GalleryWithoutTheRow under the row's authority, so the handler's lookup of the
        // Uri reaches this provider.
        Robolectric.buildContentProvider(GalleryWithoutTheRow.class).create(row.getAuthority());
        ModuleDispatcher.dispatch(UriRequest.create("braveno://takePhotoFromAlbum", screen), callback);
        pickInGallery(row);
        waitForAnswer();

        assertEquals(null, answer);
        assertEquals("fromSDK", failure.getCode());
    }

    @Test
    public void takePhotoFromAlbumFailsWithoutStorage() throws Exception {
        // Overrides the mounted state from setUp, so the storage check fails before any pick is
        // started.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        ModuleDispatcher.dispatch(UriRequest.create("braveno://takePhotoFromAlbum", screen), callback);
        // TransferActivity is built but no pick result is sent. The storage check fails during its
        // setup, so failure is already set when the assertion runs and no waitForAnswer is needed.
        Robolectric.buildActivity(TransferActivity.class, shadowOf(screen).getNextStartedActivity()).setup();

        assertEquals(app.getString(R.string.braveno_sdcard_is_disabled), failure.getMessage());
    }

    /** The gallery after the picked photo was deleted: its row is gone. */
    public static class GalleryWithoutTheRow extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // An empty cursor with the requested columns: the row lookup finds nothing, which the
            // handler reports as fromSDK.
            return new MatrixCursor(projection);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** WeChat as a device has it: its package, signed with its certificate (the one the OpenSDK checks). */
    private void installWeChat() {
        // Without this package the share sheet takes the not-installed path that
        // shareWithoutWeChatSaysSo checks: a toast, and no started activity.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature(WECHAT_CERTIFICATE)};
        shadowOf(app.getPackageManager()).installPackage(weChat);
    }

    @Test
    public void eachShareSheetSharesItsOwnPage() throws Exception {
        installWeChat();
        ModuleDispatcher.dispatch(UriRequest.create("braveno://createShareView?title=钱包&url=" + baseUrl() + "/h5/app-h5/aboutUs.html", screen), callback);
        Dialog first = ShadowDialog.getLatestDialog();
        // The second sheet opens before the first one is clicked. Sending the first page's title
        // then proves each sheet keeps its own request rather than the latest one.
        ModuleDispatcher.dispatch(UriRequest.create("braveno://createShareView?title=帮助&url=" + baseUrl() + "/h5/app-h5/help.html", screen), callback);
        first.findViewById(R.id.tv_wechat_friend).performClick();
        waitForAnswer();

        // The SDK request is rebuilt from the extras of the activity the share started, so the
        // assertion reads what the click actually sent.
        SendMessageToWX.Req sent = new SendMessageToWX.Req(shadowOf(screen).getNextStartedActivity().getExtras());
        assertEquals("钱包", sent.message.title);
    }

    @Test
    public void shareThatWeChatRefusesFails() throws Exception {
        installWeChat();
        StringBuilder text = new StringBuilder();
        // 300 repetitions of a six-character phrase give an 1800-character description, long
        // enough for the share to be refused, so the callback gets a failure instead of an answer.
        for (int i = 0; i < 300; i++) {
            text.append("快来开通钱包");
        }
        UriRequest request = UriRequest.create("braveno://createShareView?title=钱包&url=" + baseUrl() + "/h5/app-h5/aboutUs.html", screen);
        request.put("desc", text.toString());
        ModuleDispatcher.dispatch(request, callback);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_wechat_friend).performClick();
        waitForAnswer();

        assertEquals(null, answer);
        assertTrue(failure != null);
    }

    @Test
    public void shareWithoutWeChatSaysSo() throws Exception {
        // No package is installed here, so the WeChat button shows a toast; the callback is never
        // awaited.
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
            // An answer from the empty cache carries longitude "-1". A failure from the location
            // client needs no further check.
            assertEquals("-1", answer.getString("longitude"));
        }
    }

    /**
     * Hex text of the certificate that installWeChat signs the package with. The OpenSDK compares
     * against it, so it must stay exactly as given.
     */
    private static final String WECHAT_CERTIFICATE = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302"
            + "383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355"
            + "040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564"
            + "313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f"
            + "706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a17"
            + "0d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f"
            + "6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f"
            + "6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e742047"
            + "75616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e06035504"
            + "03130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb13"
            + "23670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859"
            + "e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c37355"
            + "0ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c"
            + "8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad"
            + "341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93e"
            + "ce5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";
}
