/*
 * Builds an Android Uri either from a well-known URI record, expanding its one-byte prefix code,
 * or from an absolute-URI record, whose URI sits in the type field. parse throws
 * IllegalArgumentException for anything else, and isUri gives the same answer as a boolean.
 */
package com.lorlevel.zedaoapp.utils.nfc;

import android.app.Activity;
import android.net.Uri;
import android.nfc.NdefRecord;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlevel.zedaoapp.R;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * A URI record: well-known RTD "U" (identifier code + rest of the URI) or an absolute-URI TNF record.
 */
public class UriRecord implements ParsedNdefRecord {

    // URI identifier codes 0x00..0x23 of the NFC Forum URI RTD; other codes are reserved and add nothing.
    private static final String[] PREFIXES = {
            "", "http://www.", "https://www.", "http://", "https://", "tel:", "mailto:",
            "ftp://anonymous:anonymous@", "ftp://ftp.", "ftps://", "sftp://", "smb://", "nfs://",
            "ftp://", "dav://", "news:", "telnet://", "imap:", "rtsp://", "urn:", "pop:", "sip:",
            "sips:", "tftp:", "btspp://", "btl2cap://", "btgoep://", "tcpobex://", "irdaobex://",
            "file://", "urn:epc:id:", "urn:epc:tag:", "urn:epc:pat:", "urn:epc:raw:", "urn:epc:",
            "urn:nfc:"
    };

    /**
     * Both URI forms are decoded from UTF-8 with this charset.
     */
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Uri uri;

    private UriRecord(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public View getView(Activity activity, LayoutInflater inflater, ViewGroup parent, int offset) {
        TextView view = (TextView) inflater.inflate(R.layout.tag_text, parent, false);
        view.setText(uri.toString());
        return view;
    }

    /** Throws IllegalArgumentException when the record holds no URI. */
    public static UriRecord parse(NdefRecord record) {
        // Only the first byte is a prefix code; the rest of the payload is the tail of the URI in
        // UTF-8.
        if (record.getTnf() == NdefRecord.TNF_WELL_KNOWN && Arrays.equals(record.getType(), NdefRecord.RTD_URI)) {
            byte[] payload = record.getPayload();
            if (payload.length == 0) {
                throw new IllegalArgumentException("empty uri record");
            }
            int code = payload[0] & 0xff;
            // Codes past the table, 0x24 to 0xff, add no prefix; for example, code 0x05 with tail
            // "123" gives "tel:123", while code 0x40 with the same tail gives "123".
            String prefix = code < PREFIXES.length ? PREFIXES[code] : "";
            // A payload holding only the code byte yields the bare prefix, or an empty URI for
            // code 0x00.
            return new UriRecord(Uri.parse(prefix + new String(payload, 1, payload.length - 1, UTF_8)));
        }
        if (record.getTnf() == NdefRecord.TNF_ABSOLUTE_URI) {
            // For TNF_ABSOLUTE_URI the payload is not read; the type bytes are the URI.
            return new UriRecord(Uri.parse(new String(record.getType(), UTF_8)));
        }
        throw new IllegalArgumentException("not a uri record");
    }

    public static boolean isUri(NdefRecord record) {
        try {
            parse(record);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public String toString() {
        return "UriRecord " + uri;
    }
}
