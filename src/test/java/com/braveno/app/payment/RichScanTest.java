/*
 * Tests the scanner screen by feeding it QR codes drawn with ZXing. The first code comes as a PNG
 * file returned from a faked gallery pick, the second as a bitmap handed straight to the camera
 * view's decodeFrame, and the third is a blank picture. Each time the scanner is started for a
 * result from the balance screen. The decoded text reaches that screen through result, which
 * either follows it as a route or shows it in a toast. openBalance logs in first, and pick, qrCode
 * and image build the gallery pick out of a generated code.
 */
package com.braveno.app.payment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.braveno.app.R;
import com.braveno.app.ui.activitys.BalanceActivity;
import com.braveno.app.ui.activitys.BankCardManagerActivity;
import com.braveno.app.ui.activitys.RichScanAvtivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;

import javax.imageio.ImageIO;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A QR code from the gallery or the camera is decoded and its text reaches the screen that opened the scanner. */
public class RichScanTest extends WalletScreens {

    @Test
    public void aRouteInAGalleryImageIsDecodedAndFollowedByTheScreenThatAskedForIt() throws Exception {
        BalanceActivity balance = openBalance();
        click(balance.findViewById(R.id.tv_rich_scan));
        RichScanAvtivity scan = openForResult(balance, RichScanAvtivity.class);

        // The code's text is a route, which the balance screen is to follow once the result
        // arrives.
        pick(scan, image(qrCode("braveno://managerBankCard")));
        // Decoding a gallery image runs off the main thread; the scanner finishing marks that it
        // is done.
        waitFor("the code to be decoded", scan::isFinishing);
        // The status extra must be 1; 0 is what getIntExtra gives when the extra is absent.
        assertEquals(1, shadowOf(scan).getResultIntent().getIntExtra(RichScanAvtivity.SCANNED_STATUS, 0));
        result(scan, balance);
        // Following the decoded route starts the card manager from the balance screen.
        open(balance, BankCardManagerActivity.class);
    }

    @Test
    public void aTextTheCameraSeesIsShownByTheScreenThatAskedForIt() throws Exception {
        BalanceActivity balance = openBalance();
        click(balance.findViewById(R.id.tv_rich_scan));
        RichScanAvtivity scan = openForResult(balance, RichScanAvtivity.class);

        BufferedImage code = qrCode("收款码 No.8812");
        // Reads the 300×300 ARGB pixels row by row with a stride of 300, the layout that setPixels
        // below expects.
        int[] pixels = code.getRGB(0, 0, 300, 300, null, 0, 300);
        Bitmap frame = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        frame.setPixels(pixels, 0, 300, 0, 0, 300, 300);
        ((ZXingView) scan.findViewById(R.id.mZXingView)).decodeFrame(frame);
        assertTrue(scan.isFinishing());
        result(scan, balance);
        // Text that is not a route is shown as a toast by the balance screen once the result
        // arrives.
        assertEquals("收款码 No.8812", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anImageWithoutACodeIsSaidSo() throws Exception {
        BalanceActivity balance = openBalance();
        click(balance.findViewById(R.id.tv_rich_scan));
        RichScanAvtivity scan = openForResult(balance, RichScanAvtivity.class);

        // An image painted in one colour all over, so it holds no code.
        BufferedImage blank = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        blank.getGraphics().fillRect(0, 0, 200, 200);
        pick(scan, image(blank));
        waitFor("the answer", () -> "未发现二维码".equals(ShadowToast.getTextOfLatestToast()));
        // With no code found the scanner only toasts and stays open.
        assertFalse(scan.isFinishing());
    }

    private BalanceActivity openBalance() throws Exception {
        logIn("13800138000", "abc12345");
        Activity page = page();
        dispatch(page, "braveno://balance");
        return open(page, BalanceActivity.class);
    }

    /** The user taps the gallery button and picks the image. */
    private static void pick(RichScanAvtivity scan, File image) {
        // The tap must start a pick of the external images, which the next two lines check before
        // the answer is faked.
        click(scan.findViewById(R.id.onChooseGalleryClick));
        ShadowActivity.IntentForResult gallery = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.intent.getData());
        // The pick is answered with RESULT_OK and the file's URI as data, as a gallery app would
        // return it.
        shadowOf(scan).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
    }

    private static BufferedImage qrCode(String text) throws Exception {
        // The UTF-8 hint is needed so that text outside Latin-1, as in the camera test, encodes
        // correctly.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                // A set module is drawn black and an unset one white, which gives a readable code.
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        return image;
    }

    /** A picture in the gallery. */
    private static File image(BufferedImage picture) throws Exception {
        // nanoTime in the name keeps each picture in its own file within the app's cache
        // directory.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery-" + System.nanoTime() + ".png");
        ImageIO.write(picture, "png", file);
        return file;
    }
}
