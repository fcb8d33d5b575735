/*
 * Turns the records of an NFC NDEF message into displayable ParsedNdefRecord objects. Each record
 * is tested as a URI, then as text, then as a smart poster, and the first matching type's parser
 * builds its element. Any other record gets a fallback that shows its raw payload in a tag_text
 * TextView. The result has one element per record, in input order.
 */
package com.lorlevel.zedaoapp.utils.nfc;

import android.app.Activity;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.lib.utils.LogUtils;
import com.lorlevel.zedaoapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Util 传入NdefMessage对象 转化为具体的关键词解析。
 */
public class NdefMessageParser {

    /**
     * Utility class
     */
    private NdefMessageParser() {
    }

    /**
     * Parse an NdefMessage
     *
     * @param message the message to parse
     * @return a list of records characterizing the message
     */
    public static List<ParsedNdefRecord> parse(NdefMessage message) {
        // The message must be non-null, because its record array is read directly.
        return getRecords(message.getRecords());
    }

    public static List<ParsedNdefRecord> getRecords(NdefRecord[] records) {
        List<ParsedNdefRecord> elements = new ArrayList<ParsedNdefRecord>();
        for (final NdefRecord record : records) {
            // The test order decides the type: a record that passed more than one check would be
            // handled by the earliest branch.
            if (UriRecord.isUri(record)) {
                LogUtils.e("NdefMessageParser","UriRecord:"+new String(record.getPayload()));
                // parse runs twice for each matching record, once for this log line and again for
                // the element added.
                LogUtils.e("NdefMessageParser","UriRecord:"+UriRecord.parse(record).toString());
                elements.add(UriRecord.parse(record));
            } else if (TextRecord.isText(record)) {
                LogUtils.e("NdefMessageParser","TextRecord:"+new String(record.getPayload()));
                LogUtils.e("NdefMessageParser","TextRecord:"+TextRecord.parse(record).toString());
                elements.add(TextRecord.parse(record));
            } else if (SmartPoster.isPoster(record)) {
                LogUtils.e("NdefMessageParser","SmartPoster:"+new String(record.getPayload()));
                LogUtils.e("NdefMessageParser","SmartPoster:"+SmartPoster.parse(record).toString());
                elements.add(SmartPoster.parse(record));
            } else {
                // new String(byte[]) decodes the payload with the platform default charset.
                LogUtils.e("NdefMessageParser","else:"+new String(record.getPayload()));
                // The anonymous element captures the loop's record and decodes the payload only
                // when getView is called. The activity and offset arguments are ignored.
                elements.add(new ParsedNdefRecord() {
                    public View getView(Activity activity, LayoutInflater inflater, ViewGroup parent, int offset) {
                        TextView text = (TextView) inflater.inflate(R.layout.tag_text, parent, false);
                        text.setText(new String(record.getPayload()));
                        return text;
                    }
                });
            }
        }
        // An empty record array yields an empty list.
        return elements;
    }
}
