/*
 * Holds one league ranking row: player id, nickname, class code, rank, wins, losses and points.
 */
package com.norsalin.adari;

class LeagItem {
    String id;
    String nickname;
    /**
     * Class code that GameInfo.GetClasstoString turns into the label shown next to the nickname.
     */
    int cclass;
    int ranking;
    int win;
    int lose;
    int point;

    LeagItem() {
    }

    LeagItem(int mranking, String mid, String mnickname, int mwin, int mlose,
             int mpoint, int mcclass) {

        id = mid;
        nickname = mnickname;
        point = mpoint;
        win = mwin;
        lose = mlose;
        ranking = mranking;
        cclass = mcclass;

    }
}
