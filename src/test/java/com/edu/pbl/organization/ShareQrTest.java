package com.edu.pbl.organization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.edu.pbl.AppDriver;
import com.edu.pbl.R;
import com.edu.pbl.StubBackend;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/** Job 8: the invite QR, stored on the server, shared as an image to WeChat (its SDK) and DingTalk (stand-in). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareQrTest {

    @Before
    public void setUp() throws Exception {
        StubBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        StubBackend.stop();
    }

    static PopupWindow openQr(Activity my) {
        my.findViewById(R.id.ivQrcode).performClick();
        assertTrue(AppDriver.idleUntil(() -> Org.popup() != null && Org.popup().isShowing()
                && Org.popup().getContentView().findViewById(R.id.imgQRcode) != null, 10000));
        return Org.popup();
    }

    @Test
    public void qrLeadsToTheStoredInvitationAndIsSharedAsAnImage() throws Exception {
        String own = Org.created(Org.T1001, "青禾医学教研室");
        Activity my = Org.toMyOrganization().current();
        PopupWindow pop = openQr(my);
        Bitmap qr = ((BitmapDrawable) ((ImageView) pop.getContentView().findViewById(R.id.imgQRcode)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String url = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertTrue(url, url.startsWith("https://pbl.example/pbl/console/#/Invite?id="));
        JSONObject stored = Org.stub("/QR", "selectQrCode", "ID", url.substring(url.indexOf("=") + 1))
                .getJSONArray("data").getJSONObject(0);
        assertEquals("Organization", stored.getString("type"));
        assertEquals(own, new JSONObject(stored.getString("qrInfo")).getString("orgTopUuid"));

        pop.getContentView().findViewById(R.id.sharedByDingding).performClick();
        assertTrue("DingTalk is not installed", Org.toastShows("请安装钉钉"));
        assertFalse(pop.isShowing());
        openQr(my).getContentView().findViewById(R.id.sharedByWechat).performClick();
        assertTrue("the WeChat SDK got the image and answers as without WeChat", ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10")
                .stream().anyMatch(l -> l.msg.equals("sendReq failed for wechat app signature check failed")));
        assertFalse(Org.popup().isShowing());
    }
}
