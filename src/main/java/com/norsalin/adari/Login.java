/*
 * Login screen that either logs in automatically with stored details or lets the user type a
 * nickname and password, then passes the connection to the shared chat engine. onResume loads the
 * id, nickname, password and auto-login flag from private preferences, and GetMyInfo picks the
 * path. With no stored id it asks the server for the id tied to the phone number; with id,
 * nickname and password all present it connects at once; otherwise it waits for the Login button.
 * Server replies come back as Hashtable messages through handler, which is set as the static menu
 * handler before each request. A successful reply saves the values, marks the login done and pops
 * this activity from ActivityTaskManager.
 */
package com.norsalin.adari;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import io.netty.example.securechat.SecureChatClientHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.regex.Pattern;

public class Login extends Activity implements View.OnClickListener {

    String PhoneNum = "";// 핸드폰의 고유 번호
    String Nickname = "";// 나를 대표항 닉네임
    String password = "";// 나의 패스워드
    String MyId = "";// 핸드폰 번호로 찾은 나의 아이디
    /**
     * Both engines are process-wide singletons, so a connection or game state set here is seen by
     * the other screens.
     */
    ChatENG2 mChatEng = ChatENG2.getInstance();
    GameInfo mGameInfo = GameInfo.getInstance();

    Context maincontxt; // 이 액티비티 컨텍스트

    EditText editId; // 아이디 입력창
    EditText editpsw; // 패스워드 입력창
    EditText editNick;// 닉네임 입력창

    Button btnJoin, btnLogin, btnRequestPassword; // 가입, 로그인, 비밀번호 요청 버튼
    Intent join_memberAct; // Join_Member 액티비티 인텐트

    boolean bAutoLogin; // 자동 로그인
    CheckBox CB;
    View waitLayout;
    View loginLayout; // 로그인 레이아웃
    TextView txtId;
    DBProcess mDB = DBProcess.getInstance(); // 디비 관련

    /**
     * Name of the private SharedPreferences file that readMyDB and writeMyDB share; both must use
     * the same name or saved logins are lost.
     */
    private static final String PREF_DB = "ttmcconquer";

    protected void onCreate(Bundle savedInstanceState)// 액티비티가 생성 될
    // 때 실행되는 메소드
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 타이틀 바 제거

        setContentView(R.layout.login);

        maincontxt = this;

        editId = (EditText) findViewById(R.id.editId);// 화면의 입력창과 버튼
        editpsw = (EditText) findViewById(R.id.editpsw);
        editNick = (EditText) findViewById(R.id.editNick);
        btnJoin = (Button) findViewById(R.id.btnJoin);
        btnJoin.setOnClickListener(this);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(this);
        btnRequestPassword = (Button) findViewById(R.id.btnRequestPassword);
        btnRequestPassword.setOnClickListener(this);
        txtId = (TextView) findViewById(R.id.txtId);

        CB = (CheckBox) findViewById(R.id.checkBox1);
        waitLayout = findViewById(R.id.waitLayout);
        loginLayout = findViewById(R.id.loginLayout);
        join_memberAct = new Intent(this, Join_Member.class);
        Intent intent = getIntent();

        // These extras may be absent and give null, but onResume overwrites Nickname and MyId from
        // preferences before GetMyInfo compares them.
        Nickname = intent.getStringExtra("NICKNAME");
        MyId = intent.getStringExtra("ID");
        editNick.setText(Nickname);
        editId.setText(PhoneNum);
        editId.setFocusable(false);
        editId.setClickable(false);
        // 입력 제한
        editpsw.setFilters(new InputFilter[] { filterAlphaNum });

        editpsw.setText(password);
        CB.setChecked(true); // 자동로그인
        editId.setVisibility(View.INVISIBLE);
        txtId.setVisibility(View.INVISIBLE);
        editpsw.requestFocus();
        // Registering here lets the handler later pop this activity, or clear every pushed
        // activity on error or Back.
        ActivityTaskManager.push(this);
        PhoneNum = mDB.getPhoneNumber();// 핸드폰 번호

    }

    /**
     * Runs after onCreate and again on each return to this screen, so stored values always replace
     * what the intent supplied.
     */
    public void onResume() {
        super.onResume();
        readMyDB();
        // 읽어 온 정보로 view(뷰)에 뿌려줌
        editNick.setText(Nickname);
        editpsw.setText(password);

        GetMyInfo();// 내정보를 가져온다.
    }

    /**
     * Chooses between id lookup, automatic connect and manual entry based on the fields readMyDB
     * just filled.
     */
    private void GetMyInfo() {
        if (MyId.equals("")) {
            waitLayout.setVisibility(View.INVISIBLE);
            loginLayout.setVisibility(View.VISIBLE);
            FindMyId();// 먼저 내 아이디를 찾아 본다.(핸드폰 번호로 검색해서)

        } else {
            // A stored id with an empty nickname or password leaves the form visible and does
            // nothing more.
            if (Nickname.equals("") || password.equals("")) { // 정보가 하나라도
                // 없으면 로그인창을 그대로 둔다
            } else {
                waitLayout.setVisibility(View.VISIBLE);
                loginLayout.setVisibility(View.INVISIBLE);
                ConnectServer(); // 서버와 접속을 시도 한다.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editpsw.getWindowToken(), 0);// 키보드 숨김
            }
        }
    }

    public void readMyDB() {
        SharedPreferences pref = getSharedPreferences(PREF_DB, MODE_PRIVATE);
        // 디비로 부터 아이디 값을 읽는다.
        MyId = pref.getString("MYID", "");
        Nickname = pref.getString("NICKNAME", "");
        // AUTOLOGIN defaults to true when no value has been saved yet; the strings default to
        // empty, which GetMyInfo treats as missing.
        bAutoLogin = pref.getBoolean("AUTOLOGIN", true);
        password = pref.getString("PASSWORD", "");
    }

    /**
     * Writes all four values together, so a reply that changes only the id or only the nickname
     * still rewrites the rest from the current fields.
     */
    public void writeMyDB() {
        SharedPreferences pref = getSharedPreferences(PREF_DB, MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("AUTOLOGIN", bAutoLogin);
        edit.putString("MYID", MyId);// 받은 아이디로 업데이트
        edit.putString("NICKNAME", Nickname);
        edit.putString("PASSWORD", password);
        // commit writes synchronously before returning, so the values are stored before loginok or
        // pop run.
        edit.commit();
    }
    
    /**
     * Opens a mail composer through ACTION_SEND; the user still picks the app and sends the
     * message.
     */
    public void SendMail()
    {
        //이메감 보내기.
        Intent email = new Intent(Intent.ACTION_SEND);
     
        //Intent를 활용하여 이메일을 전송할 때
        //PlainText를 전송함을 명시
        email.setType("plain/text");
     
        //받는 사람
        String[] address = {"help@support.example"};
        email.putExtra(Intent.EXTRA_EMAIL, address);
     
        // Subject carries the device phone number and the body the stored id, so the request can
        // be matched to an account.
        email.putExtra(Intent.EXTRA_SUBJECT, "비밀번호 요청(From:"+PhoneNum+")");
        email.putExtra(Intent.EXTRA_TEXT, "비밀번호를 요청합니다.(id:"+MyId+")");
        startActivity(email);
    }

    /**
     * Dispatches on which of the three buttons was pressed by comparing view references.
     */
    public void onClick(View v) {
        if (v == btnLogin) {// 접속하기
            Nickname = editNick.getText().toString();
            password = editpsw.getText().toString();
            // Checks run in order and stop at the first failure with a toast: nickname length,
            // nickname characters, password length, password characters.
            if (Nickname.length() < 2) {
                Toast.makeText(maincontxt, "닉네임은 2글자 이상이어야 합니다.", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!Nickname.matches("[0-9|a-z|A-Z|ㄱ-ㅎ|ㅏ-ㅣ|가-힝]*")) {
                Toast.makeText(maincontxt, "닉네임은 특수문자는 사용할 수 없습니다", Toast.LENGTH_SHORT).show();
                return;
            }
            // Only the lower bound of 4 characters is enforced here; the input filter already
            // limits the characters.
            if (password.length() < 4) {
                Toast.makeText(maincontxt, "비밀번호는 숫자로 4자~8자입니다.", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!password.matches("[0-9|a-z|A-Z]*")) {
                Toast.makeText(maincontxt, "비밀번호는 특수문자와 한글은 사용할 수 없습니다", Toast.LENGTH_SHORT)
                     .show();
                return;
            }
            // 닉네임과 패스워드가 무난함.
            ConnectServer(); // 서버와 접속을 시도 한다.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editpsw.getWindowToken(), 0);// 키보드 숨김

        } else if (v == btnJoin) {// 회원가입
            // The chat connection is closed before opening the sign-up screen, so that screen
            // starts without the menu session.
            mChatEng.disconnect();
            startActivity(join_memberAct); // Join_Member Activity
            // 실행
        } else if (v == btnRequestPassword) // 비밀번호 요청 메일
        {
            SendMail();
        }
    }

    /**
     * Sends the login request on a new thread; the result arrives later through handler rather
     * than as a return value.
     */
    public void ConnectServer() {
        // 서버 접속을 시작함
        SecureChatClientHandler.menu_handler = handler; // 핸들러 등록
        // Password is re-read from the field, so after an id lookup the value placed in the field
        // is the one sent.
        password = editpsw.getText().toString();// 비밀번호
        new Thread() {
            public void run() {
                int port1;
                port1 = mDB.port1;

                boolean bTest = false;

                // bTest becomes true only when no id is stored and the nickname and password
                // exactly match one of three fixed pairs; any other input leaves it false.
                if (MyId.equals("")) {
                    if (Nickname.equals("msgtst1")
                            && password.equals("TESTPASSWORD1")) {
                        bTest = true;
                    }
                    if (Nickname.equals("msgtst2")
                            && password.equals("TESTPASSWORD2")) {
                        bTest = true;
                    }
                    if (Nickname.equals("msgtst3")
                            && password.equals("TESTPASSWORD3")) {
                        bTest = true;
                    }
                }
                mChatEng.menuConnect(mGameInfo.Ch2Addr, port1, handler, 1,
                        MyId, password, Nickname, PhoneNum, bTest);
            }
        }.start();
    }

    /**
     * Asks the server, on a new thread, for the id belonging to this phone number; the answer
     * comes back to handler as ResponseFindMyId.
     */
    public void FindMyId() {
        // 핸드폰 번호로 내 ID를 찾음
        SecureChatClientHandler.menu_handler = handler; // 핸들러 등록
        password = editpsw.getText().toString();// 비밀번호
        new Thread() {
            public void run() {
                int port1;
                port1 = mDB.port1;
                // The log line reads MyId before any reply has been handled, so it shows the value
                // held when the request went out.
                mChatEng.menuConnectFindId(mGameInfo.Ch2Addr, port1, 1, PhoneNum);
                Log.i("", "아이디" + MyId);
            }
        }.start();
    }

    /**
     * Returning "" replaces the inserted text with nothing, and returning null keeps it. For
     * example, typing "a" or "7" is kept, while pasting "ab!" is dropped as a whole because the
     * full chunk must match.
     */
    public InputFilter filterAlphaNum = new InputFilter() {
        public CharSequence filter(CharSequence src, // CharSequence는 입력 문자
                int start,// 시작위치
                int end,// 끝위치
                Spanned dst, // spanned는 출력 문자
                int dstart, // 시작위치
                int dend) { // 끝위치
            Pattern ps = Pattern.compile("^[a-zA-Z0-9]*$");
            // 특수문자와 한글은 막는다. 영문자와 숫자만 허용
            if (!ps.matcher(src).matches()) {
                return "";
            }
            return null;
        }
    };

    /**
     * Created on the main thread, so replies posted to it run on the UI thread and may touch views
     * and show toasts.
     */
    Handler handler = new Handler() { // Handle 설정
        public void handleMessage(Message msg) {
            try {
                String strMsgone;
                // Messages whose obj is not a Hashtable throw a ClassCastException, which the
                // outer catch turns into clearing all activities.
                Hashtable hashMsg = (Hashtable) msg.obj;

                if (hashMsg != null) {
                    strMsgone = (String) hashMsg.get("head");
                    if (strMsgone.equals("ResponseMenuLogin")) {
                        strMsgone = (String) hashMsg.get("result");
                        // A non-numeric result throws and also reaches the outer catch; 0 means
                        // failure and any other number counts as success.
                        int result = Integer.valueOf(strMsgone).intValue();
                        // result : 1성공, 0:그런 유저가 없습니다.
                        if (result == 0) {
                            // 그런 유저가 없습니다!
                            Toast.makeText(maincontxt, "비밀번호가 틀렸습니다.",
                                    Toast.LENGTH_SHORT).show();
                            // 그런 유저가 없습니다! 팝업해준다

                        } else // 접속 성공!
                        {

                            // The checkbox state at the moment of the reply decides the auto-login
                            // flag that is saved.
                            if (CB.isChecked()) {
                                bAutoLogin = true;
                            } else {
                                bAutoLogin = false;
                            }

                            // The nickname the server returns replaces the one typed, and
                            // writeMyDB stores it before loginok.
                            strMsgone = (String) hashMsg.get("nickname");
                            Nickname = strMsgone;
                            writeMyDB();
                            mDB.loginok();// 로그인 완료 처리

                            // A missing or badly formatted field stops the remaining fields from
                            // being read, but login stays complete and the activity is still
                            // popped.
                            try {
                                mDB.rMembershipClass = Integer.parseInt((String) hashMsg.get("membership_class"));
                                mDB.membershipExpire = (String) hashMsg.get("member_expr");
                                mDB.freemem = Integer.parseInt((String) hashMsg.get("freemem"));

                                String freemexp = (String) hashMsg.get("freemem_exprtime");
                                // The expiry text must be in the form year-month-day
                                // hour:minute:second; getTime turns it into epoch milliseconds for
                                // freemem_exprtime.
                                SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                Date d2 = sdfNow.parse(freemexp);
                                long c = d2.getTime();
                                mDB.freemem_exprtime = c;

                                // 대용 바둑이 정보 읽어 들임
                                mGameInfo.hyungse_n = Integer.parseInt((String)hashMsg.get("hyungse_n"));
                                mGameInfo.bokki_expire = (String)hashMsg.get("bokki_expire");
                                // Only the exact string "true" enables the flag; any other value,
                                // including other letter case, disables it.
                                if(((String)hashMsg.get("bCanUseBokki")).equals("true"))
                                    mGameInfo.bkibo_use = true;
                                else
                                    mGameInfo.bkibo_use = false;
                                mGameInfo.trystone_n = Integer.parseInt((String)hashMsg.get("trystone_n"));

                                mDB.Leag_LeftTime = (String)hashMsg.get("leagleft");
                            } catch (Exception e) {
                                Log.e("wbc", "menu login error");
                            }
                            ActivityTaskManager.pop();
                        }

                    } else if (strMsgone.equals("ResponseMenuLogin2")) {
                        strMsgone = (String) hashMsg.get("result");
                        int result = Integer.valueOf(strMsgone).intValue();
                        // result : 1성공, 0:그런 유저가 없습니다.
                        if (result == 0) {
                            // 그런 유저가 없습니다!
                            Toast.makeText(maincontxt, "비밀번호가 틀렸습니다.",
                                    Toast.LENGTH_SHORT).show();
                            // 그런 유저가 없습니다! 팝업해준다

                        } else // 접속 성공!
                        {

                            if (CB.isChecked()) {
                                bAutoLogin = true;
                            } else {
                                bAutoLogin = false;
                            }

                            // This reply type carries the account id instead of a nickname, and
                            // that id is what gets stored.
                            strMsgone = (String) hashMsg.get("id");
                            MyId = strMsgone;
                            writeMyDB();
                            mDB.loginok();// 로그인 완료 처리
                            ActivityTaskManager.pop();
                        }

                    } else if (strMsgone.equals("ResponseFindMyId")) {
                        strMsgone = (String) hashMsg.get("result");
                        int result = Integer.valueOf(strMsgone).intValue();

                        // A failed lookup returns silently and leaves the login form as GetMyInfo
                        // showed it.
                        if (result == 0) {
                            return;
                        } else // 탐색 성공! --> 접속 시도한다.
                        {
                            MyId = (String) hashMsg.get("id"); // 찾은 아이디 갱신
                            Nickname = (String) hashMsg.get("nickname"); // 찾은 닉네임
                            // 갱신
                            writeMyDB(); // 찾은 닉네임, 아이디 갱신
                            editNick.setText(Nickname);
                            // The field is set before ConnectServer because ConnectServer reads
                            // the password from this field.
                            editpsw.setText("0000");
                            ConnectServer(); // 서버와 접속을 시도 한다.

                        }

                    }
                }
            } catch (Exception e) {
                // Any exception while handling a reply ends the whole task through
                // ActivityTaskManager.allclear.
                e.printStackTrace();
                ActivityTaskManager.allclear();

            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the engine on destroy ends the menu connection whenever this screen goes away,
        // whether or not the login succeeded.
        mChatEng.disconnect();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back clears every registered activity and consumes the key instead of returning
                // to a previous screen.
                ActivityTaskManager.allclear();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
