/*
 * Checks the NFC authenticity screen opened from the home scan button: it reports whether NFC is
 * missing, off or ready, and answers each touched tag with a toast. The NFC hardware and setting
 * are set on Robolectric's shadows before the screen opens. Tags arrive as the new intent that
 * foreground dispatch would bring.
 */
package com.lorlevel.zedaoapp.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Parcelable;

import com.lorlevel.zedaoapp.AppHost;
import com.lorlevel.zedaoapp.AppTest;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.ui.home.NFCActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

public class NfcCheckTest extends AppTest {

    /**
     * Opens the scan screen from the home tab and returns the same host so calls can be chained.
     */
    private static AppHost scanFromHome(AppHost host) {
        host.click(R.id.tv_scan);
        host.top(NFCActivity.class);
        return host;
    }

    // The tag as Android hands it to the screen that has the foreground dispatch: a single-top new intent.
    private static String touch(AppHost host, NdefRecord record) {
        NdefMessage message = new NdefMessage(record);
        Intent tag = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new Parcelable[]{message});
        // Clearing the toasts first means the returned text belongs to this touch, or is null if
        // it showed none.
        ShadowToast.reset();
        new Instrumentation().callActivityOnNewIntent(host.top(NFCActivity.class), tag);
        host.settle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static void nfc(boolean exists, boolean enabled) {
        // Sets the hardware flag on the adapter shadow and the NFC system feature together. The
        // enabled flag is set only when hardware exists, because getDefaultAdapter gives null
        // without it.
        ShadowNfcAdapter.setNfcHardwareExists(exists);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, exists);
        if (exists) {
            shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(enabled);
        }
    }

    @Test
    public void aProductTagTouchedOnTheHomeScanScreenIsVerified() {
        nfc(true, true);
        AppHost host = scanFromHome(launch(MainActivity.class));
        assertEquals("请将手机靠近商品的NFC标签", host.text(R.id.tv_is_support_nfc));
        // The screen must have foreground dispatch enabled for itself, so tags reach it.
        assertEquals(host.top(), shadowOf(NfcAdapter.getDefaultAdapter(host.top())).getEnabledActivity());
        assertEquals("验证通过：正品 西湖龙井 明前特级", touch(host, NdefRecord.createTextRecord("zh", "ZD-NFC-0001")));
    }

    @Test
    public void uriTagsCountUnknownAndUnreadableTagsAreRefusedAndMissingNfcIsTold() {
        nfc(true, true);
        AppHost host = scanFromHome(launch(MainActivity.class));
        // A URI record ending in a tag id, an unknown text id and a record with no readable text
        // each get a different toast.
        assertEquals("验证通过：正品 安溪铁观音 清香型", touch(host, NdefRecord.createUri("https://m.teashop.example/nfc/ZD0006")));
        assertEquals("未查询到该标签对应的商品，请谨防假冒", touch(host, NdefRecord.createTextRecord("en", "ZD-NFC-9999")));
        assertEquals("未读取到标签内容", touch(host, NdefRecord.createMime("application/octet-stream", new byte[]{1, 2})));
        host.back();

        // NFC state is changed between visits, and each new opening of the screen reports the
        // current state.
        nfc(true, false);
        assertEquals("请在系统设置中打开NFC", scanFromHome(host).text(R.id.tv_is_support_nfc));
        host.back();
        nfc(false, false);
        assertEquals("本机不支持NFC", scanFromHome(host).text(R.id.tv_is_support_nfc));
    }
}
