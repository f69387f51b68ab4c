/*
 * Stand-in for the game's servers (not the real server). One small program on loopback: the HTTP
 * server the app reaches through http.proxyHost/http.proxyPort (WBC_INFO.txt, league and ranking
 * lists, pro game records, hearts, the live broadcast, web pages) and the game channel server on
 * 10903 and 10904 (one AES line in, one JSON array line out). Users, rooms and records live in memory.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.LineBasedFrameDecoder;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.json.simple.parser.JSONParser;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.TimeUnit;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class StandIn {
    /** Ports the app dials (DBProcess.port1, port2); hosts come from WBC_INFO.txt. */
    public static final int[] CHANNEL_PORTS = {10903, 10904};
    /** Points a new member starts with (enough for every balance check the screens make). */
    public static final long START_POINT = 10000000L;
    static final String AES_KEY = "AES_KEY_16_BYTES";
    private static StandIn running;

    private final Map<String, Map<String, String>> users = new LinkedHashMap<>();
    private final List<Session> sessions = new ArrayList<>();
    private final Map<Integer, Room> rooms = new HashMap<>();
    private final Map<String, Integer> relay = new HashMap<>();      // player id -> room whose game was cut
    private final Map<String, String> pending = new HashMap<>();     // "to from" -> bet mode of a challenge
    private final Map<String, String> records = new LinkedHashMap<>(Records.SGF);
    private List<Map<String, String>> leagueBefore = new ArrayList<>();
    private String version = "1.0", leagueEnd, jackpotWinner = "";
    private long jackpot;
    private boolean live = true;
    private int nextRoom = 1;

    private HttpServer http;
    private EventLoopGroup boss, workers;
    private final List<Channel> servers = new ArrayList<>();

    private StandIn() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0); c.set(Calendar.MINUTE, 0); c.set(Calendar.SECOND, 0);
        do c.add(Calendar.DAY_OF_MONTH, 1); while (c.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY);
        leagueEnd = date(c.getTime());
    }

    // ------------------------------------------------------------------ life cycle and test API

    /** Starts HTTP on 127.0.0.1:httpPort (0 = any free port) and the channel server; stops a running one first. */
    public static synchronized StandIn start(int httpPort) throws Exception {
        if (running != null) running.stop();
        StandIn s = new StandIn();
        try {
            s.open(httpPort);
        } catch (Exception e) {
            s.stop();
            throw e;
        }
        return running = s;
    }

    public int httpPort() { return http.getAddress().getPort(); }

    public void stop() {
        for (Channel c : servers) c.close().syncUninterruptibly();
        if (boss != null) boss.shutdownGracefully(0, 0, TimeUnit.MILLISECONDS).syncUninterruptibly();
        if (workers != null) workers.shutdownGracefully(0, 0, TimeUnit.MILLISECONDS).syncUninterruptibly();
        if (http != null) http.stop(0);
        synchronized (StandIn.class) { if (running == this) running = null; }
    }

    /** The VER line of WBC_INFO.txt (the app offers an update when it is newer than its versionName); null: no file (404). */
    public synchronized void setVersion(String ver) { version = ver; }

    /** Adds a member, as RequestCreateMember would. */
    public synchronized void addUser(String id, String nickname, String password, int cls) {
        users.put(id, newUser(id, nickname, password, "null", cls));
    }

    /** A copy of a stored user (point, win, lose, dia, heart, item_quiet, ...), or null. */
    public synchronized Map<String, String> user(String id) {
        Map<String, String> u = users.get(id);
        return u == null ? null : new LinkedHashMap<>(u);
    }

    public synchronized void setUser(String id, String field, Object value) { users.get(id).put(field, String.valueOf(value)); }

    /** Adds or replaces a pro game record served as WBC/SGF/file and listed by send_progibo.php. */
    public synchronized void addRecord(String file, String sgf) { records.put(file, sgf); }

    /** Closes the league season: the current table becomes last season's, league scores restart. */
    public synchronized void endLeagueSeason() {
        leagueBefore = leagueTable();
        for (Map<String, String> u : users.values()) { u.put("leag_point", "0"); u.put("leag_win", "0"); u.put("leag_lose", "0"); }
    }

    /** Pushes any message to a user's connection, as the server does on events of its own. */
    public synchronized void push(String id, String type, String head, Object... fieldsAndValues) {
        sendTo(id, msg(type, head, fieldsAndValues));
    }

    /** A manager is called into a room (NotifyCallManager to that user). */
    public synchronized void callManager(String id, String fromNick, int room) {
        sendTo(id, msg("lobby", "NotifyCallManager", "nickname", fromNick, "roomnumber", room));
    }

    /** A jackpot is paid: the winner's points go up and every lobby user is told. */
    public synchronized void jackpot(String winnerId, long amount) {
        Map<String, String> u = users.get(winnerId);
        add(u, "point", amount);
        jackpot = amount;
        jackpotWinner = u.get("nickname");
        for (Session s : lobby()) send(s, msg("lobby", "NOTIFY_JACKPOT", "pre_jackpot_winner", jackpotWinner, "jackpot", amount, "winner_id", winnerId));
    }

    /** Hearts given by a manager: stored and announced to the user (GET_HEART). */
    public synchronized void heart(String id, int hearts) {
        add(users.get(id), "heart", hearts);
        sendTo(id, msg("room", "GET_HEART", "id", id, "heart", hearts));
    }

    /** Ends the live broadcast that send_liveinfo.php reports (one runs from the start). */
    public synchronized void endBroadcast() { live = false; }

    /** An automatic match offer (3 league, 4 manbang) from one user to another, as the server matches them. */
    public synchronized void autoMatch(String fromId, String toId, int betMode) { offerAuto(fromId, toId, String.valueOf(betMode)); }

    public static void main(String[] args) throws Exception {
        StandIn s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
        System.out.println("stand-in servers on 127.0.0.1: HTTP proxy port " + s.httpPort()
                + ", channel ports " + CHANNEL_PORTS[0] + " and " + CHANNEL_PORTS[1]);
        Thread.currentThread().join();
    }

    private void open(int httpPort) throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        http.createContext("/", this::http);
        http.start();
        boss = new NioEventLoopGroup(1);
        workers = new NioEventLoopGroup(2);
        ServerBootstrap b = new ServerBootstrap().group(boss, workers).channel(NioServerSocketChannel.class)
                .option(ChannelOption.SO_REUSEADDR, true)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel c) {
                        c.pipeline().addLast(new LineBasedFrameDecoder(1 << 20), new StringDecoder(UTF_8),
                                new StringEncoder(UTF_8), new Conn());
                    }
                });
        for (int p : CHANNEL_PORTS) servers.add(b.bind("127.0.0.1", p).sync().channel());
    }

    // ------------------------------------------------------------------ HTTP

    private void http(HttpExchange x) {
        try {
            String path = x.getRequestURI().getPath();
            String body = new String(x.getRequestBody().readAllBytes(), UTF_8);
            String out = null, ctype = "application/json; charset=utf-8";
            synchronized (this) {
                if (path.equals("/WBC/WBC_INFO.txt") && version != null) {
                    ctype = "text/plain";
                    out = "Ch1=127.0.0.1\nCh2=127.0.0.1\nCh3=127.0.0.1\nCh4=127.0.0.1\nDBS=127.0.0.1\nplaypoint=250000\n"
                            + "winpoint=50000\nlosepoint=0\nbetpoint=300000\naipoint=0\nfightpoint=300000\nVER=" + version + "\n";
                } else if (path.equals("/wbc/send_leagrank.php") || path.equals("/wbc/send_leagrank_before.php")) {
                    String type = field(body, "type");
                    out = json("type", type, "list", "before".equals(type) ? leagueBefore : leagueTable());
                } else if (path.equals("/wbc/send_ranking.php")) {
                    String type = field(body, "type"), key = "event".equals(type) ? "event" : "point";
                    List<Map<String, String>> list = new ArrayList<>();
                    for (Map<String, String> u : sorted(key)) list.add(map("nick", u.get("nickname"), "point", u.get("point"), "event", u.get("event")));
                    out = json("type", type, "list", list);
                } else if (path.equals("/wbc/send_liveinfo.php")) {
                    out = json("isLive", live, "title", Records.PAGES.get(Records.LIVE), "page", "http://203.0.113.10" + Records.LIVE);
                } else if (path.equals("/WBC/send_progibo.php")) {
                    List<Map<String, String>> list = new ArrayList<>();
                    for (Map.Entry<String, String> r : records.entrySet()) {
                        String g = r.getValue();
                        list.add(map("title", prop(g, "GN"), "white", prop(g, "PW"), "black", prop(g, "PB"),
                                "result", prop(g, "RE").replaceFirst("^\\d+,", ""), "file", r.getKey(), "date", prop(g, "DT")));
                    }
                    out = json("results", list);
                } else if (path.startsWith("/WBC/SGF/")) {
                    ctype = "text/plain";
                    out = records.get(path.substring(9));
                } else if (path.equals("/wbc/sendheart.php")) {
                    Map<String, String> u = users.get(field(body, "id"));
                    out = json("value", u == null ? "" : mcrypt(json("point", u.get("point"), "heart", u.get("heart"))));
                } else if (path.equals("/wbc/updateheart.php")) {
                    JSONObject r = (JSONObject) new JSONParser().parse(unmcrypt(field(body, "reqdata")));
                    Map<String, String> u = users.get(String.valueOf(r.get("id")));
                    if (u != null) {
                        u.put("heart", String.valueOf(r.get("heart")));
                        add(u, "point", Long.parseLong(String.valueOf(r.get("point"))));
                    }
                    out = json("result", u == null ? "fail" : "ok");
                } else if (Records.PAGES.containsKey(path)) {
                    ctype = "text/html; charset=utf-8";
                    out = "<html><head><meta charset=\"utf-8\"><title>" + Records.PAGES.get(path) + "</title></head><body><h3>"
                            + Records.PAGES.get(path) + "</h3></body></html>";
                }
            }
            byte[] bytes = out == null ? new byte[0] : out.getBytes(UTF_8);
            x.getResponseHeaders().set("Content-Type", ctype);
            x.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : bytes.length);
            if (out != null) x.getResponseBody().write(bytes);
        } catch (Exception e) {
            System.err.println("stand-in http: " + e);
            try { x.sendResponseHeaders(500, -1); } catch (Exception ignored) { }
        } finally {
            x.close();
        }
    }

    /** A form field from a multipart body (name="type") or an urlencoded one (a=b&c=d). */
    private static String field(String body, String name) throws Exception {
        int i = body.indexOf("name=\"" + name + "\"");
        if (i >= 0) {
            int v = body.indexOf("\r\n\r\n", i) + 4, e = body.indexOf("\r\n", v);
            return body.substring(v, e < 0 ? body.length() : e);
        }
        for (String kv : body.trim().split("&"))
            if (kv.startsWith(name + "=")) return URLDecoder.decode(kv.substring(name.length() + 1), "UTF-8");
        return "";
    }

    private static String prop(String sgf, String key) {
        int i = sgf.indexOf(key + "[");
        return i < 0 ? "" : sgf.substring(i + key.length() + 1, sgf.indexOf(']', i));
    }

    private List<Map<String, String>> leagueTable() {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> u : sorted("leag_point"))
            if (num(u, "leag_point") + num(u, "leag_win") + num(u, "leag_lose") > 0)
                list.add(map("id", u.get("id"), "nick", u.get("nickname"), "point", u.get("leag_point"),
                        "win", u.get("leag_win"), "lose", u.get("leag_lose"), "class", u.get("class")));
        return list;
    }

    private List<Map<String, String>> sorted(String key) {
        List<Map<String, String>> l = new ArrayList<>(users.values());
        l.sort((a, b) -> Long.compare(num(b, key), num(a, key)));
        return l.subList(0, Math.min(100, l.size()));
    }

    // MCrypt's scheme (roulette): AES/CBC/NoPadding, text right-padded with spaces, lower-case hex.
    private static Cipher mcryptCipher(int mode) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/NoPadding");
        c.init(mode, new SecretKeySpec("YOUR_SECRET_KEY_".getBytes(UTF_8), "AES"), new IvParameterSpec("fedcba9876543210".getBytes(UTF_8)));
        return c;
    }

    static String mcrypt(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : mcryptCipher(Cipher.ENCRYPT_MODE).doFinal((text + " ".repeat(16 - text.length() % 16)).getBytes(UTF_8)))
            hex.append(String.format("%02x", b));
        return hex.toString();
    }

    static String unmcrypt(String hex) throws Exception {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return new String(mcryptCipher(Cipher.DECRYPT_MODE).doFinal(b), UTF_8).trim();
    }

    // ------------------------------------------------------------------ channel server

    private static final class Session {
        Channel ch;
        String id;
        boolean lobby;
        Room room;
    }

    private static final class Room {
        int num, time;
        String mode, owner, guest, white, black;
        int handicap = 1;
        long bet;
        boolean playing, rematch, quiet, title;
        final Set<String> locks = new HashSet<>();
        final List<String> moves = new ArrayList<>();
        final List<Session> members = new ArrayList<>();
        final Map<String, long[]> bets = new LinkedHashMap<>();  // id -> {-, on white, on black}
        final String[] left = {"", "0", "0"}, remain = {"", "2", "2"};
    }

    private final class Conn extends SimpleChannelInboundHandler<String> {
        final Session s = new Session();

        @Override
        public void channelActive(ChannelHandlerContext ctx) {
            s.ch = ctx.channel();
            synchronized (StandIn.this) { sessions.add(s); }
        }

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, String line) {
            Map<String, String> m = new HashMap<>();
            try {
                Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
                byte[] k = AES_KEY.getBytes(UTF_8);
                c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(k));
                JSONObject o = (JSONObject) new JSONParser().parse(new String(c.doFinal(Base64.getDecoder().decode(line.trim())), UTF_8));
                for (Object key : o.keySet()) m.put(String.valueOf(key), String.valueOf(o.get(key)));
            } catch (Exception e) {
                System.err.println("stand-in: unreadable line skipped (" + e + ")");
                return;
            }
            synchronized (StandIn.this) {
                try {
                    handle(s, m);
                } catch (RuntimeException e) {
                    System.err.println("stand-in: " + m.get("head") + " not handled (" + e + ")");
                }
            }
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            synchronized (StandIn.this) {
                sessions.remove(s);
                leave(s, true);
                if (s.lobby && lobbyOf(s.id) == null)
                    for (Session o : lobby()) send(o, msg("lobby", "RemoveUser", "id", s.id));
            }
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) { ctx.close(); }
    }

    private void handle(Session s, Map<String, String> m) {
        String head = m.getOrDefault("head", ""), id = s.id;
        Map<String, String> u = id == null ? null : users.get(id);
        Room r = s.room;
        switch (head) {
            // ---- menu, sign up, account
            case "RequestMenuLogin": {
                Map<String, String> me = users.get(m.get("id"));
                if (me == null) { send(s, msg("menu", "ResponseMenuLogin", "result", 0)); break; }
                s.id = me.get("id");
                send(s, pick(msg("menu", "ResponseMenuLogin", "result", 1, "leagleft", leagueEnd), me, "nickname", "membership_class",
                        "member_expr", "freemem", "freemem_exprtime", "hyungse_n", "bokki_expire", "bCanUseBokki", "trystone_n"));
                break;
            }
            case "RequestMenuLogin2": {
                Map<String, String> me = byField("nickname", m.get("nickname"));
                boolean ok = me != null && me.get("password").equals(m.get("password"));
                if (ok) s.id = me.get("id");
                send(s, msg("menu", "ResponseMenuLogin2", "result", ok ? 1 : 0, "id", ok ? me.get("id") : ""));
                break;
            }
            case "RequestFindMyId": {
                Map<String, String> me = realPhone(m.get("phone")) ? byField("phone", m.get("phone")) : null;
                send(s, msg("menu", "ResponseFindMyId", "result", me == null ? 0 : 1,
                        "id", me == null ? "" : me.get("id"), "nickname", me == null ? "" : me.get("nickname")));
                break;
            }
            case "RequestCreateMember": {
                String nid = m.getOrDefault("id", ""), nick = m.getOrDefault("nickname", "");
                int result = realPhone(m.get("phone")) && byField("phone", m.get("phone")) != null ? 0
                        : nid.isEmpty() || nick.isEmpty() || users.containsKey(nid) || byField("nickname", nick) != null ? -1 : 1;
                if (result == 1) {
                    users.put(nid, newUser(nid, nick, m.get("password"), m.get("phone"), (int) num(m, "class")));
                    s.id = nid;
                }
                send(s, msg("join", "AnswerCreateMember", "result", result));
                break;
            }
            case "ChangePassword": {
                Map<String, String> me = users.get(m.get("id"));
                if (me != null) me.put("password", m.get("password"));
                send(s, msg("mainmenu", "AnswerChangePassword", "result", me == null ? 0 : 1));
                break;
            }
            case "RequestBuyItem":
                send(s, msg("store", "ResponseBuyItem", "result", buy(users.get(who(s, m, "bUsername")), m.getOrDefault("item", ""))));
                break;
            case "RequestBuyExtItem":
                send(s, msg("store", "ResponseBuyItem", "result", buyExt(users.get(who(s, m, "id")), (int) num(m, "item"))));
                break;
            case "RequestGetUserInfo": {
                Map<String, String> t = users.get(m.get("bUsername"));
                if (t != null) send(s, info(s.lobby ? "lobby" : "mainmenu", "ResponseGetUserInfo", t));
                break;
            }
            case "RequestUpdateMyInfo": {
                Map<String, String> t = users.get(m.getOrDefault("bUsername", "").isEmpty() ? id : m.get("bUsername"));
                if (t != null) send(s, info("lobby", "ResponseUpdateMyInfo", t));
                break;
            }
            // ---- lobby
            case "RequestLogin": {
                Map<String, String> me = users.get(m.get("id"));
                if (me != null) s.id = me.get("id");
                if ("0".equals(m.get("nChannel"))) break;    // the record screen's connection: no lobby
                if (me == null) { send(s, msg("lobby", "ResponseLogin", "result", 0)); break; }
                boolean known = lobbyOf(s.id) != null;
                s.lobby = true;
                Integer cut = relay.get(s.id);
                Room cr = cut == null ? null : rooms.get(cut);
                if (cr == null || !cr.playing) { relay.remove(s.id); cr = null; }
                Map<String, String> other = cr == null ? null : users.get(opponent(cr, s.id));
                send(s, pick(msg("lobby", "ResponseLogin", "result", 1, "needrelayplay", cr == null ? -1 : cr.num,
                                "another_player", other == null ? "" : other.get("nickname"), "last_playtime", date(new Date())),
                        me, "point", "win", "lose", "class", "membership_class", "dia", "week_win", "week_lose", "freemem", "freemem_exprtime"));
                if (!known) for (Session o : lobby()) if (o != s) send(o, addUser(s.id));
                break;
            }
            case "RequestJackpotInfo":
                if (s.lobby) send(s, msg("lobby", "ResponseJackpotInfo", "jackpot", jackpot, "pre_jackpot_winner", jackpotWinner));
                break;
            case "RequestUserList": {
                send(s, msg("lobby", "ResponseUserList", "data", "[]"));
                Set<String> ids = new LinkedHashSet<>();
                for (Session o : lobby()) ids.add(o.id);
                for (String o : ids) send(s, addUser(o));
                send(s, msg("lobby", "AddUserFinished"));
                break;
            }
            case "RequestWhisperInLobby":
                sendTo(m.get("id"), msg("lobby", "NotifyWhisper", "id", id, "nickname", m.get("mynick"), "msg", m.get("msg")));
                break;
            case "RequestPointToFriend": {
                Map<String, String> from = users.get(who(s, m, "bUsername")), to = users.get(m.get("friend"));
                long p = num(m, "point");
                boolean ok = from != null && to != null && from != to && p > 0 && num(from, "point") >= p;
                if (ok) { add(from, "point", -p); add(to, "point", p); }
                send(s, msg("lobby", "ResponsePointToFriend", "result", ok));
                if (ok) sendTo(to.get("id"), msg("lobby", "NotifyPointToFriend", "nickname", from.get("nickname"), "point", p));
                break;
            }
            case "RequestLS":
                send(s, msg("room", "ResponseLS"));
                break;
            case "SubFightMoney":
                add(users.get(who(s, m, "bUsername")), "point", -num(m, "point"));
                break;
            case "RequestUpdateRouletteDB":
                add(users.get(who(s, m, "bUsername")), "point", num(m, "point"));
                break;
            case "RequestCallManager":
                if (u == null) break;
                for (Session o : lobby())
                    if ("600".equals(users.get(o.id).get("membership_class")))
                        send(o, msg("lobby", "NotifyCallManager", "nickname", u.get("nickname"), "roomnumber", m.get("roomnumber")));
                send(s, msg("room", "ResponseCallManager"));
                break;
            // ---- challenges and rooms
            case "RequestCommunity":
                pending.put(m.get("otherId") + " " + id, m.get("bBetPlay"));
                sendTo(m.get("otherId"), msg("lobby", "ResponseComunity", "cpId", m.get("otherId"), "bBetPlay", m.get("bBetPlay"),
                        "point", m.get("myMoney"), "myId", id, "strMyNick", m.get("strMyNick"), "myClass", m.get("myClass"),
                        "win", m.get("nwin"), "lose", m.get("nlose")));
                break;
            case "RequestAnswerComunity": {
                String cp = m.get("cpId"), mode = pending.remove(id + " " + cp);
                if (!"true".equals(m.get("bYes")) || sessionOf(cp) == null) {
                    sendTo(cp, msg("lobby", "ResponseAnswerComunity", "result", false, "room_number", -1, "other_point", 0));
                    break;
                }
                String type = r == null ? "lobby" : "room";
                Room nr = newRoom(mode == null ? m.getOrDefault("bBetPlay", "0") : mode, id, cp);
                enter(s, nr);
                send(s, msg(type, "ResponseJoinRoom", "UserType", "owner", "result", true, "BetPlayMode", nr.mode, "room_number", nr.num));
                sendTo(cp, msg("lobby", "ResponseAnswerComunity", "result", true, "room_number", nr.num, "other_point", u.get("2".equals(nr.mode) ? "dia" : "point")));
                break;
            }
            case "RequestCommunityAuto":
                offerAuto(id, m.get("otherId"), m.get("BetMode"));
                break;
            case "RequestAnswerComunityAuto": {
                String cp = m.get("cpId"), mode = pending.remove(id + " " + cp);
                if (!"true".equals(m.get("bYes")) || mode == null) break;
                Room nr = newRoom(mode, cp, id);
                nr.white = m.get("white_id");
                nr.black = m.get("black_id");
                nr.handicap = (int) num(m, "handicap");
                nr.bet = num(m, "bettingmoney");
                Map<String, String> w = users.get(nr.white), b = users.get(nr.black);
                Map<String, String> ans = msg("lobby", "ResponseAnswerComunityAuto", "result", true, "bBetPlay", mode,
                        "white_id", nr.white, "black_id", nr.black, "white_class", w.get("class"), "black_class", b.get("class"),
                        "white_nick", w.get("nickname"), "black_nick", b.get("nickname"), "bangzang_id", cp, "accept_id", id, "room_number", nr.num);
                sendTo(cp, ans);
                sendTo(id, ans);
                break;
            }
            case "RequestJoinRoom":
            case "RequestJoinRoomAuto": {
                Room nr = rooms.get((int) num(m, "cRoomIndex"));
                if (nr == null) break;
                enter(s, nr);
                String role = !"1".equals(m.get("StoneColor")) ? "viewer" : id.equals(nr.owner) ? "owner" : id.equals(nr.guest) ? "player" : "viewer";
                if (isPlayer(nr, id)) relay.remove(id);
                send(s, msg("200".equals(m.get("location")) ? "room" : "lobby", head.replace("Request", "Response"),
                        "UserType", role, "result", true, "BetPlayMode", nr.mode));
                break;
            }
            case "RequestRoomLock":
                if (r == null || r.playing) break;
                r.locks.add(id);
                if (r.rematch || r.locks.contains(r.white) && r.locks.contains(r.black)) start(r, id);
                break;
            case "RequestExitRoom":
                leave(s, false);
                userSetInfo(s);
                break;
            case "RequestRejectReplay": {
                Room cr = rooms.get((int) num(m, "roomnum"));
                relay.remove(who(s, m, "id"));
                if (cr != null && cr.playing && isPlayer(cr, s.id)) finish(cr, s.id.equals(cr.white) ? 2 : 1, 0, 20);
                break;
            }
            case "RequestSetHandicap":
                if (r == null) break;
                r.white = m.get("w_stone_id");
                r.black = m.get("b_stone_id");
                r.handicap = (int) num(m, "handicap");
                r.time = (int) num(m, "nTime");
                r.bet = num(m, "nBetPoint");
                sendRoom(r, m.get("other_id"), msg("room", "REQUEST_CONFIRMHANDICAP", "strmyid", id, "strW_Id", r.white,
                        "whitestone", r.white, "blackstone", r.black, "w_name", m.get("w_name"), "b_name", m.get("b_name"),
                        "chandicap", r.handicap, "cTime", r.time, "nBetP", r.bet));
                break;
            case "AnswerSetHandicap":
                if (r != null) sendRoom(r, m.get("other_id"), msg("room", "NOTIFY_SETHANDICAP", "myId", m.get("other_id"),
                        "cAnswer", "100".equals(m.get("cAnswer")) ? "Y" : "N"));
                break;
            case "RequestGameStart":
                if (r != null && r.white != null) start(r, id);
                break;
            case "RequestRetryGame":
                if (r != null) sendRoom(r, m.get("otherID"), msg("room", "NOTIFY_RETRYGAME", "command", "REQ", "cId", id,
                        "otherID", m.get("otherID"), "color", m.get("color"), "room_num", r.num));
                break;
            case "AnswerRetryGame":
                if (r == null) break;
                r.rematch = "OK".equals(m.get("command"));
                for (Session o : new ArrayList<>(r.members))
                    if (isPlayer(r, o.id)) send(o, msg("room", "NOTIFY_ANSWERRETRYGAME", "color", m.get("color"), "command", m.get("command")));
                break;
            // ---- the game
            case "RequestMoveStone": {
                if (r == null) break;
                String c = m.getOrDefault("color", "B"), cmd = m.getOrDefault("Command", ""), by = id;
                // The devices take room commands from the players only, so a manager's take-back goes out
                // as from the player whose move it takes.
                String last = cmd.equals("BACK") && !isPlayer(r, id) ? lastMover(r) : null;
                if (last != null) {
                    c = last;
                    by = c.equals("W") ? r.white : r.black;
                }
                int x = (int) num(m, "x"), y = (int) num(m, "y");
                if (r.playing) {
                    r.moves.add(c + "[" + (cmd.equals("PASS") ? "zz" : cmd.equals("RSGN") ? "yy" : cmd.equals("BACK") ? "xx"
                            : "" + (char) ('a' + x) + (char) ('a' + y)) + "]");
                }
                sendRoom(r, null, msg("room", "ANSWER_MOVESTONE", "cId", by, "stone", c, "cmd", cmd, "x", x, "y", y, "stoneorder", m.get("stoneorder")));
                break;
            }
            case "REQUEST_LEFTTIME":
                if (r != null) sendRoomExcept(r, s, msg("room", "REQUEST_LEFTTIME", "otherID", m.get("otherID")));
                break;
            case "AnswerMyLeftTime":
            case "AnswerPlayerTime": {
                if (r == null) break;
                boolean mine = head.equals("AnswerMyLeftTime");
                int c = (int) num(m, mine ? "mystone" : "color");
                if (c == 1 || c == 2) { r.left[c] = m.get("timeleft"); r.remain[c] = m.get("remain30play"); }
                sendRoomExcept(r, s, mine ? msg("room", "NOTIFY_LEFTTIME", "remain30play", m.get("remain30play"), "stone", c, "lefttime", m.get("timeleft"))
                        : msg("room", "NOTIFY_PLAYERTIME", "stonecolor", c, "timeleft", m.get("timeleft"), "remain30", m.get("remain30play")));
                break;
            }
            case "RequestViewer2Player":
            case "RequestViewer2Player2":
                if (r == null) break;
                relay.remove(id);
                sendRoom(r, opponent(r, id), msg("room", head.endsWith("2") ? "NOTIFY_VIEWER2PLAYER2" : "REQUEST_PLAYERTIME", "stonecolor", m.get("mystone")));
                break;
            case "RequestReleasImTing":
                if (r != null) sendRoom(r, opponent(r, id), msg("room", "ResponseReleaseImTing", "stone", m.get("stone")));
                break;
            case "RequestFinalScore":     // the devices count the position themselves
                if (r != null) for (Session o : new ArrayList<>(r.members)) if (isPlayer(r, o.id)) send(o, msg("room", "FailFinalScore"));
                break;
            case "RequestGameResult":
                if (r != null) finish(r, (int) num(m, "stone"), (int) num(m, "score"), (int) num(m, "end_type"));
                break;
            // ---- watching, bets, chat, items, manager tools
            case "RequsetGameInfo": {
                if (r == null) break;
                Map<String, String> w = users.get(r.white != null ? r.white : r.owner), b = users.get(r.black != null ? r.black : r.guest);
                send(s, msg("room", "NOTIFY_GAMEINFO", "white_id", w.get("id"), "white_nick", w.get("nickname"), "white_class", w.get("class"),
                        "black_id", b.get("id"), "black_nick", b.get("nickname"), "black_class", b.get("class"), "handicap_stone", r.handicap,
                        "nTime", r.time, "w_30sec", r.left[1], "w_30remain", r.remain[1], "b_30sec", r.left[2], "b_30remain", r.remain[2]));
                break;
            }
            case "RequestGameAllMove":
                if (r != null) send(s, msg("room", "NOTIFY_GAMEALLMOVED", "gamestate", r.playing ? "playing" : "end",
                        "data", r.moves.isEmpty() ? "null" : ";" + String.join(";", r.moves)));
                break;
            case "RequestCurBettingUser":
                if (r != null) send(s, bets(msg("room", "ANSWER_BETTINGUSER", "my_whitebetmoney", myBet(r, id)[1], "my_blackbetmoney", myBet(r, id)[2]), r));
                break;
            case "RequestBet": {
                int c = (int) num(m, "stone");
                long p = num(m, "npoint");
                if (r == null || !r.playing || (c != 1 && c != 2) || p <= 0 || num(u, "point") < p) { send(s, msg("room", "ANSWER_DENIEDBET")); break; }
                add(u, "point", -p);
                r.bets.computeIfAbsent(id, k -> new long[3])[c] += p;
                sendRoom(r, null, bets(msg("room", "NOTIFY_BET", "cId", id, "stonecolor", c, "betpoint", p), r));
                break;
            }
            case "RequestChatInRoom":
                if (r != null && (!r.quiet || isPlayer(r, id)))
                    sendRoom(r, null, msg("room", "ANSWER_CHATINROOM", "nickname", m.get("strMyNick"), "strMsgs", m.get("strMsg")));
                break;
            case "RequestUseItem":     // 103: no advice from viewers in this room
                if (r != null && "103".equals(m.get("nItem")) && num(u, "item_quiet") > 0) { add(u, "item_quiet", -1); r.quiet = true; }
                break;
            case "RequestRoomTitleMatch":
                if (r == null) break;
                r.title = "true".equals(m.get("onoff"));
                for (Session o : new ArrayList<>(r.members)) if (isPlayer(r, o.id)) userSetInfo(o);
                break;
            default:
                break;    // RequestChangeRoomType and the requests no screen sends need no answer
        }
    }

    // ---- users

    private static Map<String, String> newUser(String id, String nick, String password, String phone, int cls) {
        Map<String, String> u = map("id", id, "nickname", nick, "point", START_POINT, "win", 0, "lose", 0, "class", cls, "count", 0,
                "vp_item", 0, "item_quiet", 0, "avatar", 0, "membership_class", 0, "member_expr", "", "dia", 0);
        for (String k : new String[]{"gosu_win", "gosu_lose", "hasu_win", "hasu_lose", "bet_win", "bet_lose", "week_win", "week_lose", "freemem"})
            u.put(k, "0");
        u.putAll(map("freemem_exprtime", "2000-01-01 00:00:00", "hyungse_n", 0, "bokki_expire", "", "bCanUseBokki", false, "trystone_n", 0,
                "heart", 0, "leag_point", 0, "leag_win", 0, "leag_lose", 0, "event", 0, "rename", 0, "password", password, "phone", phone));
        return u;
    }

    private static Map<String, String> info(String type, String head, Map<String, String> u) {
        Map<String, String> m = msg(type, head);
        m.putAll(u);
        m.remove("password");
        m.remove("phone");
        return m;
    }

    private Map<String, String> addUser(String id) {
        Session s = sessionOf(id);
        Room r = s.room;
        int where = where(s);
        return pick(msg("lobby", "AddUser", "nstone_num", r == null ? 0 : r.moves.size(), "nComu", where > 13 && where <= 20 ? where - 13 : 0,
                "room_num", r == null ? -1 : r.num, "isRoom", r != null), users.get(id),
                "id", "class", "nickname", "avatar", "win", "lose", "membership_class", "week_win", "week_lose");
    }

    private Map<String, String> byField(String key, String value) {
        for (Map<String, String> u : users.values()) if (u.get(key).equals(value)) return u;
        return null;
    }

    private static boolean realPhone(String phone) { return phone != null && !phone.isEmpty() && !phone.equals("null"); }

    /** The sender: the connection's user, or (for connections that never logged in) the id the message names. */
    private static String who(Session s, Map<String, String> m, String key) {
        if (s.id == null && !m.getOrDefault(key, "").isEmpty()) s.id = m.get(key);
        return s.id;
    }

    /** Diamonds for 금부채 points (al_*), paid diamonds (dia_*), paid hearts (heart_*). */
    private static boolean buy(Map<String, String> u, String item) {
        if (u == null) return false;
        if (item.matches("al_\\d+000won")) {
            long dia = Long.parseLong(item.replaceAll("\\D", "")) / 1000;
            if (num(u, "dia") < dia) return false;
            add(u, "dia", -dia);
            add(u, "point", dia * 1000000);
        } else if (item.matches("dia_\\d+000won")) add(u, "dia", Long.parseLong(item.replaceAll("\\D", "")) / 1000);
        else if (item.matches("heart_\\d+")) add(u, "heart", Long.parseLong(item.substring(6)));
        else return false;
        return true;
    }

    /**
     * Items bought with points (VIP with diamonds). Codes: 200 rename, 202 history clean, 203 quiet, 207 class reset (as
     * DBProcess numbers them), 300 one-day and 301 three-day free play, 302/303/304 analysis 3/10/20, 305 record viewing,
     * 306/307 try-stone 5/30, 108-111 VIP gold, platinum, diamond, king. Stand-in prices.
     */
    private static boolean buyExt(Map<String, String> u, int item) {
        long[] price = {200, 20000, 202, 20000, 203, 20000, 207, 20000, 300, 20000, 301, 50000, 302, 30000, 303, 100000, 304, 200000,
                305, 50000, 306, 5000, 307, 30000, 108, 10, 109, 20, 110, 30, 111, 50};
        long cost = -1;
        for (int i = 0; i < price.length; i += 2) if (price[i] == item) cost = price[i + 1];
        String money = item < 200 ? "dia" : "point";
        if (u == null || cost < 0 || num(u, money) < cost) return false;
        add(u, money, -cost);
        Calendar until = Calendar.getInstance();
        switch (item) {
            case 200: add(u, "rename", 1); break;
            case 202: for (String k : new String[]{"win", "lose", "week_win", "week_lose"}) u.put(k, "0"); break;
            case 203: add(u, "item_quiet", 1); break;
            case 207: add(u, "count", 1); break;
            case 300: case 301:
                until.add(Calendar.DAY_OF_MONTH, item == 300 ? 1 : 3);
                u.put("freemem", item == 300 ? "30" : "50");
                u.put("freemem_exprtime", date(until.getTime()));
                break;
            case 302: case 303: case 304: add(u, "hyungse_n", item == 302 ? 3 : item == 303 ? 10 : 20); break;
            case 305:
                until.add(Calendar.DAY_OF_MONTH, 30);
                u.put("bCanUseBokki", "true");
                u.put("bokki_expire", date(until.getTime()));
                break;
            case 306: case 307: add(u, "trystone_n", item == 306 ? 5 : 30); break;
            default:
                until.add(Calendar.DAY_OF_MONTH, 30);
                u.put("membership_class", String.valueOf((item - 107) * 100));
                u.put("member_expr", date(until.getTime()));
        }
        return true;
    }

    // ---- rooms

    private Room newRoom(String mode, String owner, String guest) {
        Room r = new Room();
        r.num = nextRoom++;
        r.mode = mode;
        r.owner = owner;
        r.guest = guest;
        rooms.put(r.num, r);
        return r;
    }

    private void offerAuto(String from, String to, String mode) {
        Map<String, String> f = users.get(from);
        pending.put(to + " " + from, mode);
        sendTo(to, msg("lobby", "ResponseComunityAuto", "cpId", to, "bBetPlay", mode, "bettingmoney", "4".equals(mode) ? 5000000 : 0,
                "white_id", from, "black_id", to, "leag_point", f.get("leag_point"), "handicap", 1, "myId", from,
                "strMyNick", f.get("nickname"), "myClass", f.get("class"), "win", f.get("win"), "lose", f.get("lose")));
    }

    private static boolean isPlayer(Room r, String id) {
        return id != null && (id.equals(r.white) || id.equals(r.black) || id.equals(r.owner) || id.equals(r.guest));
    }

    /** The colour of the last move still on the board (each xx took one back), or null when none is. */
    private static String lastMover(Room r) {
        int undone = 0;
        for (int i = r.moves.size() - 1; i >= 0; i--)
            if (r.moves.get(i).endsWith("[xx]")) undone++;
            else if (undone-- == 0) return r.moves.get(i).substring(0, 1);
        return null;
    }

    private static String opponent(Room r, String id) {
        if (r.white != null && r.black != null) return id.equals(r.white) ? r.black : r.white;
        return id.equals(r.owner) ? r.guest : r.owner;
    }

    private void enter(Session s, Room r) {
        if (s.room != r) {
            leave(s, false);
            s.room = r;
            r.members.add(s);
        }
        userSetInfo(s);
    }

    /** Leaves the session's room; a player whose connection is cut in a running game keeps a relay seat. */
    private void leave(Session s, boolean cut) {
        Room r = s.room;
        if (r == null) return;
        r.members.remove(s);
        s.room = null;
        sendRoom(r, null, msg("room", "NOTIFY_USEREXITROOM", "nickname", users.get(s.id).get("nickname")));
        if (cut && r.playing && isPlayer(r, s.id)) relay.put(s.id, r.num);
        if (r.members.isEmpty() && !relay.containsValue(r.num)) rooms.remove(r.num);
    }

    private void start(Room r, String sender) {
        Map<String, String> w = users.get(r.white), b = users.get(r.black);
        r.playing = true;
        r.rematch = false;
        r.locks.clear();
        r.moves.clear();
        r.bets.clear();
        r.left[1] = r.left[2] = "0";
        r.remain[1] = r.remain[2] = "2";
        sendRoom(r, null, msg("room", "NOTIFY_GAMESTART", "sender", sender, "room_number", r.num, "whiteId", r.white,
                "whiteNick", w.get("nickname"), "whiteClass", w.get("class"), "blackId", r.black, "blackNick", b.get("nickname"),
                "blackClass", b.get("class"), "BetMode", r.mode, "handicap", r.handicap, "time", r.time));
        for (Session o : new ArrayList<>(r.members)) if (isPlayer(r, o.id)) userSetInfo(o);
    }

    /** The first result of a game counts: records, points and bets are settled, then the room is told. */
    private void finish(Room r, int winstone, int score, int endType) {
        if (!r.playing) return;
        r.playing = false;
        long money = "1".equals(r.mode) || "4".equals(r.mode) ? r.bet : 0, total = 0;
        if (winstone == 1 || winstone == 2) {
            Map<String, String> win = users.get(winstone == 1 ? r.white : r.black), lose = users.get(winstone == 1 ? r.black : r.white);
            for (String k : new String[]{"win", "week_win"}) add(win, k, 1);
            for (String k : new String[]{"lose", "week_lose"}) add(lose, k, 1);
            if (money > 0) { add(win, "bet_win", 1); add(lose, "bet_lose", 1); }
            if ("3".equals(r.mode)) { add(win, "leag_win", 1); add(win, "leag_point", 1); add(lose, "leag_lose", 1); }
            add(win, "point", money);
            add(lose, "point", -money);
        }
        for (Map.Entry<String, long[]> e : r.bets.entrySet()) {
            long[] v = e.getValue();
            total += v[1] + v[2];
            add(users.get(e.getKey()), "point", winstone == 1 || winstone == 2 ? 2 * v[winstone] : v[1] + v[2]);
        }
        sendRoom(r, null, msg("room", "NOTIFY_GAMERESULT", "winstone", winstone, "score", score, "winmoney", money, "losemoney", money,
                "win_type", endType, "s_white_cc", 0, "s_black_cc", 0, "total_bet_money", total, "betmode", r.mode, "bang", 0, "checksum", 88));
    }

    private static long[] myBet(Room r, String id) { return r.bets.getOrDefault(id, new long[3]); }

    private static Map<String, String> bets(Map<String, String> m, Room r) {
        long nw = 0, nb = 0, mw = 0, mb = 0;
        for (long[] v : r.bets.values()) { nw += v[1] > 0 ? 1 : 0; nb += v[2] > 0 ? 1 : 0; mw += v[1]; mb += v[2]; }
        m.putAll(map("betuser", r.bets.size(), "nwhite", nw, "nblack", nb, "nwhite_betmoney", mw, "nblack_betmoney", mb));
        return m;
    }

    /** 13 lobby, 14 playing, 15 watching, 16 bet game, 17 title match, 18 dia game, 19 league, 20 manbang. */
    private static int where(Session s) {
        Room r = s.room;
        if (r == null) return 13;
        if (!isPlayer(r, s.id)) return 15;
        return r.title ? 17 : new int[]{14, 16, 18, 19, 20}[(int) Math.min(4, Math.max(0, num(Map.of("m", r.mode), "m")))];
    }

    private void userSetInfo(Session s) {
        for (Session o : lobby()) send(o, msg("lobby", "NOTIFY_USERSETINFO", "id", s.id, "iroom", s.room == null ? -1 : s.room.num, "where", where(s)));
    }

    // ---- sending

    private List<Session> lobby() {
        List<Session> l = new ArrayList<>();
        for (Session s : sessions) if (s.lobby) l.add(s);
        return l;
    }

    /** The user's lobby connection if there is one, else the last connection that named the user. */
    private Session sessionOf(String id) {
        Session found = null;
        for (Session s : sessions) if (id != null && id.equals(s.id) && (found == null || s.lobby || !found.lobby)) found = s;
        return found;
    }

    private Session lobbyOf(String id) {
        for (Session s : lobby()) if (s.id.equals(id)) return s;
        return null;
    }

    private void sendTo(String id, Map<String, String> m) {
        Session s = sessionOf(id);
        if (s != null) send(s, m);
    }

    /** To one user in the room (id), or to everyone in it (id null). */
    private static void sendRoom(Room r, String id, Map<String, String> m) {
        for (Session o : new ArrayList<>(r.members)) if (id == null || id.equals(o.id)) send(o, m);
    }

    private static void sendRoomExcept(Room r, Session except, Map<String, String> m) {
        for (Session o : new ArrayList<>(r.members)) if (o != except) send(o, m);
    }

    private static void send(Session s, Map<String, String> m) {
        s.ch.writeAndFlush("[" + JSONObject.toJSONString(m) + "]\n");
    }

    // ---- small helpers

    private static Map<String, String> msg(String type, String head, Object... kv) {
        Map<String, String> m = map("type", type, "head", head);
        m.putAll(map(kv));
        return m;
    }

    private static Map<String, String> map(Object... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(String.valueOf(kv[i]), String.valueOf(kv[i + 1]));
        return m;
    }

    private static Map<String, String> pick(Map<String, String> m, Map<String, String> from, String... keys) {
        for (String k : keys) m.put(k, from.get(k));
        return m;
    }

    private static String json(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(String.valueOf(kv[i]), kv[i + 1]);
        return JSONValue.toJSONString(m);
    }

    private static long num(Map<String, String> m, String key) {
        try { return Long.parseLong(m.get(key).trim()); } catch (Exception e) { return 0; }
    }

    private static void add(Map<String, String> u, String key, long d) { if (u != null) u.put(key, String.valueOf(num(u, key) + d)); }

    private static String date(Date d) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d); }
}
