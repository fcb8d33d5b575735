/*
 * Decodes an NFC Forum Text record payload into its language code and its text, and shows the text
 * in a view. parse checks the type and the lengths and throws IllegalArgumentException on any
 * mismatch; isText reports the same check as a boolean.
 */
package com.lorlevel.zedaoapp.utils.nfc;

import android.app.Activity;
import android.nfc.NdefRecord;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlevel.zedaoapp.R;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * An NFC Forum well-known Text record (RTD "T"): status byte, language code, then the text.
 */
public class TextRecord implements ParsedNdefRecord {

    private final String languageCode;
    private final String text;

    private TextRecord(String languageCode, String text) {
        this.languageCode = languageCode;
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    @Override
    public View getView(Activity activity, LayoutInflater inflater, ViewGroup parent, int offset) {
        TextView view = (TextView) inflater.inflate(R.layout.tag_text, parent, false);
        view.setText(text);
        return view;
    }

    /** Throws IllegalArgumentException when the record is not a valid text record. */
    public static TextRecord parse(NdefRecord record) {
        if (record.getTnf() != NdefRecord.TNF_WELL_KNOWN || !Arrays.equals(record.getType(), NdefRecord.RTD_TEXT)) {
            throw new IllegalArgumentException("not a text record");
        }
        byte[] payload = record.getPayload();
        // An empty payload has no status byte to read.
        if (payload.length == 0) {
            throw new IllegalArgumentException("empty text record");
        }
        // Masking with 0xff turns the signed byte into 0..255 before its bits are tested.
        int status = payload[0] & 0xff;
        // Bit 7: 0 = UTF-8, 1 = UTF-16; bit 6 is reserved; bits 5..0: length of the language code.
        String encoding = (status & 0x80) == 0 ? "UTF-8" : "UTF-16";
        // Six bits allow a language code of 0 to 63 bytes; the check below keeps it inside the
        // payload, so the text length computed below is never negative.
        int langLength = status & 0x3f;
        if (1 + langLength > payload.length) {
            throw new IllegalArgumentException("bad language code length");
        }
        try {
            String lang = new String(payload, 1, langLength, "US-ASCII");
            // Example: the payload 0x02 'e' 'n' 'H' 'i' has status 2, so it is UTF-8, with lang
            // "en" from bytes 1..2 and text "Hi" from the last two bytes; Java's UTF-16 decoder
            // reads a byte order mark and assumes big-endian without one.
            String text = new String(payload, 1 + langLength, payload.length - 1 - langLength, encoding);
            return new TextRecord(lang, text);
        } catch (UnsupportedEncodingException e) {
            // All three charset names are ones every Java platform must support, so this catch
            // only satisfies the checked exception.
            throw new IllegalArgumentException(e);
        }
    }

    public static boolean isText(NdefRecord record) {
        try {
            parse(record);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public String toString() {
        return "TextRecord[" + languageCode + "] " + text;
    }
}
