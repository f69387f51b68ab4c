package com.norsalin.gtp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * A Go engine run as a child process and spoken to in GTP over its pipes. A subclass names the
 * command line. Every call answers (null or defaults) when the process could not be started or
 * has died.
 */
public abstract class GtpEngine {
    /** "WHITE" or "BLACK" after finalScore, "" for an even count. */
    public String strWinner = "";
    /** The margin finalScore found, for example "6.5". */
    public String strscore_gap = "0";
    /** Live stones plus surrounded empty points of each colour, from finalScore. */
    public float black_area_score = 0;
    public float white_area_score = 0;
    /** Filled from the server's ownership messages, row by row; the engine never fills it. */
    public List<Double> ownerships = new ArrayList<Double>();

    private Process process;
    private Writer toEngine;
    private BufferedReader fromEngine;
    private int boardSize = 19;
    private volatile boolean[][] dead = new boolean[0][0];

    /** The command line that starts the engine in GTP mode. */
    protected abstract String[] getCommandLine();

    /** Starts the process with the "level" and "boardsize" properties; false if it cannot run. */
    public synchronized boolean init(Properties properties) {
        try {
            ProcessBuilder builder = new ProcessBuilder(getCommandLine());
            builder.redirectError(ProcessBuilder.Redirect.INHERIT);
            process = builder.start();
            toEngine = new OutputStreamWriter(process.getOutputStream(), "UTF-8");
            fromEngine = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
        } catch (IOException e) {
            process = null;
            return false;
        }
        setLevel(Integer.parseInt(properties.getProperty("level", "10")));
        boardSize = Integer.parseInt(properties.getProperty("boardsize", "19"));
        return sendCommand("boardsize " + boardSize) != null;
    }

    public void setLevel(int level) {
        sendCommand("level " + level);
    }

    /** colour is the side the app plays and is not needed by GTP; a handicap below 2 is none. */
    public synchronized void newGame(int size, byte colour, double komi, int handicap) {
        boardSize = size;
        dead = new boolean[0][0];
        strWinner = "";
        strscore_gap = "0";
        black_area_score = white_area_score = 0;
        sendCommand("boardsize " + size);
        sendCommand("clear_board");
        sendCommand("komi " + komi);
        if (handicap >= 2)
            sendCommand("fixed_handicap " + handicap);
    }

    /** colour 1 is black, 2 white. A move the engine refuses leaves its position as it was. */
    public void playMove(Coords coords, byte colour) {
        sendCommand("play " + (colour == 1 ? "black " : "white ") + coords.toGtp(boardSize));
    }

    /**
     * Counts the current position: the winner and margin (komi included), the dead stones and
     * each side's area. The engine's estimate is used because its full end-of-game count plays
     * the position out and takes tens of seconds before the board is settled.
     */
    public synchronized boolean finalScore() {
        float score = estimateScore();
        dead = deadStones(boardSize);
        strWinner = score > 0 ? "WHITE" : score < 0 ? "BLACK" : "";
        strscore_gap = Float.isNaN(score) ? "0" : Float.toString(Math.abs(score));
        int[][] board = new int[boardSize][boardSize];
        stonesOf("black", 2, board);
        stonesOf("white", 1, board);
        int[] area = territory(board, dead);
        for (int y = 0; y < boardSize; y++)
            for (int x = 0; x < boardSize; x++)
                if (board[y][x] != 0 && !isDead(x, y))
                    area[board[y][x]]++;
        white_area_score = area[1];
        black_area_score = area[2];
        return !Float.isNaN(score);
    }

    /** x is the column, y the row from the top. */
    public boolean isDead(int x, int y) {
        boolean[][] d = dead;
        return y >= 0 && y < d.length && x >= 0 && x < d[y].length && d[y][x];
    }

    /** Sends one command; the answer without its "=", or null on an error or without a process. */
    public synchronized String sendCommand(String command) {
        if (process == null)
            return null;
        try {
            toEngine.write(command + "\n");
            toEngine.flush();
            StringBuilder answer = null;
            boolean ok = false;
            String line;
            while ((line = fromEngine.readLine()) != null) {
                if (answer == null) {
                    if (line.trim().isEmpty())
                        continue;
                    ok = line.startsWith("=");
                    answer = new StringBuilder(line.substring(1).trim());
                } else if (line.trim().isEmpty()) {
                    return ok ? answer.toString() : null;
                } else {
                    answer.append('\n').append(line.trim());
                }
            }
        } catch (IOException e) {
            // the process is gone; handled below
        }
        quit();
        return null;
    }

    /** The engine's estimate, komi included, positive when White leads; NaN without an answer. */
    public float estimateScore() {
        String answer = sendCommand("estimate_score");
        if (answer == null || !answer.matches("[WB]\\+[0-9.]+.*"))
            return answer != null && answer.startsWith("0") ? 0 : Float.NaN;
        float margin = Float.parseFloat(answer.substring(2).split(" ")[0]);
        return answer.charAt(0) == 'W' ? margin : -margin;
    }

    /** Stones of the dragons the engine judges dead, as [row][column]. */
    public boolean[][] deadStones(int size) {
        boolean[][] result = new boolean[size][size];
        String dragons = sendCommand("dragon_status");
        if (dragons == null)
            return result;
        for (String line : dragons.split("\n")) {
            String[] parts = line.split(":");
            if (parts.length < 2 || !parts[1].trim().startsWith("dead"))
                continue;
            for (Coords c : vertices(sendCommand("dragon_stones " + parts[0].trim()), size))
                result[c.y][c.x] = true;
        }
        return result;
    }

    /** Stops the process. */
    public synchronized void quit() {
        if (process == null)
            return;
        try {
            toEngine.write("quit\n");
            toEngine.flush();
        } catch (IOException e) {
            // already gone
        }
        process.destroy();
        process = null;
    }

    private void stonesOf(String colour, int value, int[][] board) {
        for (Coords c : vertices(sendCommand("list_stones " + colour), boardSize))
            board[c.y][c.x] = value;
    }

    /** The points of a GTP vertex list; none for a null answer. */
    private static List<Coords> vertices(String answer, int size) {
        List<Coords> points = new ArrayList<Coords>();
        if (answer != null)
            for (String vertex : answer.split("\\s+")) {
                Coords c = Coords.fromGtp(vertex, size);
                if (c != null)
                    points.add(c);
            }
        return points;
    }

    /**
     * Counts the empty points, dead stones taken off, that only one colour surrounds. board and
     * dead are [row][column] with 1 white and 2 black; the answer is { 0, white, black }.
     */
    public static int[] territory(int[][] board, boolean[][] dead) {
        int size = board.length;
        int[] result = new int[3];
        boolean[][] seen = new boolean[size][size];
        for (int y0 = 0; y0 < size; y0++)
            for (int x0 = 0; x0 < size; x0++) {
                if (seen[y0][x0] || (board[y0][x0] != 0 && !dead[y0][x0]))
                    continue;
                List<int[]> todo = new ArrayList<int[]>();
                todo.add(new int[] { y0, x0 });
                seen[y0][x0] = true;
                int points = 0, borders = 0;
                while (!todo.isEmpty()) {
                    int[] p = todo.remove(todo.size() - 1);
                    points++;
                    int[][] next = { { p[0] - 1, p[1] }, { p[0] + 1, p[1] }, { p[0], p[1] - 1 }, { p[0], p[1] + 1 } };
                    for (int[] n : next) {
                        if (n[0] < 0 || n[1] < 0 || n[0] >= size || n[1] >= size)
                            continue;
                        if (board[n[0]][n[1]] != 0 && !dead[n[0]][n[1]])
                            borders |= board[n[0]][n[1]];
                        else if (!seen[n[0]][n[1]]) {
                            seen[n[0]][n[1]] = true;
                            todo.add(n);
                        }
                    }
                }
                if (borders == 1 || borders == 2)
                    result[borders] += points;
            }
        return result;
    }
}
