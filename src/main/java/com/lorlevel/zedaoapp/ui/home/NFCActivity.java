/*
 * Reads an NFC tag, takes the first usable text or URI from its first NDEF message, and sends it
 * to the verify endpoint, then shows the server's msg as a toast. While the screen is resumed,
 * foreground dispatch routes every tag back here, and FLAG_ACTIVITY_SINGLE_TOP makes it arrive in
 * onNewIntent instead of opening a new screen. A tag that launched the screen directly is handled
 * from initView. Each tag goes through readTag and then verify, which holds a loading dialog until
 * the request ends.
 */
package com.lorlevel.zedaoapp.ui.home;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.os.Parcelable;
import android.widget.TextView;

import com.base.lib.utils.LoadDialog;
import com.base.lib.utils.LogUtils;
import com.google.gson.Gson;
import com.http.lib.HttpUtils;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.base.BaseActivity;
import com.lorlevel.zedaoapp.bean.NFCCheckBean;
import com.lorlevel.zedaoapp.utils.http.WebUrl;
import com.lorlevel.zedaoapp.utils.nfc.NdefMessageParser;
import com.lorlevel.zedaoapp.utils.nfc.ParsedNdefRecord;
import com.lorlevel.zedaoapp.utils.nfc.SmartPoster;
import com.lorlevel.zedaoapp.utils.nfc.TextRecord;
import com.lorlevel.zedaoapp.utils.nfc.UriRecord;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.List;

/**
 * Product check by NFC tag: reads the tag's NDEF text or URI and asks the server (Nfc/verify)
 * whether it is genuine; the server's msg is shown.
 */
public class NFCActivity extends BaseActivity {

    private NfcAdapter nfcAdapter;
    private PendingIntent pendingIntent;
    private TextView tv_is_support_nfc;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nfc;
    }

    @Override
    protected void initValue() {
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // The PendingIntent targets this same activity; the single-top flag is what lets
        // onNewIntent receive each tag while the activity is on top.
        pendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);
    }

    @Override
    protected void initView() {
        initTitle("NFC验证");
        tv_is_support_nfc = $(R.id.tv_is_support_nfc);
        // The text only reports the adapter state; readTag still runs below, so a launching tag
        // intent is read whichever message is shown.
        if (nfcAdapter == null) {
            tv_is_support_nfc.setText("本机不支持NFC");
        } else if (!nfcAdapter.isEnabled()) {
            tv_is_support_nfc.setText("请在系统设置中打开NFC");
        } else {
            tv_is_support_nfc.setText("请将手机靠近商品的NFC标签");
        }
        readTag(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nfcAdapter != null) {
            // Null filters and null tech lists make every tag come to this activity while it is in
            // the foreground; the matching disable in onPause must run before it leaves the
            // foreground.
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent pointing at the latest tag rather than at the launch intent.
        setIntent(intent);
        readTag(intent);
    }

    private void readTag(Intent intent) {
        String action = intent.getAction();
        // Other intents, including a normal launch, are ignored with no toast; only NDEF and
        // generic tag discoveries are read.
        if (!NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action) && !NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
            return;
        }
        Parcelable[] messages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        String code = null;
        // Only the first message is read, and within it the first record that yields a code wins;
        // for example, records [TextRecord "A", UriRecord] give the code "A".
        if (messages != null && messages.length > 0) {
            List<ParsedNdefRecord> records = NdefMessageParser.parse((NdefMessage) messages[0]);
            for (ParsedNdefRecord record : records) {
                if (record instanceof TextRecord) {
                    code = ((TextRecord) record).getText();
                } else if (record instanceof UriRecord) {
                    code = ((UriRecord) record).getUri().toString();
                } else if (record instanceof SmartPoster) {
                    // A smart poster contributes its URI, not its title.
                    code = ((SmartPoster) record).getUriRecord().getUri().toString();
                }
                if (code != null) {
                    break;
                }
            }
        }
        // A tag with no NDEF messages, or with none of these record kinds, ends here.
        if (code == null) {
            showToast("未读取到标签内容");
            return;
        }
        verify(code);
    }

    private void verify(String code) {
        LoadDialog.showLoad(mContext);
        // The code goes out as a query parameter, and both callbacks dismiss the loading dialog
        // shown above before doing anything else.
        HttpUtils.getInsance().get(mContext, WebUrl.Nfc_verify)
                .addParam("code", code)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "response-body：" + response.body());
                        NFCCheckBean bean = new Gson().fromJson(response.body(), NFCCheckBean.class);
                        // The server's own msg is shown whatever the result; this screen does not
                        // branch on whether the check passed.
                        showToast(bean.getMsg());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LoadDialog.dismissLoad();
                        // A failed request is only logged here, and no toast is shown.
                        LogUtils.e(TAG, "onError");
                    }
                });
    }
}
