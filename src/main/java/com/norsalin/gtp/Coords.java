package com.norsalin.gtp;

import com.norsalin.gtp.util.GoUtils;

/**
 * A board point: x is the column from the left, y the row from the top, both 0-based. The GTP
 * vertex counts rows from the bottom, so (3, 15) is "D4" on a 19 board.
 */
public class Coords {
    public final int x;
    public final int y;

    public Coords(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public String toGtp(int boardSize) {
        return GoUtils.getCoordinateChars(x) + (boardSize - y);
    }

    /** Reads a vertex such as "D4"; null for "PASS", "resign" or anything off the board. */
    public static Coords fromGtp(String vertex, int boardSize) {
        String v = vertex.trim().toUpperCase();
        for (int x = 0; x < boardSize; x++) {
            String letters = GoUtils.getCoordinateChars(x);
            if (v.length() > letters.length() && v.startsWith(letters)
                    && Character.isDigit(v.charAt(letters.length()))) {
                int y = boardSize - Integer.parseInt(v.substring(letters.length()));
                return (y >= 0 && y < boardSize) ? new Coords(x, y) : null;
            }
        }
        return null;
    }
}
