package com.ixmelor.ixmelor.utils;

import java.nio.charset.Charset;

/**
 * Spells Chinese names by the first letters of their pinyin, for finding contacts by letters:
 * "张三" gives "zs". The 3755 common characters (GB2312 level 1) are ordered by pinyin, so the
 * first letter follows from the character's GB2312 position; other characters stay as they are.
 */
public class CharacterParser {

    private static final Charset GB2312 = Charset.forName("GB2312");
    /** The first position (zone * 100 + place) of each letter's characters, and the end. */
    private static final int[] STARTS = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787,
            3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    private static final String LETTERS = "abcdefghjklmnopqrstwxyz";

    private static CharacterParser sInstance;

    public static CharacterParser getInstance() {
        if (sInstance == null) {
            sInstance = new CharacterParser();
        }
        return sInstance;
    }

    /**
     * chs with each common Chinese character replaced by its first pinyin letter.
     */
    public String getSelling(String chs) {
        StringBuilder spelled = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            char c = chs.charAt(i);
            spelled.append(c < 0x80 ? c : firstLetter(c));
        }
        return spelled.toString();
    }

    private static char firstLetter(char c) {
        byte[] bytes = String.valueOf(c).getBytes(GB2312);
        if (bytes.length == 2) {
            int position = ((bytes[0] & 0xff) - 0xa0) * 100 + (bytes[1] & 0xff) - 0xa0;
            if (position >= STARTS[0] && position < STARTS[LETTERS.length()]) {
                int i = LETTERS.length() - 1;
                while (position < STARTS[i]) {
                    i--;
                }
                return LETTERS.charAt(i);
            }
        }
        return c;
    }
}
