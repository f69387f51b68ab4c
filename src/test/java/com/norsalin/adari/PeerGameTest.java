package com.norsalin.adari;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.netty.channel.EventLoopGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;

import standin.StandIn;

/** Rooms between Peers, which the app is offered, watches or joins. Each test has its own players. */
public abstract class PeerGameTest extends RoomTest {
	final List<Peer> peers = new ArrayList<>();

	/**
	 * The test's players and the app leave, so that the next test's lobby holds only its own. The app's connection is
	 * waited out: its close, handled late, would take down the next test's connection (ChatENG2 keeps one at a time).
	 */
	@After
	public void leave() throws Exception {
		for (Peer p : peers) p.close();
		EventLoopGroup group = ChatENG2.group;
		ChatENG2.getInstance().disconnect();
		if (group != null) group.terminationFuture().await(10, TimeUnit.SECONDS);
		ActivityTaskManager.allclear();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A Peer in the lobby, closed after the test. */
	Peer player(String id, String nick) throws Exception {
		Peer p = peer(id, nick);
		peers.add(p);
		return p;
	}

	/** Logs in through the menu and opens the lobby screen, without waiting for its list. */
	protected static SelectRoomActivity enterLobby(String id, String nickname) {
		MainActivity main = login(id, nickname, "1234");
		main.findViewById(R.id.btnbaduk).performClick();
		SelectBattleMode mode = next(main, SelectBattleMode.class);
		mode.findViewById(R.id.btnhuman).performClick();
		return next(mode, SelectRoomActivity.class);
	}

	/** What the lobby shows a user doing (0 waiting, 1 playing, 2 watching, 3 bet game ...), or -1. */
	protected static int doing(SelectRoomActivity lobby, String id) {
		int i = row(lobby, id);
		return i < 0 ? -1 : lobby.arItem.get(i).nComu;
	}

	/** A challenge from a Peer (a class-5 player with 3 wins, 2 losses). */
	protected static void challenge(Peer from, String fromNick, String to, int betMode) throws Exception {
		from.send(req("RequestCommunity", "otherId", to, "strMyNick", fromNick, "myClass", 5, "nwin", 3, "nlose", 2,
				"bBetPlay", betMode, "myMoney", StandIn.START_POINT));
	}

	/** Two Peers play a started game in a new room (owner black, guest white); returns the room number. */
	protected static int game(Peer owner, String ownerId, Peer guest, String guestId, int betMode) throws Exception {
		challenge(guest, guestId, ownerId, betMode);
		owner.await("ResponseComunity");
		owner.send(req("RequestAnswerComunity", "cpId", guestId, "bYes", true, "bBetPlay", betMode, "myMoney", StandIn.START_POINT));
		owner.await("ResponseJoinRoom");
		int room = Integer.parseInt(guest.await("ResponseAnswerComunity").get("room_number"));
		guest.send(req("RequestJoinRoom", "cRoomIndex", room, "StoneColor", 1, "location", 100));
		guest.await("ResponseJoinRoom");
		owner.send(req("RequestSetHandicap", "other_id", guestId, "w_stone_id", guestId, "b_stone_id", ownerId,
				"w_name", guestId, "b_name", ownerId, "handicap", 1, "nTime", 1, "nBetPoint", 0));
		guest.await("REQUEST_CONFIRMHANDICAP");
		guest.send(req("AnswerSetHandicap", "other_id", ownerId, "cAnswer", 100, "room_num", room));
		owner.await("NOTIFY_SETHANDICAP");
		owner.send(req("RequestGameStart", "room_number", room, "room_bettingmoney", 0));
		owner.await("NOTIFY_GAMESTART");
		guest.await("NOTIFY_GAMESTART");
		return room;
	}

	/**
	 * The app owns a new room: the challenger joins, the app sends the options, the challenger confirms, the game starts
	 * on the app, and one move crosses each way.
	 */
	protected static void ownGame(NetworkPlayActivity room, Peer rival, String roomNumber, String myId) throws Exception {
		rival.send(req("RequestJoinRoom", "cRoomIndex", roomNumber, "StoneColor", 1, "location", 100));
		rival.await("ResponseJoinRoom");
		PlayOption_AI option = next(room, PlayOption_AI.class);
		option.findViewById(R.id.btnSend).performClick();
		result(room, option);
		rival.await("REQUEST_CONFIRMHANDICAP");
		rival.send(req("AnswerSetHandicap", "other_id", myId, "cAnswer", 100));
		waitFor("the game to start", () -> !room.bEnded);
		play(room, 0.2f, 0.2f);
		rival.await("ANSWER_MOVESTONE");
		move(rival, "W", "MOVE", 15, 15, 2);
		waitFor("the challenger's stone", () -> moves(room).equals("2"));
		assertEquals(1, room.adari.Adr_board(15, 15));
	}

	/** A Peer's stone (stoneorder counts from 1), once the server has echoed this stone, not an earlier one. */
	protected static void stone(Peer p, String color, int x, int y, int order) throws Exception {
		move(p, color, "MOVE", x, y, order);
		while (!String.valueOf(order).equals(p.await("ANSWER_MOVESTONE").get("stoneorder")));
	}
}
