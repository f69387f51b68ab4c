/*
 * Drives networked games end to end under Robolectric. Each test logs the app in, opens the lobby
 * and starts a room against a Peer socket, then trades JSON requests through the server and checks
 * both the app's screens and what the Peer receives. Peer.await takes the first queued message
 * with a given head while running the main looper, so checks keep each head's own order. Looper
 * time is pushed on with idleFor wherever the app acts on timers, such as wait screens and the
 * keep-alive. The board reads as Adr_board(y, x): white is 1 and black is 2.
 */
package com.norsalin.adari;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** Networked games from the app's side (J8, J33-J37): the app plays black against a Peer through the stand-in. */
public class NetworkPlayTest extends RoomTest {

	/**
	 * Black plays one stone and white one, then white resigns. The saved record is checked both as
	 * a file and as a replay.
	 */
	@Test
	public void challengeAndPlayToTheResult() throws Exception {
		Peer peer = peer("p8", "상대8");
		NetworkPlayActivity room = startGame(lobby(login("m8", "나8", "1234"), "p8"), peer, "p8", "m8");
		// play taps the board at fractions of its size and returns the point it hit. The Peer's
		// echo must carry the same x and y.
		int[] mine = play(room, 0.2f, 0.2f);
		Map<String, String> echo = peer.await("ANSWER_MOVESTONE");
		assertEquals(mine[0] + "," + mine[1], echo.get("x") + "," + echo.get("y"));
		move(peer, "W", "MOVE", 15, 3, 2);
		waitFor("the peer's stone", () -> moves(room).equals("2"));
		// White's stone, sent at x=15 and y=3, reads back at Adr_board(3, 15) as 1.
		assertEquals(1, room.adari.Adr_board(3, 15));
		// A resignation carries no point (-1, -1) but still takes the next order, 3.
		move(peer, "W", "RSGN", -1, -1, 3);
		ResultActivity result = next(room, ResultActivity.class);
		assertEquals("흑 기권승", ((TextView) result.findViewById(R.id.txtresult)).getText().toString());
		// Records are named with white's nickname, then "vs", then black's nickname and an
		// underscore. Exactly one such file must exist.
		File[] saved = room.getDir("", 0).listFiles((d, n) -> n.startsWith("상대8 vs 나8_") && n.endsWith(".WBC"));
		assertEquals(1, saved.length);
		// winner=2 is black, the same code Adr_board uses for black stones.
		assertTrue(new String(Files.readAllBytes(saved[0].toPath()), "UTF-8").contains("winner=2"));

		// J13: the saved game, opened as RecoveryList opens it, gives its result screen the resignation
		RecoveryPlay review = Robolectric.buildActivity(RecoveryPlay.class,
				new Intent().putExtra("MODE", 0).putExtra("FILENAME", "/" + saved[0].getName())).setup().get();
		// The replay counts two stones; the resignation adds none.
		waitFor("the record replayed", () -> "2".equals(AiGameTest.text(review, R.id.txtstonenum)));
		review.findViewById(R.id.btnresult).performClick();
		ResultActivity reviewed = next(review, ResultActivity.class);
		// The reviewed result screen receives the resignation as REASON 1.
		assertEquals(1, reviewed.getIntent().getIntExtra("REASON", -1));
		assertEquals("흑 기권승", ((TextView) reviewed.findViewById(R.id.txtresult)).getText().toString());
	}

	/** A phone in another language, with Korean not forced in the settings, opens the room with its one layout and plays. */
	@Test
	@Config(qualifiers = "en")
	public void playsOnAnotherLanguagesPhone() throws Exception {
		GameInfo.getInstance().LanguageType(0);    // as a fresh start on such a phone leaves it
		Peer peer = peer("p48", "상대48");
		NetworkPlayActivity room = startGame(lobby(login("m48", "나48", "1234"), "p48"), peer, "p48", "m48");
		play(room, 0.2f, 0.2f);
		// The app's first stone as black goes out as stoneorder 1, even on the English layout.
		assertEquals("1", peer.await("ANSWER_MOVESTONE").get("stoneorder"));
	}

	/** J8: a refused challenge closes its wait screen; a later challenge keeps others off until its own wait ends. */
	@Test
	public void refusedThenChallengeAgain() throws Exception {
		Peer peer = peer("p8r", "상대8r"), third = peer("p8s", "셋8s");
		SelectRoomActivity lobby = lobby(login("m8r", "나8r", "1234"), "p8r");
		tapRow(lobby, "p8r");
		PlayOption_Bet option = next(lobby, PlayOption_Bet.class);
		option.findViewById(R.id.btnnormal).performClick();
		WaitDialogActivity2 wait = next(option, WaitDialogActivity2.class);
		peer.await("ResponseComunity");
		// bYes false refuses the challenge, and the app answers with the refusal toast.
		peer.send(req("RequestAnswerComunity", "cpId", "m8r", "bYes", false, "bBetPlay", 0, "myMoney", 0));
		waitFor("the refusal", () -> "대국 신청 거절 했습니다.".equals(ShadowToast.getTextOfLatestToast()));
		// Six seconds of looper time let the wait screen's timed close run after the refusal.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertTrue(wait.isFinishing());

		tapRow(lobby, "p8r");
		option = next(lobby, PlayOption_Bet.class);
		option.findViewById(R.id.btnnormal).performClick();
		next(option, WaitDialogActivity2.class);
		// Three seconds into the second wait, which has not yet ended.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		third.send(req("RequestCommunity", "otherId", "m8r", "strMyNick", "셋8s", "myClass", 5, "nwin", 3, "nlose", 2, "bBetPlay", 0,
				"myMoney", StandIn.START_POINT));
		// While the app waits on its own challenge, a third player's challenge is turned down with
		// result false.
		assertEquals("false", third.await("ResponseAnswerComunity").get("result"));
		// Lets the second wait run out before the test ends.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
	}

	/** J34: both pass after ten moves; the room waits behind the progress screen until white asks for the score, then counts. */
	@Test
	public void passAndCount() throws Exception {
		Peer peer = peer("p34", "상대34");
		NetworkPlayActivity room = startGame(lobby(login("m34", "나34", "1234"), "p34"), peer, "p34", "m34");
		// Black taps four points: (0.2, 0.2), (0.4, 0.2), (0.2, 0.4) and (0.4, 0.4). White plays
		// down x=15 from y=12 as orders 2, 4, 6 and 8. After round i the count is 2i+2, so it ends
		// at 8.
		for (int i = 0; i < 4; i++) {
			play(room, 0.2f + 0.2f * (i % 2), 0.2f + 0.2f * (i / 2));
			move(peer, "W", "MOVE", 15, 12 + i, 2 * i + 2);
			String n = String.valueOf(2 * i + 2);
			waitFor("move " + n, () -> moves(room).equals(n));
		}
		// Passing asks for confirmation, and yes() accepts it.
		room.findViewById(R.id.btnpass).performClick();
		yes();
		// A pass counts as a move, making 9.
		waitFor("my pass", () -> moves(room).equals("9"));
		move(peer, "W", "PASS", -1, -1, 10);
		// White's pass, as move 10, ends play. The room shows the progress screen and marks itself
		// ended, but it counts only when white asks.
		next(room, ProgressActivity.class);
		assertTrue(room.bEnded);
		// White asks for the score with the room number the app holds.
		peer.send(req("RequestFinalScore", "id", "p34", "w_id", "p34", "b_id", "m34", "room_num", GameInfo.getInstance().GetRoomNumber()));
		ResultActivity result = next(room, ResultActivity.class);
		// The margin must end in .5, so the result always names a side.
		assertTrue(((TextView) result.findViewById(R.id.txtresult)).getText().toString().matches("[흑백] [승패] \\(\\d+\\.5 집 차\\)"));
		// A counted end is reported as win_type 10; the resignation test below gets 20.
		assertEquals("10", peer.await("NOTIFY_GAMERESULT").get("win_type"));
	}

	/** J34: resign from the room, then leave it. */
	@Test
	public void resignAndLeave() throws Exception {
		Peer peer = peer("p34b", "상대34b");
		NetworkPlayActivity room = startGame(lobby(login("m34b", "나34b", "1234"), "p34b"), peer, "p34b", "m34b");
		room.findViewById(R.id.btnresign).performClick();
		yes();
		ResultActivity result = next(room, ResultActivity.class);
		assertEquals("흑 기권패", ((TextView) result.findViewById(R.id.txtresult)).getText().toString());
		assertEquals("20", peer.await("NOTIFY_GAMERESULT").get("win_type"));
		// Leaving asks first. Once it is confirmed, the Peer gets the exit notice carrying the
		// app's nickname.
		room.onBackPressed();
		yes();
		waitFor("the room closed", room::isFinishing);
		assertEquals("나34b", peer.await("NOTIFY_USEREXITROOM").get("nickname"));
	}

	/** J35: the position judgement costs the analysis points and shows who leads. */
	@Test
	public void positionAnalysis() throws Exception {
		Peer peer = peer("p35", "상대35");
		NetworkPlayActivity room = startGame(lobby(login("m35", "나35", "1234"), "p35"), peer, "p35", "m35");
		play(room, 0.2f, 0.2f);
		move(peer, "W", "MOVE", 15, 15, 2);
		waitFor("the peer's stone", () -> moves(room).equals("2"));
		// The judgement asks first. On yes, the fee toast shows before the result screen opens.
		room.findViewById(R.id.btnfight).performClick();
		yes();
		assertEquals("30만알 소모됩니다~", ShadowToast.getTextOfLatestToast());
		ResultActivity result = next(room, ResultActivity.class);
		assertEquals("형세 판단", ((TextView) result.findViewById(R.id.txtTitle)).getText().toString());
		assertTrue(((TextView) result.findViewById(R.id.txtresult)).getText().toString().matches("[흑백] 우세 \\(\\d+\\.5 집 차\\)"));
		// The fee reaches the server asynchronously, so the balance is polled until it equals
		// START_POINT minus the 300000 the toast names.
		waitFor("the fee paid", () -> server.user("m35").get("point").equals(String.valueOf(StandIn.START_POINT - 300000)));
	}

	/** J33: a rematch the app asks for and the Peer takes, then one the Peer asks for and the app takes. */
	@Test
	public void rematch() throws Exception {
		Peer peer = peer("p33", "상대33");
		NetworkPlayActivity room = startGame(lobby(login("m33", "나33", "1234"), "p33"), peer, "p33", "m33");
		// The number is kept because the rematch messages reuse the same room.
		int num = GameInfo.getInstance().GetRoomNumber();
		// White resigns as order 1, before any stone, which ends the first game at once.
		move(peer, "W", "RSGN", -1, -1, 1);
		next(room, ResultActivity.class);
		room.findViewById(R.id.btnretry).performClick();
		next(room, WaitRetrySuggestDlg.class);
		// The app's own rematch request names its color in full, BLACK.
		assertEquals("BLACK", peer.await("NOTIFY_RETRYGAME").get("color"));
		peer.send(req("AnswerRetryGame", "color", "W", "command", "OK", "room_num", num, "myid", "p33"));
		peer.await("NOTIFY_ANSWERRETRYGAME");
		// The app stops waiting only after it has handled the OK answer.
		waitFor("the answer", () -> !GameInfo.getInstance().IsWaiting());
		peer.send(req("RequestGameStart", "room_number", num, "room_bettingmoney", 0));
		// bEnded clears once the second game starts.
		waitFor("the second game", () -> !room.bEnded);

		room.findViewById(R.id.btnresign).performClick();
		yes();
		next(room, ResultActivity.class);
		// This time the Peer asks. The app's accept screen opens, and its yes button answers.
		peer.send(req("RequestRetryGame", "color", "WHITE", "otherID", "m33", "room_num", num));
		next(room, WaitRetryAcceptDlg.class).findViewById(R.id.btnYes).performClick();
		Map<String, String> answer = peer.await("NOTIFY_ANSWERRETRYGAME");
		// The app's answer gives its color as the letter B, unlike the BLACK of its own request.
		assertEquals("B OK", answer.get("color") + " " + answer.get("command"));
	}

	/** J36: typed and canned chat reach the Peer; the Peer's chat shows in the room. */
	@Test
	public void chat() throws Exception {
		Peer peer = peer("p36", "상대36");
		NetworkPlayActivity room = startGame(lobby(login("m36", "나36", "1234"), "p36"), peer, "p36", "m36");
		room.findViewById(R.id.btnMsgChat).performClick();
		MsgDlg typed = next(room, MsgDlg.class);
		((EditText) typed.findViewById(R.id.editText1)).setText("잘 부탁해요");
		typed.findViewById(R.id.btnSend).performClick();
		Map<String, String> got = peer.await("ANSWER_CHATINROOM");
		// Typed chat reaches the Peer with the sender's nickname beside the text.
		assertEquals("나36: 잘 부탁해요", got.get("nickname") + ": " + got.get("strMsgs"));
		room.findViewById(R.id.btnMsgStart).performClick();
		next(room, MsgDlg_Informed.class).findViewById(R.id.btnSend).performClick();
		// The start and exit buttons send the first canned line of their string arrays.
		assertEquals(room.getResources().getStringArray(R.array.startmsg_prompt)[0], peer.await("ANSWER_CHATINROOM").get("strMsgs"));
		room.findViewById(R.id.btnMsgExit).performClick();
		next(room, MsgDlg_Informed.class).findViewById(R.id.btnSend).performClick();
		assertEquals(room.getResources().getStringArray(R.array.exitmsg_prompt)[0], peer.await("ANSWER_CHATINROOM").get("strMsgs"));
		peer.send(req("RequestChatInRoom", "strMyNick", "상대36", "strMsg", "반가워요"));
		// The Peer's chat shows in the room as a toast: the nickname, a colon, then the text.
		waitFor("the peer's chat", () -> "상대36: 반가워요".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** J37: the no-advice item is used up on the stand-in. */
	@Test
	public void useItem() throws Exception {
		Peer peer = peer("p37", "상대37");
		MainActivity main = login("m37", "나37", "1234");
		// One item is put in stock on the server before the room opens.
		server.setUser("m37", "item_quiet", 1);
		NetworkPlayActivity room = startGame(lobby(main, "p37"), peer, "p37", "m37");
		room.findViewById(R.id.btnchance).performClick();
		next(room, UseItem.class).findViewById(R.id.btnquiet).performClick();
		// Using the item brings the server's count down to 0.
		waitFor("the item used", () -> "0".equals(server.user("m37").get("item_quiet")));
	}

	/** J37: a manager takes back the last stone and makes the room a title match. */
	@Test
	public void managerTools() throws Exception {
		Peer peer = peer("p37b", "상대37b");
		MainActivity main = login("m37b", "나37b", "1234");
		// This class makes the login a manager, so btnchance opens UseManagerItem rather than the
		// UseItem of the test above.
		server.setUser("m37b", "membership_class", 600);
		NetworkPlayActivity room = startGame(lobby(main, "p37b"), peer, "p37b", "m37b");
		play(room, 0.2f, 0.2f);
		move(peer, "W", "MOVE", 15, 15, 2);
		waitFor("the peer's stone", () -> moves(room).equals("2"));
		room.findViewById(R.id.btnchance).performClick();
		next(room, UseManagerItem.class).findViewById(R.id.btnBack).performClick();
		// Taking back removes white's last stone, which drops the count from 2 to 1 and empties
		// Adr_board(15, 15).
		waitFor("the stone taken back", () -> moves(room).equals("1"));
		assertEquals(0, room.adari.Adr_board(15, 15));
		room.findViewById(R.id.btnchance).performClick();
		next(room, UseManagerItem.class).findViewById(R.id.btnOk).performClick();
		// Each await consumes one NOTIFY_USERSETINFO, so earlier notices are skipped until one
		// carries where=17.
		while (!"17".equals(peer.await("NOTIFY_USERSETINFO").get("where"))) { }
	}

	/** Mended slips as a viewer sees them: byo-yomi periods left (w_/b_30remain digits) and a history with an undo. */
	@Test
	public void viewerSeesPeriodsLeftAndUndoneHistory() throws Exception {
		// Both players here are Peers. The app joins later only as a viewer of p9b's room.
		Peer black = peer("p9b", "흑9"), white = peer("p9w", "백9");
		white.send(req("RequestCommunity", "otherId", "p9b", "bBetPlay", 0, "strMyNick", "백9", "myClass", 18, "nwin", 0, "nlose", 0, "myMoney", 0));
		black.await("ResponseComunity");
		black.send(req("RequestAnswerComunity", "cpId", "p9w", "bYes", true, "bBetPlay", 0, "myMoney", 0));
		String num = white.await("ResponseAnswerComunity").get("room_number");
		white.send(req("RequestJoinRoom", "cRoomIndex", num, "StoneColor", 1, "location", 100));
		white.await("ResponseJoinRoom");
		black.send(req("RequestSetHandicap", "other_id", "p9w", "w_stone_id", "p9w", "b_stone_id", "p9b", "handicap", 1, "nTime", 0, "nBetPoint", 0));
		black.send(req("RequestGameStart", "room_number", num, "room_bettingmoney", 0));
		white.await("NOTIFY_GAMESTART");
		// The fourth message is black's undo, so the history holds two stones: (3,3) and (15,15).
		Peer[] turn = { black, white, black, black };
		String[][] moves = { { "B", "MOVE", "3", "3" }, { "W", "MOVE", "15", "15" }, { "B", "MOVE", "3", "15" }, { "B", "BACK", "-1", "-1" } };
		for (int i = 0; i < 4; i++) {
			move(turn[i], moves[i][0], moves[i][1], Integer.parseInt(moves[i][2]), Integer.parseInt(moves[i][3]), i + 1);
			// both take each echo: the next move goes out only once the server has stored this one, in order
			black.await("ANSWER_MOVESTONE");
			white.await("ANSWER_MOVESTONE");
		}
		// Each side reports its own clock (black as 2, white as 1), both past zero with one period
		// left.
		black.send(req("AnswerMyLeftTime", "mystone", 2, "timeleft", -10, "remain30play", 1));
		white.send(req("AnswerMyLeftTime", "mystone", 1, "timeleft", -10, "remain30play", 1));
		white.await("NOTIFY_LEFTTIME");
		black.await("NOTIFY_LEFTTIME");

		SelectRoomActivity lobby = lobby(login("m9", "나9", "1234"), "p9b");
		tapRow(lobby, "p9b");
		// Tapping a player who is already in a game opens the room to view, with no options
		// screen.
		NetworkPlayActivity view = next(lobby, NetworkPlayActivity.class);
		TextView blackLeft = view.findViewById(R.id.txtBlack30Sec), whiteLeft = view.findViewById(R.id.txtWhite30Sec);
		// The viewer rebuilds the history with the undo applied, so it shows 2, not 3.
		waitFor("the history", () -> moves(view).equals("2"));
		waitFor("black's last period", () -> blackLeft.getText().toString().equals("0개"));
		// After the undo, black's new stone takes order 3 again.
		move(black, "B", "MOVE", 3, 15, 3);
		waitFor("the live move after the undo", () -> moves(view).equals("3"));
		// Black at x=3, y=15 reads as Adr_board(15, 3) equal to 2.
		assertEquals(2, view.adari.Adr_board(15, 3));
		waitFor("white's last period", () -> whiteLeft.getText().toString().equals("0개"));
	}

	/** Mended slip: once the opponent's rejoin is released (ResponseReleaseImTing), the app asks for its time again. */
	@Test
	public void releasedRejoinAsksForTimeAgain() throws Exception {
		Peer peer = peer("p40", "상대40");
		NetworkPlayActivity room = startGame(lobby(login("m40", "나40", "1234"), "p40"), peer, "p40", "m40");
		// White, as 1, rejoins the room.
		peer.send(req("RequestViewer2Player2", "mystone", 1));
		play(room, 0.2f, 0.2f);
		move(peer, "W", "MOVE", 15, 15, 2);
		waitFor("move 2", () -> moves(room).equals("2"));
		play(room, 0.4f, 0.2f);
		// While the rejoin is pending, the app's move is followed by its time sent to white.
		assertEquals("1", peer.await("NOTIFY_PLAYERTIME").get("stonecolor"));
		peer.send(req("RequestReleasImTing", "stone", 1));
		move(peer, "W", "MOVE", 15, 14, 4);
		waitFor("move 4", () -> moves(room).equals("4"));
		play(room, 0.2f, 0.4f);
		// Once the rejoin is released, the next move makes the app ask the opponent's time again.
		assertEquals("p40", peer.await("REQUEST_LEFTTIME").get("otherID"));
	}

	/** Error path: the server stops answering the keep-alive; after five missed checks the app says so and closes. */
	@Test
	public void keepAliveLost() throws Exception {
		Peer peer = peer("p41", "상대41");
		NetworkPlayActivity room = startGame(lobby(login("m41", "나41", "1234"), "p41"), peer, "p41", "m41");
		// Holding server's lock while 30 seconds of looper time pass keeps the keep-alive
		// unanswered for all five checks.
		synchronized (server) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		}
		WarningDlg warning = next(room, WarningDlg.class);
		assertEquals("네트워크 접속이 끊겼습니다.", ((TextView) warning.findViewById(R.id.txtmessage1)).getText().toString());
		// The warning opens and the room closes in the same step.
		assertTrue(room.isFinishing());
	}

	/** Error path: a room message with a field that is not a number makes the app leave the room. */
	@Test
	public void malformedMessage() throws Exception {
		Peer peer = peer("p42", "상대42");
		NetworkPlayActivity room = startGame(lobby(login("m42", "나42", "1234"), "p42"), peer, "p42", "m42");
		// The message is pushed straight from the server with an x that is not a number.
		server.push("m42", "room", "ANSWER_MOVESTONE", "cId", "p42", "stone", "W", "cmd", "MOVE", "x", "열다섯", "y", "3", "stoneorder", "1");
		waitFor("the room closed", room::isFinishing);
		// The error toast shows before the app leaves, and the Peer still gets the exit notice.
		assertEquals("에러가 발생하였습니다.", ShadowToast.getTextOfLatestToast());
		assertEquals("나42", peer.await("NOTIFY_USEREXITROOM").get("nickname"));
	}
}
