/*
 * Turns a number into one or two board letters, skipping I, to label a coordinate.
 */
package com.norsalin.gtp.util;

public class GoUtils {
    private static final String BOARD_LETTERS = "ABCDEFGHJKLMNOPQRSTUVWXYZ";

    public static String getCoordinateChars(int vertex) {
        int boardLettersLength = BOARD_LETTERS.length();
        // With 25 letters, vertex 27 gives second index 0 and first index 2, so "AC"; below 25 the
        // second index is -1 and only one letter is returned.
        int secondCharacterIndex = Math.min(boardLettersLength, vertex / boardLettersLength) - 1;
        int firstCharacterIndex = vertex % boardLettersLength;
        if (secondCharacterIndex >= 0) {
            return Character.toString(BOARD_LETTERS.charAt(secondCharacterIndex)) + BOARD_LETTERS.charAt(firstCharacterIndex);
        } else {
            return Character.toString(BOARD_LETTERS.charAt(firstCharacterIndex));
        }
    }
}
