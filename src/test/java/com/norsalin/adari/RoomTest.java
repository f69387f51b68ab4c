package com.norsalin.adari;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Room steps shared by the networked-game tests: the app is one player, a Peer socket client the other. */
public abstract class RoomTest extends AppTest {

	/** Opens the lobby from the logged-in menu (btnbaduk, then btnhuman); waits until it lists the user seen. */
	protected static SelectRoomActivity lobby(MainActivity main, String seen) {
		main.findViewById(R.id.btnbaduk).performClick();
		SelectBattleMode mode = next(main, SelectBattleMode.class);
		mode.findViewById(R.id.btnhuman).performClick();
		SelectRoomActivity lobby = next(mode, SelectRoomActivity.class);
		waitFor(seen + " in the lobby", () -> row(lobby, seen) >= 0);
		return lobby;
	}

	/** A member in the lobby on a plain socket. */
	protected static Peer peer(String id, String nick) throws Exception {
		server.addUser(id, nick, "1234", 18);
		Peer p = new Peer(10904);
		p.login(id);
		return p;
	}

	/** The position of a user's row in the lobby list, or -1. */
	protected static int row(SelectRoomActivity lobby, String id) {
		ListView list = lobby.findViewById(R.id.roomlist);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (id.equals(list.getAdapter().getItem(i))) return i;
		return -1;
	}

	/** Taps the state button (btnComu) of a user's row in the lobby. */
	protected static void tapRow(SelectRoomActivity lobby, String id) {
		ListView list = lobby.findViewById(R.id.roomlist);
		list.getAdapter().getView(row(lobby, id), null, list).findViewById(R.id.btnComu).performClick();
	}

	/** Hands a finished screen's result to the screen that started it for a result (the host's part). */
	protected static void result(Activity parent, Activity child) {
		ShadowActivity c = shadowOf(child);
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), c.getResultCode(), c.getResultIntent());
	}

	/**
	 * The app (black) challenges the Peer (white) from the lobby row, the Peer accepts and proposes the
	 * handicap, the app confirms it, the Peer starts the game. Returns the room with the game started.
	 */
	protected static NetworkPlayActivity startGame(SelectRoomActivity lobby, Peer peer, String peerId, String myId) throws Exception {
		tapRow(lobby, peerId);
		PlayOption_Bet option = next(lobby, PlayOption_Bet.class);
		option.findViewById(R.id.btnnormal).performClick();
		next(option, WaitDialogActivity2.class);
		assertEquals(myId, peer.await("ResponseComunity").get("myId"));
		peer.send(req("RequestAnswerComunity", "cpId", myId, "bYes", true, "bBetPlay", 0, "myMoney", 0));
		assertEquals("owner", peer.await("ResponseJoinRoom").get("UserType"));
		NetworkPlayActivity play = next(lobby, NetworkPlayActivity.class);
		peer.send(req("RequestSetHandicap", "other_id", myId, "w_stone_id", peerId, "b_stone_id", myId, "w_name", peerId, "b_name", myId,
				"handicap", 1, "nTime", 0, "nBetPoint", 0));
		ConfirmHandicapActivity confirm = next(play, ConfirmHandicapActivity.class);
		confirm.findViewById(R.id.btnOK).performClick();
		result(play, confirm);
		peer.await("NOTIFY_SETHANDICAP");
		peer.send(req("RequestGameStart", "room_number", GameInfo.getInstance().GetRoomNumber(), "room_bettingmoney", 0));
		peer.await("NOTIFY_GAMESTART");
		waitFor("the game to start", () -> !play.bEnded);
		return play;
	}

	/** Taps the board at a fraction of its square and presses the stone button; returns the point played {x, y}. */
	protected static int[] play(NetworkPlayActivity room, float fx, float fy) {
		View board = room.findViewById(R.id.view_play);
		int side = Math.min(board.getWidth(), board.getHeight());
		float x = (board.getWidth() - side) / 2 + side * fx, y = (board.getHeight() - side) / 2 + side * fy;
		long t = SystemClock.uptimeMillis();
		board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		board.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		int[] p = { room.playview.tempX, room.playview.tempY };
		String before = moves(room);
		room.findViewById(R.id.btnSetStone).performClick();
		waitFor("my stone back from the server", () -> !moves(room).equals(before));
		return p;
	}

	/** The Peer sends a move (MOVE, PASS, RSGN, BACK) as a player's device does. */
	protected static void move(Peer peer, String color, String cmd, int x, int y, int order) throws Exception {
		peer.send(req("RequestMoveStone", "color", color, "Command", cmd, "x", x, "y", y, "stoneorder", order));
	}

	/** Answers the room's latest confirm dialog with 예. */
	protected static void yes() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The move count the room shows. */
	protected static String moves(NetworkPlayActivity room) {
		return ((TextView) room.findViewById(R.id.txtstonenum)).getText().toString();
	}

	/** One request as ChatENG2 writes it: every value a string. */
	protected static String req(String head, Object... kv) {
		StringBuilder s = new StringBuilder("{\"head\":\"" + head + "\"");
		for (int i = 0; i < kv.length; i += 2) s.append(",\"").append(kv[i]).append("\":\"").append(kv[i + 1]).append('"');
		return s.append('}').toString();
	}
}
