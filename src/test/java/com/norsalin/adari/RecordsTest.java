package com.norsalin.adari;

import static com.norsalin.adari.AiGameTest.tap;
import static com.norsalin.adari.AiGameTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** J13 a saved game reviewed, J12 stones tried on its position, J14 a pro record replayed. */
public class RecordsTest extends AppTest {
	private static final String NAME = "흰돌 vs 검은돌_2024-5-1-13_7.WBC";
	private final Adari adari = Adari.getInstance();
	private MainActivity main;

	@Before
	public void loggedIn() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		main = login("a1", "검은돌", "1234");
	}

	/**
	 * A game as NetworkPlayActivity.SaveDumpFile writes it, the user (a1) Black: Black passes once
	 * mid-game, then takes White's corner stone; both pass at the end.
	 */
	private static File saveRecord() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getDir("", 0), NAME);
		String text = "date=2024-5-1_13_7\nwhite id=b2\nwhite nick=흰돌\nwhite class=18\nblack id=a1\nblack nick=검은돌\n"
				+ "black class=18\nhandicap=1\nmove num=7\nwinner=2\nscore=3.5\n\nreason=0\n\n"
				+ "CMD=1,B,1,0\nCMD=1,W,0,0\nCMD=2,B,-1,-1\nCMD=1,W,5,5\nCMD=1,B,0,1\nCMD=2,W,-1,-1\nCMD=2,B,-1,-1\n";
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		}
		return file;
	}

	private static void click(android.app.Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What the screen shows of the try-stone board: it rebuilds its stones each time it is drawn. */
	private static int drawn(PlayView3_Sahwal board, int col, int row) {
		board.draw(new Canvas(Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888)));
		return board.HaveStone(col, row);
	}

	@Test
	public void reviewsASavedGame() throws Exception {
		File record = saveRecord();
		click(main, R.id.btnbaduk);
		SelectBattleMode mode = next(main, SelectBattleMode.class);
		click(mode, R.id.btnRecover);
		RecoveryList list = next(mode, RecoveryList.class);
		ListView rows = list.findViewById(R.id.list);
		assertEquals(1, rows.getCount());
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("흰돌 vs 검은돌_2024-5-1-13_7", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
		rows.performItemClick(row, 0, 0);
		click(list, R.id.btnview);

		// The record opens on its last position: the pass counted as a step, the corner stone taken.
		RecoveryPlay play = next(list, RecoveryPlay.class);
		waitFor("the record replayed", () -> "5".equals(text(play, R.id.txtstonenum)));
		assertEquals(2, adari.Adr_board(0, 1));
		assertEquals(2, adari.Adr_board(1, 0));
		assertEquals(1, adari.Adr_board(5, 5));
		assertEquals(0, adari.Adr_board(0, 0));
		assertEquals("1", text(play, R.id.blackimge));

		// Back over the capture puts the stone back; back over White's move and over the pass.
		click(play, R.id.btnback);
		assertEquals(1, adari.Adr_board(0, 0));
		assertEquals(0, adari.Adr_board(1, 0));
		assertEquals("0", text(play, R.id.blackimge));
		click(play, R.id.btnback);
		click(play, R.id.btnback);
		assertEquals("2", text(play, R.id.txtstonenum));
		assertEquals(0, adari.Adr_board(5, 5));
		assertEquals(2, adari.Adr_get_TomoveStone());
		// Forward again: the pass, White's stone, Black's capture; then the record ends.
		for (int i = 0; i < 4; i++)
			click(play, R.id.btnnext);
		assertEquals("5", text(play, R.id.txtstonenum));
		assertEquals(1, adari.Adr_board(5, 5));
		assertEquals(0, adari.Adr_board(0, 0));
		assertEquals(2, adari.Adr_board(1, 0));

		// Black won by 3.5, told from the side of the colour that lost.
		click(play, R.id.btnresult);
		assertEquals("백 패 (3.5 집 차)", text(next(play, ResultActivity.class), R.id.txtresult));

		click(play, R.id.btnwanted);
		Intent mail = shadowOf(play).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "report@mail.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("불량 유저 신고(From:검은돌)", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The mail app is handed a content URI it may read, not the path of a private file.
		Uri stream = mail.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content", stream.getScheme());
		assertTrue((mail.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		try (Cursor c = play.getContentResolver().query(stream, null, null, null, null)) {
			assertTrue(c.moveToFirst());
			assertEquals(NAME, c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
			assertEquals(record.length(), c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
		}

		// Deleting the checked row removes the file.
		click(list, R.id.btndelete);
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("삭제 하시겠습니까?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(record.exists());
		assertEquals(0, rows.getCount());
	}

	@Test
	public void stepsAHandicapGameBackAndPlaysItOnWhileStopped() throws Exception {
		String name = "흰돌 vs 검은돌_2024-5-2-10_0.WBC";
		String text = "date=2024-5-2_10_0\nwhite id=b2\nwhite nick=흰돌\nwhite class=18\nblack id=a1\nblack nick=검은돌\n"
				+ "black class=18\nhandicap=3\nmove num=7\nwinner=1\nscore=10.5\n\nreason=0\n\n"
				+ "CMD=1,W,10,2\nCMD=1,B,2,10\nCMD=1,W,16,10\nCMD=1,B,10,16\n";
		Files.write(new File(RuntimeEnvironment.getApplication().getDir("", 0), name).toPath(), text.getBytes(StandardCharsets.UTF_8));
		ActivityController<RecoveryPlay> screen = Robolectric.buildActivity(RecoveryPlay.class,
				new Intent().putExtra("MODE", 0).putExtra("FILENAME", "/" + name)).setup();
		RecoveryPlay play = screen.get();
		// Three handicap stones and four moves.
		waitFor("the record replayed", () -> "7".equals(text(play, R.id.txtstonenum)));
		click(play, R.id.btnback);
		assertEquals("6", text(play, R.id.txtstonenum));
		assertEquals(0, adari.Adr_board(16, 10));
		assertEquals(1, adari.Adr_board(10, 16));
		click(play, R.id.btnback);
		assertEquals(0, adari.Adr_board(10, 16));

		// Auto play goes on to the record's end while the screen is stopped, one move at a time.
		click(play, R.id.btnauto);
		screen.pause().stop();
		waitFor("auto play to stop", () -> !play.bauto_move);
		assertEquals(7, play.move_num);
		assertEquals(2, adari.Adr_board(16, 10));
	}

	@Test
	public void triesStonesOnTheRecordedPosition() throws Exception {
		saveRecord();
		RecoveryPlay play = Robolectric.buildActivity(RecoveryPlay.class,
				new Intent().putExtra("MODE", 0).putExtra("FILENAME", "/" + NAME)).setup().get();
		waitFor("the record replayed", () -> "5".equals(text(play, R.id.txtstonenum)));
		click(play, R.id.btnTryOpen);
		TryStonePlay tryPlay = next(play, TryStonePlay.class);
		PlayView3_Sahwal board = tryPlay.findViewById(R.id.view_play);
		// The recorded stones up to the first pass are the base.
		assertEquals(2, board.move_num);
		assertEquals(PlayView3_Sahwal.BLACK, board.HaveStone(1, 0));
		assertEquals(PlayView3_Sahwal.WHITE, board.HaveStone(0, 0));

		// A black try stone where the finger points takes the white corner stone.
		tap(board, 0, 1);
		assertEquals(0, board.tempX);
		assertEquals(1, board.tempY);
		click(tryPlay, R.id.blackimge);
		assertEquals(PlayView3_Sahwal.BLACK, board.HaveStone(0, 1));
		assertEquals(PlayView3_Sahwal.EMPTY, board.HaveStone(0, 0));

		// Taking it back brings the corner stone back; stepping the record back and forth.
		click(tryPlay, R.id.btn_try_prev);
		assertEquals(PlayView3_Sahwal.EMPTY, drawn(board, 0, 1));
		assertEquals(PlayView3_Sahwal.WHITE, drawn(board, 0, 0));
		click(tryPlay, R.id.btn_org_prev);
		assertEquals(PlayView3_Sahwal.EMPTY, drawn(board, 0, 0));
		assertEquals(PlayView3_Sahwal.BLACK, drawn(board, 1, 0));
		click(tryPlay, R.id.btn_org_next);
		assertEquals(PlayView3_Sahwal.WHITE, drawn(board, 0, 0));
	}

	@Test
	public void replaysAProRecord() {
		click(main, R.id.btngibo);
		ProRecoveryList list = next(main, ProRecoveryList.class);
		ListView rows = list.findViewById(R.id.list);
		waitFor("the record list", () -> rows.getAdapter() != null && rows.getCount() == 2);
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("Stand-in record 1", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals("Lee VS Kim", ((TextView) row.findViewById(R.id.player)).getText().toString());
		assertEquals("2024-03-01", ((TextView) row.findViewById(R.id.date)).getText().toString());
		rows.performItemClick(row, 0, 0);

		ProRecoveryPlay play = next(list, ProRecoveryPlay.class);
		waitFor("the record replayed", () -> "12".equals(text(play, R.id.txtstonenum)));
		assertEquals("Lee(8단)", text(play, R.id.txtWhiteNick));
		assertEquals("Kim(9단)", text(play, R.id.txtBlackNick));
		assertEquals(2, adari.Adr_board(3, 15));
		assertEquals(1, adari.Adr_board(14, 15));
		click(play, R.id.btnback);
		assertEquals("11", text(play, R.id.txtstonenum));
		assertEquals(0, adari.Adr_board(14, 15));
		click(play, R.id.btnnext);
		assertEquals(1, adari.Adr_board(14, 15));

		click(play, R.id.btnresult);
		ProResultActivity result = next(play, ProResultActivity.class);
		assertEquals("12수  흑 승 (2.5 집 차)", text(result, R.id.txtresult));
		assertEquals("덤 (6.5집)", text(result, R.id.txtkomi));
	}

	@Test
	public void replaysAProRecordWithoutAResult() {
		// Black walls off the top five lines, White the bottom three.
		StringBuilder sgf = new StringBuilder("(;GM[1]FF[4]SZ[19]GN[Stand-in record 3]DT[2024-03-15]PB[Han]PW[Yoo]BR[5p]WR[6p]KM[6.5]");
		for (char col = 'a'; col <= 's'; col++)
			sgf.append(";B[").append(col).append("f];W[").append(col).append("p]");
		server.addRecord("standin3.sgf", sgf.append(")").toString());
		click(main, R.id.btngibo);
		ProRecoveryList list = next(main, ProRecoveryList.class);
		ListView rows = list.findViewById(R.id.list);
		waitFor("the record list", () -> rows.getAdapter() != null && rows.getCount() == 3);
		rows.performItemClick(rows.getAdapter().getView(2, null, rows), 2, 0);
		Intent[] open = new Intent[1];
		waitFor("the record screen", () -> (open[0] = shadowOf(list).getNextStartedActivity()) != null
				&& open[0].getComponent().getClassName().equals(ProRecoveryPlay.class.getName()));
		ActivityController<ProRecoveryPlay> screen = Robolectric.buildActivity(ProRecoveryPlay.class, open[0]).setup();
		ProRecoveryPlay play = screen.get();
		waitFor("the record replayed", () -> "38".equals(text(play, R.id.txtstonenum)));
		assertEquals("Yoo(6단)", text(play, R.id.txtWhiteNick));
		assertEquals("Stand-in record 3", text(play, R.id.txtGameTitle));
		assertEquals(1, adari.Adr_board(15, 18));

		// The server fails to score it: the engine counts Black's lead, 95 points to 57 and komi.
		waitFor("connected", () -> io.netty.example.securechat.SecureChatClientHandler.progibo_handler == play.handler);
		server.push("a1", "room", "FailFinalScore");
		assertEquals("38수  흑 승 (31.5 집 차)", text(next(play, ProResultActivity.class), R.id.txtresult));

		// Auto play goes on to the record's end while the screen is stopped, one move at a time.
		click(play, R.id.btnback);
		click(play, R.id.btnback);
		click(play, R.id.btnauto);
		screen.pause().stop();
		waitFor("auto play to stop", () -> !play.bauto_move);
		assertEquals(38, play.move_num);
		assertEquals(1, adari.Adr_board(15, 18));
	}
}
