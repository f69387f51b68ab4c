/*
 * Checks the ranking screen against users seeded on the server. It reads each row back through the
 * list adapter as rank, nickname and number, first by points, then by event count, then by points
 * again.
 */
package com.norsalin.adari;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class RankingTest extends AppTest {
	/** The rows as the list draws them: "rank nick number". */
	static List<String> rows(RankingActivity a) {
		ListView list = a.findViewById(R.id.rankiglist);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// getView with no recycled row builds every row fresh, so all rows are read, not only
			// those on screen.
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.textRank)).getText() + " " + ((TextView) row.findViewById(R.id.text)).getText()
					+ " " + ((TextView) row.findViewById(R.id.txtNum)).getText());
		}
		return rows;
	}

	// J15
	@Test
	public void showsPointAndEventRankings() {
		String[][] players = { { "r1", "일지매", "30000000", "2" }, { "r2", "홍길동", "20000000", "9" }, { "r3", "임꺽정", "15000000", "5" } };
		for (String[] p : players) {
			server.addUser(p[0], p[1], "pw", 18);
			server.setUser(p[0], "point", p[2]);
			server.setUser(p[0], "event", p[3]);
		}
		MainActivity main = login("me15", "전우치", "1234");
		main.findViewById(R.id.btnranking).performClick();
		RankingActivity ranking = next(main, RankingActivity.class);
		// Rankings arrive after the screen opens, so the test waits for a first row.
		waitFor("rankings", () -> !rows(ranking).isEmpty());
		// The logged-in user ranks last with 10,000,000 points, below the seeded 15,000,000, with
		// thousands shown comma-separated.
		assertEquals(List.of("1위 일지매 30,000,000", "2위 홍길동 20,000,000", "3위 임꺽정 15,000,000", "4위 전우치 10,000,000"), rows(ranking));

		ranking.findViewById(R.id.btnRankEvent).performClick();
		// The event tab reorders by count: 9, 5 and 2, then 0 for the user with none set.
		assertEquals(List.of("1위 홍길동 9", "2위 임꺽정 5", "3위 일지매 2", "4위 전우치 0"), rows(ranking));
		ranking.findViewById(R.id.btnRankMoney).performClick();
		assertEquals("1위 일지매 30,000,000", rows(ranking).get(0));
	}
}
