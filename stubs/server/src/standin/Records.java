/*
 * Stand-in for the game's servers (not the real server): the data its HTTP side serves, a few small
 * pro game records (WBC/SGF/<file>, listed by WBC/send_progibo.php) and the pages the app's WebViews open,
 * the live broadcast's among them.
 */
package standin;

import java.util.LinkedHashMap;
import java.util.Map;

final class Records {
    static final Map<String, String> SGF = new LinkedHashMap<>();
    static final Map<String, String> PAGES = new LinkedHashMap<>();
    /** The live broadcast's page, which send_liveinfo.php names. */
    static final String LIVE = "/live/live.htm";

    static {
        SGF.put("standin1.sgf", "(;GM[1]FF[4]SZ[19]GN[Stand-in record 1]DT[2024-03-01]PB[Kim]PW[Lee]BR[9p]WR[8p]KM[6.5]"
                + "RE[12,B+2.5];B[pd];W[dp];B[pp];W[dd];B[fq];W[cn];B[jp];W[qf];B[nc];W[qn];B[pl];W[po])");
        SGF.put("standin2.sgf", "(;GM[1]FF[4]SZ[19]GN[Stand-in record 2]DT[2024-03-08]PB[Park]PW[Choi]BR[7p]WR[9p]KM[6.5]"
                + "RE[W+R];B[qd];W[dc];B[pq];W[dp];B[oc];W[qo];B[qp];W[pp])");
        PAGES.put("/notify/noti.htm", "오늘의 공지");
        PAGES.put("/help/help.htm", "도움말");
        PAGES.put("/help/payhelp.html", "결제 도움말");
        PAGES.put("/help/cashouthelp.html", "환전 도움말");
        PAGES.put("/wbc/personal_sec.html", "개인정보 취급방침");
        PAGES.put(LIVE, "프로 기전 생중계");
    }

    private Records() {
    }
}
