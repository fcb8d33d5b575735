/*
 * Parses a Smart Poster NDEF record into its single URI and an optional title picked by device
 * language, and renders it as a one-line or two-line text view. parse does all the checking and
 * throws IllegalArgumentException on any problem; isPoster turns that into a boolean by running a
 * full parse.
 */
package com.lorlevel.zedaoapp.utils.nfc;

import android.app.Activity;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlevel.zedaoapp.R;

import java.util.Arrays;
import java.util.Locale;

/**
 * A well-known Smart Poster record (RTD "Sp"): a nested NDEF message with one URI record and
 * optional title text records, one per language.
 */
public class SmartPoster implements ParsedNdefRecord {

    private final UriRecord uriRecord;
    private final TextRecord title;

    /**
     * Only parse builds instances, so uriRecord is never null while title may be.
     */
    private SmartPoster(UriRecord uriRecord, TextRecord title) {
        this.uriRecord = uriRecord;
        this.title = title;
    }

    public UriRecord getUriRecord() {
        return uriRecord;
    }

    @Override
    public View getView(Activity activity, LayoutInflater inflater, ViewGroup parent, int offset) {
        TextView view = (TextView) inflater.inflate(R.layout.tag_text, parent, false);
        view.setText(title == null ? uriRecord.getUri().toString() : title.getText() + "\n" + uriRecord.getUri());
        return view;
    }

    /** Throws IllegalArgumentException when the record is not a valid smart poster. */
    public static SmartPoster parse(NdefRecord record) {
        if (record.getTnf() != NdefRecord.TNF_WELL_KNOWN || !Arrays.equals(record.getType(), NdefRecord.RTD_SMART_POSTER)) {
            throw new IllegalArgumentException("not a smart poster");
        }
        NdefRecord[] records;
        try {
            // The payload is itself a complete NDEF message; a FormatException is rethrown as
            // IllegalArgumentException, so callers such as isPoster catch a single type.
            records = new NdefMessage(record.getPayload()).getRecords();
        } catch (FormatException e) {
            throw new IllegalArgumentException(e);
        }
        UriRecord uri = null;
        // The title in the device's language if there is one, else the first title.
        TextRecord title = null;
        String lang = Locale.getDefault().getLanguage();
        // Records that are neither URI nor text are skipped.
        for (NdefRecord r : records) {
            // isUri and isText each run a full parse, so every matching record is parsed twice.
            if (UriRecord.isUri(r)) {
                if (uri != null) {
                    throw new IllegalArgumentException("more than one uri record");
                }
                uri = UriRecord.parse(r);
            } else if (TextRecord.isText(r)) {
                TextRecord t = TextRecord.parse(r);
                // A later title replaces the current one only when the current one misses the
                // device language and the new one matches; with language "de", titles en, de-DE,
                // de pick de-DE and keep it over the later de.
                if (title == null || (!title.getLanguageCode().startsWith(lang) && t.getLanguageCode().startsWith(lang))) {
                    title = t;
                }
            }
        }
        // A poster must hold exactly one URI record; zero or two both throw.
        if (uri == null) {
            throw new IllegalArgumentException("smart poster without uri");
        }
        return new SmartPoster(uri, title);
    }

    public static boolean isPoster(NdefRecord record) {
        try {
            parse(record);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public String toString() {
        return "SmartPoster " + (title == null ? "" : title.getText() + " ") + uriRecord.getUri();
    }
}
