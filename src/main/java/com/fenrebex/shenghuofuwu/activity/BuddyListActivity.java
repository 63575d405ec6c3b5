/*
 * Contact-list screen that fetches the user's friends, groups them under A to Z and # headers by
 * the first letter of each nickname's pinyin, and shows them in a swipe list. A POST with code 101
 * loads the list. Getsuccess parses the reply and fills 27 buckets on a worker thread, then
 * messages handler, which rebuilds the adapter's list on the main thread from the buckets that
 * hold friends. delFriend posts code 102, and a successful reply triggers a fresh load. Tapping a
 * friend row opens ChatActivity with that friend's nickname, mobile and avatar.
 */
package com.fenrebex.shenghuofuwu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.adapte.BssListAdapte;
import com.fenrebex.shenghuofuwu.bean.UserFriendBeas;
import com.fenrebex.shenghuofuwu.toolclass.activity.ChatActivity;
import com.fenrebex.shenghuofuwu.utils.PingYinUtil;
import com.fenrebex.shenghuofuwu.utils.Util;
import com.fenrebex.shenghuofuwu.widget.SwipeListView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 通讯录
 */
public class BuddyListActivity extends BaseActivity {
    private SwipeRefreshLayout mSwipeRefresh;
    private SwipeListView listView;
    private BssListAdapte bssListAdapte;
    /**
     * The adapter's own backing list. handler empties and refills this same object, so the adapter
     * never needs to be given a new list.
     */
    private List<UserFriendBeas> userFriendBeases;
    private List<UserFriendBeas> friendsA;
    private List<UserFriendBeas> friendsB;
    private List<UserFriendBeas> friendsC;
    private List<UserFriendBeas> friendsD;
    private List<UserFriendBeas> friendsE;
    private List<UserFriendBeas> friendsF;
    private List<UserFriendBeas> friendsG;
    private List<UserFriendBeas> friendsH;
    private List<UserFriendBeas> friendsI;
    private List<UserFriendBeas> friendsJ;
    private List<UserFriendBeas> friendsK;
    private List<UserFriendBeas> friendsL;
    private List<UserFriendBeas> friendsM;
    private List<UserFriendBeas> friendsN;
    private List<UserFriendBeas> friendsO;
    private List<UserFriendBeas> friendsP;
    private List<UserFriendBeas> friendsQ;
    private List<UserFriendBeas> friendsR;
    private List<UserFriendBeas> friendsS;
    private List<UserFriendBeas> friendsT;
    private List<UserFriendBeas> friendsU;
    private List<UserFriendBeas> friendsV;
    private List<UserFriendBeas> friendsW;
    private List<UserFriendBeas> friendsX;
    private List<UserFriendBeas> friendsY;
    private List<UserFriendBeas> friendsZ;

    /**
     * 27 buckets in the same order as letters, so bucket j holds the entries whose letter is
     * letters[j]. It is also the lock shared by the worker thread and handler.
     */
    private List<List<UserFriendBeas>> list;
    private String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buddy_list);
        // initData must run first so the buckets and their headers exist. initView must run before
        // friendList, which uses mSwipeRefresh, and handler later uses the adapter that initView
        // builds.
        initData();
        initView();
        friendList();
        findViewById(R.id.tv_gengduo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, MoreAcitvity.class));
            }
        });
        //返回
        findViewById(R.id.rl_fanhui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        list = new ArrayList<>();
        friendsA = new ArrayList<>();
        friendsB = new ArrayList<>();
        friendsC = new ArrayList<>();
        friendsD = new ArrayList<>();
        friendsE = new ArrayList<>();
        friendsF = new ArrayList<>();
        friendsG = new ArrayList<>();
        friendsH = new ArrayList<>();
        friendsI = new ArrayList<>();
        friendsJ = new ArrayList<>();
        friendsK = new ArrayList<>();
        friendsL = new ArrayList<>();
        friendsM = new ArrayList<>();
        friendsN = new ArrayList<>();
        friendsO = new ArrayList<>();
        friendsP = new ArrayList<>();
        friendsQ = new ArrayList<>();
        friendsR = new ArrayList<>();
        friendsS = new ArrayList<>();
        friendsT = new ArrayList<>();
        friendsU = new ArrayList<>();
        friendsV = new ArrayList<>();
        friendsW = new ArrayList<>();
        friendsX = new ArrayList<>();
        friendsY = new ArrayList<>();
        friendsZ = new ArrayList<>();

        list.add(friendsA);
        list.add(friendsB);
        list.add(friendsC);
        list.add(friendsD);
        list.add(friendsE);
        list.add(friendsF);
        list.add(friendsG);
        list.add(friendsH);
        list.add(friendsI);
        list.add(friendsJ);
        list.add(friendsK);
        list.add(friendsL);
        list.add(friendsM);
        list.add(friendsN);
        list.add(friendsO);
        list.add(friendsP);
        list.add(friendsQ);
        list.add(friendsR);
        list.add(friendsS);
        list.add(friendsT);
        list.add(friendsU);
        list.add(friendsV);
        list.add(friendsW);
        list.add(friendsX);
        list.add(friendsY);
        list.add(friendsZ);
        list.add(new ArrayList<UserFriendBeas>());   // "#": names that do not start with a Latin letter
        Add();
    }

    private void initView() {
        userFriendBeases = new ArrayList<>();
        listView = (SwipeListView) findViewById(R.id.list);
        mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefresh);
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                friendList();
            }
        });
        bssListAdapte = new BssListAdapte(mContext, userFriendBeases);
        listView.setAdapter(bssListAdapte);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions index the combined list, headers included. Headers carry an empty
                // mobile, so tapping one opens nothing.
                if (!userFriendBeases.get(position).getUser_mobile().equals("")) {
                    startActivity(new Intent(mContext, ChatActivity.class).putExtra("nickname",
                            userFriendBeases.get(position).getUser_nickname()).putExtra("userId", userFriendBeases.get(position).getUser_mobile()).putExtra("icon",
                            userFriendBeases.get(position).getUser_head_img()));
                }
            }
        });
    }

    private void friendList() {
        // The pull-to-refresh spinner stops as soon as the request is sent, not when the reply
        // arrives.
        mSwipeRefresh.setRefreshing(false);
        RequestParams params = new RequestParams();
        params.put("user_uuid", Util.uuid);
        Post(Util.FRIENDLIST, params, 101);
    }

    /**
     * index is a position in userFriendBeases; the server identifies the friend by mobile number.
     */
    public void delFriend(int index) {
        this.index = index;
        RequestParams params = new RequestParams();
        params.put("user_uuid", Util.uuid);
        params.put("friend_id", userFriendBeases.get(index).getUser_mobile());
        Post(Util.DELFRIEND, params, 102);
    }

    /**
     * Puts a header entry, with empty fields and the bucket's letter, at the start of each bucket,
     * so a bucket of size 1 holds no friends. Call it only on empty buckets, or each bucket gets a
     * second header.
     */
    private void Add() {
        for (int i = 0; i < list.size(); i++) {
            UserFriendBeas header = new UserFriendBeas();
            header.setUser_id("");
            header.setUser_head_img("");
            header.setUser_nickname("");
            header.setUser_mobile("");
            header.setPingyin("");
            header.setLetter(letters[i]);
            list.get(i).add(header);
        }
    }

    @Override
    public void Getsuccess(String responseString, int what) {
        super.Getsuccess(responseString, what);
        // Only code 101 is a list reply; any other code is handled as a delete reply.
        JSONObject jsonObject = JSON.parseObject(responseString);
        if (what == 101) {
            final JSONArray jsonArray = jsonObject.getJSONArray("friend_list");
            // Without friend_list, the buckets and the shown list stay as they were and the
            // server's msg is shown.
            if (jsonArray == null) {
                ShowToast(jsonObject.getString("msg"));
                return;
            }
            // Pinyin conversion runs off the main thread. The finished buckets reach the adapter
            // only through handler, whose handleMessage touches the adapter's list. Each reply
            // resets every bucket to its header alone before filling it, under the buckets' lock,
            // so a reply never adds to another reply's friends.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (list) {
                        for (int i = 0; i < list.size(); i++) {
                            // Removing a list's own elements from itself empties it, e.g. a bucket
                            // of header plus 3 friends drops to size 0 before Add restores the
                            // header.
                            list.get(i).removeAll(list.get(i));
                        }
                        Add();
                        for (int i = 0; i < jsonArray.size(); i++) {
                            String userid = jsonArray.getJSONObject(i).getString("user_id");
                            String user_head_img = jsonArray.getJSONObject(i).getString("user_head_img");
                            String name = jsonArray.getJSONObject(i).getString("user_nickname");
                            String phone = jsonArray.getJSONObject(i).getString("user_mobile");
                            String pingyin = PingYinUtil.getPingYin(jsonArray.getJSONObject(i).getString("user_nickname"));
                            // Gives "#" for empty pinyin or a first character that is not a Latin
                            // letter, e.g. "zhangsan" to "Z", "123" to "#", the last bucket.
                            String shou = getAlpha(pingyin);
                            UserFriendBeas friend = new UserFriendBeas();
                            friend.setUser_id(userid);
                            friend.setUser_head_img(user_head_img);
                            friend.setUser_nickname(name);
                            friend.setUser_mobile(phone);
                            friend.setPingyin(pingyin);
                            // Friend rows get a letter that matches no entry of letters, which
                            // sets them apart from headers.
                            friend.setLetter("aaaaa");
                            // getAlpha returns an uppercase Latin letter or #, so shou equals
                            // exactly one entry of letters and each friend lands in one bucket.
                            for (int j = 0; j < list.size(); j++) {
                                if (letters[j].equals(shou)) {
                                    list.get(j).add(friend);
                                }
                            }
                        }
                    }
                    // Sent after the lock is released; handler takes the same lock to read the
                    // buckets.
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            }).start();
        } else {
            // Status 1 means the delete succeeded, so the list is reloaded; any other status only
            // shows the message.
            if (jsonObject.getIntValue("status") == 1) {
                ShowToast(jsonObject.getString("msg"));
                friendList();
            } else {
                ShowToast(jsonObject.getString("msg"));
            }
        }
    }

    /**
     * Built with no Looper argument while the activity is constructed, so it is bound to the main
     * thread's looper and handleMessage runs there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            userFriendBeases.removeAll(userFriendBeases);
            synchronized (list) {
                // Example: friends li, lu and wang give the rows L header, li, lu, W header, wang,
                // and every other bucket is skipped.
                for (int i = 0; i < list.size(); i++) {
                    // Shows a bucket only when it holds a friend besides its header. Output is A to Z,
                    // then #, and within a letter it follows server order.
                    if (list.get(i).size() > 1) {
                        userFriendBeases.addAll(list.get(i));
                    }
                }
            }
            bssListAdapte.notifyDataSetChanged();
        }
    };

    private String getAlpha(String str) {
        if (str == null) {
            return "#";
        }

        if (str.trim().length() == 0) {
            return "#";
        }

        // Takes the first character after trimming, e.g. " bob" gives B; only that one character
        // is tested.
        char c = str.trim().substring(0, 1).charAt(0);
        // 正则表达式，判断首字母是否是英文字母
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if (pattern.matcher(c + "").matches()) {
            return (c + "").toUpperCase();
        } else {
            return "#";
        }
    }
}
