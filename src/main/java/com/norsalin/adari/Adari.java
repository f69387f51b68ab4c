package com.norsalin.adari;

import com.norsalin.gtp.Coords;
import com.norsalin.gtp.GtpEngine;
import com.norsalin.gtp.PachiEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The board every board screen shares: stones, captures, simple ko, passes, undo, handicap,
 * komi and the players' clocks. Colours are 0 empty, 1 white, 2 black; points are given as
 * (row, column), row 0 at the top. Move choice, scoring and dead stones come from a GTP engine
 * process of its own, started on first use and stopped by Adr_Destroy.
 */
public class Adari {
	private static final int EMPTY = 0;
	private static final int WHITE = 1;
	private static final int BLACK = 2;
	// The engine's strength: a fraction of a second a move.
	private static final int AI_LEVEL = 5;
	// For 2 to 9 stones, which of Adr_set_handicap's corner, side and centre points get one; on
	// 19 lines these are the points TryStonePlay draws (and the engine's fixed handicap).
	private static final int[][] HANDICAP = { {}, {}, { 0, 1 }, { 0, 1, 2 }, { 0, 1, 2, 3 },
			{ 0, 1, 2, 3, 4 }, { 0, 1, 2, 3, 5, 6 }, { 0, 1, 2, 3, 5, 6, 4 },
			{ 0, 1, 2, 3, 5, 6, 7, 8 }, { 0, 1, 2, 3, 5, 6, 7, 8, 4 } };

	private static Adari instance;

	public static synchronized Adari getInstance() {
		if (instance == null)
			instance = new Adari();
		return instance;
	}

	/** One entry of the history: a stone (row and col) or a pass (row -1). */
	private static class Step {
		int colour, row, col, koRow, koCol, lastMove;
		List<int[]> captured = new ArrayList<int[]>();
	}

	private int size = 19;
	private int[][] board = new int[19][19];
	private float komi = 6.5f;
	private int mystone = BLACK;
	private int tomove = BLACK;
	private List<int[]> handicapStones = new ArrayList<int[]>();
	private int koRow = -1, koCol = -1;
	private int lastMove = -1;
	private int blackCapt, whiteCapt;
	private List<Step> history = new ArrayList<Step>();
	// Bumped on every change of the position; engine results are kept for one version.
	private int version;
	private int scoreVersion = -1;
	private float score;
	private int deadVersion = -1;
	private boolean[][] dead = new boolean[0][0];

	// Clocks, in seconds; the colour to move is charged from clockMark on.
	private int boyotime;
	private double[] timeLeft = new double[3];
	private long[] timeSetAt = new long[3];
	private long clockMark = System.currentTimeMillis();
	private double leftTime30;

	private final Object engineLock = new Object();
	private GtpEngine engine;
	private List<String> engineCommands = new ArrayList<String>();

	public synchronized void Adr_Init() {
		size = 19;
		komi = 6.5f;
		mystone = BLACK;
		clearBoard();
		timeLeft[WHITE] = timeLeft[BLACK] = boyotime;
		clockMark = System.currentTimeMillis();
	}

	/** Stops the engine and clears the board; every member stays usable. */
	public void Adr_Destroy() {
		synchronized (this) {
			clearBoard();
		}
		synchronized (engineLock) {
			if (engine != null)
				engine.quit();
			engine = null;
			engineCommands.clear();
		}
	}

	/** Empties the board for a new game of the same size, komi and colours. */
	public synchronized void Adr_regame() {
		clearBoard();
	}

	public synchronized void Adr_set_boardsize(int n) {
		size = n;
		clearBoard();
	}

	public synchronized void Adr_set_komi(float k) {
		komi = k;
		version++;
	}

	public synchronized void Adr_set_mystonecolor(int colour) {
		mystone = colour;
	}

	public synchronized int Adr_get_computerstone() {
		return 3 - mystone;
	}

	/** Clears the board and places n black stones, White then moves; below 2 there are none. */
	public synchronized void Adr_set_handicap(int n) {
		clearBoard();
		int edge = size > 12 ? 3 : 2, mid = size / 2, far = size - 1 - edge;
		int[][] points = { { edge, far }, { far, edge }, { edge, edge }, { far, far }, { mid, mid },
				{ edge, mid }, { far, mid }, { mid, edge }, { mid, far } };
		for (int p : HANDICAP[Math.min(n < 0 ? 0 : n, 9)]) {
			board[points[p][1]][points[p][0]] = BLACK;
			handicapStones.add(points[p]);
		}
		if (n >= 2)
			tomove = WHITE;
	}

	public synchronized int Adr_get_TomoveStone() {
		return tomove;
	}

	/** Non-zero when the side to move may play at (row, col); changes nothing. */
	public synchronized int Adr_user_premove(int row, int col) {
		return legal(row, col) ? 1 : 0;
	}

	/** Plays the side to move at (row, col); 0 and no change when the move is illegal. */
	public synchronized int Adr_user_move(int row, int col) {
		return play(row, col);
	}

	public synchronized int Adr_other_move(int row, int col) {
		return play(row, col);
	}

	public synchronized void Adr_pass() {
		history.add(newStep(-1, -1));
		tomove = 3 - tomove;
		koRow = koCol = -1;
		lastMove = -1;
		version++;
	}

	/** Takes back the last move or pass, putting captured stones back; nothing when none. */
	public synchronized void Adr_back() {
		if (history.isEmpty())
			return;
		Step step = history.remove(history.size() - 1);
		if (step.row >= 0) {
			board[step.row][step.col] = EMPTY;
			for (int[] p : step.captured)
				board[p[0]][p[1]] = 3 - step.colour;
			if (step.colour == BLACK)
				whiteCapt -= step.captured.size();
			else
				blackCapt -= step.captured.size();
		}
		koRow = step.koRow;
		koCol = step.koCol;
		lastMove = step.lastMove;
		tomove = step.colour;
		version++;
	}

	public synchronized int Adr_board(int row, int col) {
		return onBoard(row, col) ? board[row][col] : EMPTY;
	}

	public synchronized int Adr_Pos(int row, int col) {
		return row * size + col;
	}

	/** The Adr_Pos of the last stone, -1 after a pass or with no stone played. */
	public synchronized int Adr_get_last_move() {
		return lastMove;
	}

	/** Black stones captured so far (White's prisoners). */
	public synchronized int Adr_get_black_capt() {
		return blackCapt;
	}

	/** White stones captured so far (Black's prisoners). */
	public synchronized int Adr_get_white_capt() {
		return whiteCapt;
	}

	/** The prisoners each side holds: Black's in black[0], White's in white[0]. */
	public synchronized void Adr_getcapture(int[] black, int[] white) {
		black[0] = whiteCapt;
		white[0] = blackCapt;
	}

	/** 1 when the stone at (row, col) was judged dead by the last Adr_endgame(0) count. */
	public synchronized int Adr_dragon_status(int row, int col) {
		return deadVersion == version && onBoard(row, col) && row < dead.length && dead[row][col] ? 1 : 0;
	}

	/**
	 * Asks the engine for the move of the side to move without playing it: 0 pass, -100 resign,
	 * 1 a move at out_x[0] (column), out_y[0] (row). The outs are -1 on a pass or resignation.
	 */
	public int Adr_preAIMove(int[] out_x, int[] out_y) {
		out_x[0] = out_y[0] = -1;
		List<String> position;
		int colour, n;
		synchronized (this) {
			position = gtpPosition();
			colour = tomove;
			n = size;
		}
		String answer = askEngine(position, "reg_genmove " + (colour == BLACK ? "black" : "white"));
		if (answer == null || answer.equalsIgnoreCase("PASS"))
			return 0;
		if (answer.equalsIgnoreCase("resign"))
			return -100;
		Coords c = Coords.fromGtp(answer, n);
		if (c == null)
			return 0;
		out_x[0] = c.x;
		out_y[0] = c.y;
		return 1;
	}

	/** Plays the engine's move when the computer is to move; otherwise does nothing. */
	public void Adr_ai_move() {
		synchronized (this) {
			if (tomove != 3 - mystone)
				return;
		}
		int[] x = new int[1];
		int[] y = new int[1];
		int result = Adr_preAIMove(x, y);
		synchronized (this) {
			if (result == 0 && tomove == 3 - mystone)
				Adr_pass();
			else if (result == 1)
				play(y[0], x[0]);
		}
	}

	/**
	 * The margin, komi included, positive when White leads: the count of the last
	 * Adr_endgame(0) while the position is unchanged, else the engine's estimate.
	 */
	public float Adr_getScore() {
		List<String> position;
		int v;
		synchronized (this) {
			if (scoreVersion == version)
				return score;
			position = gtpPosition();
			v = version;
		}
		float s;
		synchronized (engineLock) {
			askEngine(position, null);
			s = engine == null ? Float.NaN : engine.estimateScore();
		}
		synchronized (this) {
			// Without an engine only komi and prisoners are counted.
			if (Float.isNaN(s))
				s = komi + blackCapt - whiteCapt;
			if (scoreVersion == v)
				return score;
			if (v == version) {
				score = s;
				scoreVersion = v;
			}
			return s;
		}
	}

	/** 1 when White wins, 2 when Black does. */
	public int Adr_whowin() {
		return Adr_getScore() > 0 ? WHITE : BLACK;
	}

	/**
	 * Ends the game. Reason 0 (both passed) takes the engine's dead stones off and counts
	 * territory and prisoners; any other reason (a resignation or a timeout) leaves no dead
	 * stones. The board stays playable.
	 */
	public void Adr_endgame(int reason) {
		if (reason != 0) {
			synchronized (this) {
				deadVersion = -1;
			}
			return;
		}
		List<String> position;
		int v, n;
		synchronized (this) {
			position = gtpPosition();
			v = version;
			n = size;
		}
		boolean[][] d;
		synchronized (engineLock) {
			askEngine(position, null);
			d = engine == null ? new boolean[n][n] : engine.deadStones(n);
		}
		synchronized (this) {
			if (v != version)
				return;
			dead = d;
			deadVersion = v;
			// Korean count: territory plus prisoners, dead stones being prisoners too.
			int[] territory = GtpEngine.territory(board, d);
			int[] prisoners = { 0, blackCapt, whiteCapt };
			for (int row = 0; row < size; row++)
				for (int col = 0; col < size; col++)
					if (d[row][col] && board[row][col] != EMPTY)
						prisoners[3 - board[row][col]]++;
			score = komi + territory[WHITE] + prisoners[WHITE] - territory[BLACK] - prisoners[BLACK];
			scoreVersion = v;
		}
	}

	/** Main time per side, in seconds. */
	public synchronized void Adr_setBoyotime(int sec) {
		boyotime = sec;
	}

	/** Gives both sides the main time and starts the clock of colour. */
	public synchronized void Adr_BoyoClockInit(int colour) {
		timeLeft[WHITE] = timeLeft[BLACK] = boyotime;
		timeSetAt[WHITE] = timeSetAt[BLACK] = 0;
		clockMark = System.currentTimeMillis();
	}

	/** colour has just moved: its clock stops and the other side's runs. */
	public synchronized void Adr_BoyoClockPush(int colour) {
		if (colour == WHITE || colour == BLACK)
			timeLeft[colour] -= elapsed(colour);
		clockMark = System.currentTimeMillis();
	}

	/** Seconds of main time left for colour, counting down while colour is toMove. */
	public synchronized double Adr_getTimeLeft(int colour, int toMove) {
		if (colour != WHITE && colour != BLACK)
			return 0;
		return timeLeft[colour] - (colour == toMove ? elapsed(colour) : 0);
	}

	/** t is in hundredths of a second. */
	public synchronized void Adr_setLeftTime(int colour, int t) {
		if (colour != WHITE && colour != BLACK)
			return;
		timeLeft[colour] = t / 100.0;
		timeSetAt[colour] = System.currentTimeMillis();
	}

	/** The byo-yomi time left, given in hundredths of a second. */
	public synchronized void Adr_set30LeftTime(int t) {
		leftTime30 = t / 100.0;
	}

	/** The byo-yomi time left, in seconds. */
	public synchronized double Adr_Get30SecLeftTime() {
		return leftTime30;
	}

	private double elapsed(int colour) {
		return (System.currentTimeMillis() - Math.max(clockMark, timeSetAt[colour])) / 1000.0;
	}

	private void clearBoard() {
		board = new int[size][size];
		handicapStones.clear();
		history.clear();
		tomove = BLACK;
		koRow = koCol = -1;
		lastMove = -1;
		blackCapt = whiteCapt = 0;
		version++;
	}

	private boolean onBoard(int row, int col) {
		return row >= 0 && col >= 0 && row < size && col < size;
	}

	private boolean legal(int row, int col) {
		if (!onBoard(row, col) || board[row][col] != EMPTY || (row == koRow && col == koCol))
			return false;
		board[row][col] = tomove;
		boolean ok = liberties(row, col, new boolean[size][size]) > 0;
		int[][] next = { { row - 1, col }, { row + 1, col }, { row, col - 1 }, { row, col + 1 } };
		for (int[] n : next)
			if (!ok && onBoard(n[0], n[1]) && board[n[0]][n[1]] == 3 - tomove)
				ok = liberties(n[0], n[1], new boolean[size][size]) == 0;
		board[row][col] = EMPTY;
		return ok;
	}

	private int play(int row, int col) {
		if (!legal(row, col))
			return 0;
		Step step = newStep(row, col);
		board[row][col] = step.colour;
		int[][] next = { { row - 1, col }, { row + 1, col }, { row, col - 1 }, { row, col + 1 } };
		for (int[] n : next) {
			if (onBoard(n[0], n[1]) && board[n[0]][n[1]] == 3 - step.colour
					&& liberties(n[0], n[1], new boolean[size][size]) == 0)
				removeGroup(n[0], n[1], step.captured);
		}
		if (step.colour == BLACK)
			whiteCapt += step.captured.size();
		else
			blackCapt += step.captured.size();
		// A single stone that took a single stone and has one liberty left makes a ko.
		koRow = koCol = -1;
		if (step.captured.size() == 1 && liberties(row, col, new boolean[size][size]) == 1
				&& groupSize(row, col) == 1) {
			koRow = step.captured.get(0)[0];
			koCol = step.captured.get(0)[1];
		}
		lastMove = Adr_Pos(row, col);
		history.add(step);
		tomove = 3 - tomove;
		version++;
		return 1;
	}

	private Step newStep(int row, int col) {
		Step step = new Step();
		step.colour = tomove;
		step.row = row;
		step.col = col;
		step.koRow = koRow;
		step.koCol = koCol;
		step.lastMove = lastMove;
		return step;
	}

	private int liberties(int row, int col, boolean[][] seen) {
		int count = 0;
		int colour = board[row][col];
		seen[row][col] = true;
		int[][] next = { { row - 1, col }, { row + 1, col }, { row, col - 1 }, { row, col + 1 } };
		for (int[] n : next) {
			if (!onBoard(n[0], n[1]) || seen[n[0]][n[1]])
				continue;
			if (board[n[0]][n[1]] == EMPTY) {
				seen[n[0]][n[1]] = true;
				count++;
			} else if (board[n[0]][n[1]] == colour) {
				count += liberties(n[0], n[1], seen);
			}
		}
		return count;
	}

	private int groupSize(int row, int col) {
		List<int[]> group = new ArrayList<int[]>();
		int colour = board[row][col];
		removeGroup(row, col, group);
		for (int[] p : group)
			board[p[0]][p[1]] = colour;
		return group.size();
	}

	private void removeGroup(int row, int col, List<int[]> removed) {
		int colour = board[row][col];
		board[row][col] = EMPTY;
		removed.add(new int[] { row, col });
		int[][] next = { { row - 1, col }, { row + 1, col }, { row, col - 1 }, { row, col + 1 } };
		for (int[] n : next)
			if (onBoard(n[0], n[1]) && board[n[0]][n[1]] == colour)
				removeGroup(n[0], n[1], removed);
	}

	/** The GTP commands that set up the current position from an empty engine. */
	private List<String> gtpPosition() {
		List<String> commands = new ArrayList<String>();
		commands.add("boardsize " + size);
		commands.add("clear_board");
		commands.add("komi " + komi);
		if (!handicapStones.isEmpty()) {
			StringBuilder stones = new StringBuilder("set_free_handicap");
			for (int[] p : handicapStones)
				stones.append(' ').append(new Coords(p[0], p[1]).toGtp(size));
			commands.add(stones.toString());
		}
		for (Step s : history)
			commands.add("play " + (s.colour == BLACK ? "black " : "white ")
					+ (s.row < 0 ? "pass" : new Coords(s.col, s.row).toGtp(size)));
		return commands;
	}

	/**
	 * Brings the engine to the position (sending only the commands it has not had yet) and asks
	 * query, if any. Null when there is no engine or it refuses.
	 */
	private String askEngine(List<String> position, String query) {
		synchronized (engineLock) {
			if (engine == null) {
				engine = new PachiEngine(null);
				Properties properties = new Properties();
				properties.setProperty("level", Integer.toString(AI_LEVEL));
				engine.init(properties);
				engineCommands.clear();
			}
			int same = 0;
			while (same < engineCommands.size() && same < position.size()
					&& engineCommands.get(same).equals(position.get(same)))
				same++;
			if (same < engineCommands.size()) {
				same = 0;
				engineCommands.clear();
			}
			for (int i = same; i < position.size(); i++) {
				engine.sendCommand(position.get(i));
				engineCommands.add(position.get(i));
			}
			return query == null ? null : engine.sendCommand(query);
		}
	}
}
