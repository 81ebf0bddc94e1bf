package com.tencent.mm.sdk.b;

import decoding.StringDecoder;

public final class d_2 {
    private StringDecoder E;
    private c_2<String, String> F;

    /**
     * A null argument fails inside the try and returns "[td]null". Text without a leading "!"
     * comes back unchanged.
     */
    public final String i(String str) {
        try {
            if (str.startsWith("!")) {
                if (this.F.a(str)) {
                    return this.F.get(str);
                }
                str = str.substring(1);
                // After the "!", the expected layout is a decimal length, then "@", then the body.
                // For "5@abcdexyz" the length is 5, the first slice is "abcde" and the rest is
                // "xyz".
                String[] split = str.split("@");
                // With no "@", or only a trailing one as in "5@", the split has one part and the
                // text is returned with the "!" removed.
                if (split.length > 1) {
                    String lengthText = split[0];
                    int length = Integer.valueOf(lengthText);
                    str.substring(lengthText.length() + 1, lengthText.length() + 1 + length);
                    str.substring(lengthText.length() + 1 + length);
                    // no decoder is ever set, so this always ends in the fallback below
                    throw null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // By this point the "!" may already have been removed, so a non-numeric length yields
            // "[td]" plus the remainder.
            str = "[td]" + str;
        }
        return str;
    }
}
