/*
 * Works out how many bytes are left once the replaced range is removed from the current text. It
 * then takes whole code points of the insertion while they still fit. Returning null accepts the
 * insertion as typed; otherwise the accepted prefix replaces it.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

import java.nio.charset.StandardCharsets;

/**
 * Keeps a field's text within a number of UTF-8 bytes: an insertion is cut to what still fits.
 */
public class ByteLengthFilter implements InputFilter {
    private final int maxBytes;

    public ByteLengthFilter(int maxBytes) {
        this.maxBytes = maxBytes;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String kept = dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length());
        int room = maxBytes - kept.getBytes(StandardCharsets.UTF_8).length;
        int cut = start;
        while (cut < end) {
            // Stepping by code point keeps a surrogate pair whole. With 3 bytes of room, "aé" (1 +
            // 2 bytes) fits, but a 4-byte emoji after "a" is dropped and only "a" is kept.
            int next = Character.charCount(Character.codePointAt(source, cut)) + cut;
            room -= source.subSequence(cut, next).toString().getBytes(StandardCharsets.UTF_8).length;
            if (room < 0) {
                break;
            }
            cut = next;
        }
        // When the current text already exceeds maxBytes, room starts below zero and any non-empty
        // insertion becomes empty.
        return cut == end ? null : source.subSequence(start, cut);
    }
}
