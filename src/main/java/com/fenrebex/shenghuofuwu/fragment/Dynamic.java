/*
 * Shows a paged feed of posts for the selected district, with a header for the user's nickname,
 * avatar and background, a city-picker popup and an inline comment bar. Requests go out through
 * Post with request codes 101 (feed page), 102 (comment) and 103 (praise), and Getsuccess and
 * GetFail branch on that code. Four lists are kept index-aligned, so position i in each describes
 * the same post. GetKeyboard, registered with Util, stores a row position in Index, which the
 * following praise or comment request and its response both read. Shared static state in Util
 * (uuid, district, city list, background url) links this screen to others, and GetRerfWhole1
 * reloads from it.
 */
package com.fenrebex.shenghuofuwu.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.loopj.android.http.RequestParams;
import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.activity.LogInActivity;
import com.fenrebex.shenghuofuwu.activity.ReleaseActivity;
import com.fenrebex.shenghuofuwu.adapte.CityaAdapte;
import com.fenrebex.shenghuofuwu.adapte.DynamicAdapte;
import com.fenrebex.shenghuofuwu.bean.CommentBean;
import com.fenrebex.shenghuofuwu.bean.PraiseBean;
import com.fenrebex.shenghuofuwu.bean.TrendBean;
import com.fenrebex.shenghuofuwu.utils.Util;
import com.fenrebex.shenghuofuwu.widget.KeyboardListenRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class Dynamic extends BaseFragment implements  View.OnClickListener, Util.GetKeyboarder, Util.OnRerfWholeer1 {

    /**
     * Its keyboard-state callback hides the comment bar when the keyboard closes, so the bar never
     * stays on screen without a keyboard.
     */
    private KeyboardListenRelativeLayout keyboardListenRelativeLayout;
    private RelativeLayout rl_pinglun_fasong_bg,rl_pengyouquan_bg;//控制键盘布局
    private EditText input;

    private View view;
    PopupWindow popupWindow;//城市选择弹框
    private ImageView iv_personal_background, iv_personal_icon;
    private TextView tv_personal_userNick, bt_city;

    /**
     * One entry per post. CommentBeans, PraiseBeans and lists below hold that post's comments,
     * praises and image URLs at the same index.
     */
    private List<TrendBean> trendBeanList;
    private ListView lv_dynamic, lv_city;
    private DynamicAdapte dynamicAdapte;
    private CityaAdapte cityaAdapte;
    private View homeView;
    private RelativeLayout rl_jiazai,rl_city_bg;
    private View header;

    private List<List<CommentBean>> CommentBeans;
    private List<List<PraiseBean>> PraiseBeans;
    private List<List<String>> lists;

    /**
     * Row position from GetKeyboard. CommentTrend, TrendPraise and the 102/103 responses all read
     * it, so it must not change between a request and its response.
     */
    private int Index = 0;
    /**
     * "0" marks a top-level comment. For a reply it holds the replied-to id. Only the locally
     * built CommentBean uses it.
     */
    private String be_user_id = "0";
    private String name = "";
    /**
     * Text sent by CommentTrend, kept so the 102 response can add the same text to the list.
     */
    private String content = "";
    private Button bt_quxiao;

    /**
     * Page count from the last feed response. thisPage is 1-based and names the page requested
     * next.
     */
    private int maxPage = 0;
    private int thisPage = 1;
    private SwipeRefreshLayout mSwipeRefresh;
    /**
     * Sent as be_user_id in the comment request. It is empty for a top-level comment and holds the
     * post owner's id for a reply.
     */
    private String user_id="";
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout_ attributes from the XML are not applied.
        homeView = inflater.inflate(R.layout.fragment_dynamic, null);
        return homeView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is non-null only after onCreateView, so the view lookups run here. initView
        // must come before initData, which sets the adapter on the list found there.
        initView();
        initData();
        bt_city.setText(Util.district_city);
        trendShow(Util.district_city);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this fragment as Util's listener, so other components can call GetKeyboard and
        // GetRerfWhole1 on it.
        Util.setGetKeyboard(this);
        Util.setOnRerfWhole1(this);
    }

    private void initView() {
        //pop城市选择
        view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_city, null);
        lv_city = (ListView) view.findViewById(R.id.lv_city);
        bt_quxiao = (Button) view.findViewById(R.id.bt_quxiao);
        bt_quxiao.setOnClickListener(this);

        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
        // A background drawable together with focusable and outside-touchable lets outside taps
        // and the back key dismiss the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        bt_city = (TextView) getView().findViewById(R.id.bt_city);
        rl_city_bg = (RelativeLayout) getView().findViewById(R.id.rl_city_bg);
        rl_city_bg.setOnClickListener(this);
        // The adapter is built on Util.cityBeans, so a clicked position indexes that same list.
        cityaAdapte = new CityaAdapte(getActivity(), Util.cityBeans);
        lv_city.setAdapter(cityaAdapte);
        lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                // The choice goes into shared Util state, then the refresh-2 and refresh-3
                // listeners are told. Resetting thisPage to 1 makes the response replace the feed
                // rather than append to it.
                Util.district_id = Util.cityBeans.get(position).getArea_id();
                Util.district_city = Util.cityBeans.get(position).getArea_name();
                bt_city.setText(Util.cityBeans.get(position).getArea_name());
                Util.setRerfWhole2();
                Util.setRerfWhole3();

                thisPage = 1;
                trendShow(Util.district_city);
            }
        });
        //朋友圈header
        header = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_dynamic_list_item_head, null);
        iv_personal_background = (ImageView) header.findViewById(R.id.iv_personal_background);
        iv_personal_background.setOnClickListener(this);
        iv_personal_icon = (ImageView) header.findViewById(R.id.iv_personal_icon);
        tv_personal_userNick = (TextView) header.findViewById(R.id.tv_personal_userNick);

        lv_dynamic = (ListView) getView().findViewById(R.id.lv_dynamic);
        rl_jiazai = (RelativeLayout) getView().findViewById(R.id.rl_jiazai);
        getView().findViewById(R.id.sendButton).setOnClickListener(this);
        keyboardListenRelativeLayout = (KeyboardListenRelativeLayout) getView().findViewById(R.id.rl_root_view);
        rl_pinglun_fasong_bg = (RelativeLayout) getView().findViewById(R.id.rl_pinglun_fasong_bg);
        input = (EditText) getView().findViewById(R.id.input);
        rl_pinglun_fasong_bg.setOnClickListener(this);
        rl_pengyouquan_bg = (RelativeLayout) getView().findViewById(R.id.rl_pengyouquan_bg);
        // Added before initData sets the adapter. The header takes list position 0, which shifts
        // every post down by one.
        lv_dynamic.addHeaderView(header);
        mSwipeRefresh = (SwipeRefreshLayout) getView().findViewById(R.id.mSwipeRefresh);
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Page 1 makes Getsuccess clear all four lists before refilling them.
                thisPage=1;
                trendShow(Util.district_city);
            }
        });
        keyboardListenRelativeLayout.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener() {
            @Override
            public void onKeyboardStateChanged(int state) {
                switch (state) {
                    case KeyboardListenRelativeLayout.KEYBOARD_STATE_HIDE://隐藏键盘
                        rl_pinglun_fasong_bg.setVisibility(View.GONE);
                        break;
                    case KeyboardListenRelativeLayout.KEYBOARD_STATE_SHOW://弹出键盘
                        break;
                }
            }
        });
        getView().findViewById(R.id.tv_shopping_bianji).setOnClickListener(this);
        lv_dynamic.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Runs when the last row, header included in the count, is visible. A visible
                // rl_jiazai means a page is still loading. Example: thisPage 2, maxPage 3 requests
                // page 3, and at page 3 nothing more is requested.
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    if(thisPage < maxPage&& rl_jiazai.getVisibility() == View.GONE) {
                        thisPage = thisPage + 1;
                        trendShow("");
                        rl_jiazai.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * 弹出输入法
     */
    public void initInputEdit() {
        rl_pinglun_fasong_bg.setVisibility(View.VISIBLE);
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard, then focuses input so typed text goes into the comment field.
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        input.requestFocus();
    }

    /***
     * 加载数据
     */
    private void initData() {

        CommentBeans = new ArrayList<List<CommentBean>>();
        PraiseBeans = new ArrayList<List<PraiseBean>>();
        trendBeanList = new ArrayList<>();
        lists = new ArrayList<List<String>>();
        // The adapter gets these same list objects, and Getsuccess fills them in place.
        dynamicAdapte = new DynamicAdapte(getActivity(), trendBeanList, lists, CommentBeans, PraiseBeans);
        lv_dynamic.setAdapter(dynamicAdapte);

    }

    //朋友圈列表
    private void trendShow(String city) {

        // Stops the pull-to-refresh spinner as soon as the request is sent.
        mSwipeRefresh.setRefreshing(false);
        RequestParams requestParams = new RequestParams();
        requestParams.put("user_uuid",  Util.uuid);
        // The area comes from Util.district_id. The page is thisPage.
        requestParams.put("area_id", Util.district_id);
        requestParams.put("p", thisPage);
        Post(Util.TRENDSHOW, requestParams, 101);

    }

    @Override
    public void GetFail() {
        super.GetFail();
        // A visible rl_jiazai means a next page failed: thisPage steps back so the next scroll
        // asks for that page again.
        if (rl_jiazai.getVisibility() == View.VISIBLE) {
            thisPage--;
        }
        // Hiding the loader re-opens the load-more check in the scroll listener.
        rl_jiazai.setVisibility(View.GONE);
    }

    @Override
    public void Getsuccess(String responseString, int what) {
        super.Getsuccess(responseString, what);
        try {
            // Any exception thrown while handling a response is caught by the empty catch at the
            // end.
            JSONObject jsonObject = JSON.parseObject(responseString);
            // Cleared first, so the scroll listener can ask for another page.
            rl_jiazai.setVisibility(View.GONE);
            if (what == 101) {
                // A first-page response replaces the feed, so all four lists are emptied to stay
                // aligned.
                if (thisPage == 1) {
                    trendBeanList.removeAll(trendBeanList);
                    CommentBeans.removeAll(CommentBeans);
                    PraiseBeans.removeAll(PraiseBeans);
                    lists.removeAll(lists);

                }
                maxPage = jsonObject.getIntValue("page");
                // An empty uuid is treated as logged out, so the header fields are filled only
                // when a user object is expected.
                if (!Util.uuid.equals("")) {
                    tv_personal_userNick.setText(jsonObject.getJSONObject("user").getString("user_nickname"));
                    Glide.with(getActivity()).load(Util.HOME_HEAD + jsonObject.getJSONObject("user").getString("user_head_img")).error(R.mipmap.pengyouquanicon).centerCrop().into(iv_personal_icon);
                    Glide.with(getActivity()).load(Util.HOME_HEAD + jsonObject.getJSONObject("user").getString("trend_back_img")).error(R.mipmap.pengyouquanicon).centerCrop().into(iv_personal_background);
                }
                // Size before appending. Example: with 10 posts loaded, page 2 gives index 10, and
                // setSelection(11) jumps to the first new post because of the header row.
                int index=trendBeanList.size();
                trendBeanList.addAll(JSONArray.parseArray(jsonObject.getJSONArray("trend").toJSONString(),TrendBean.class));
                // For each new post, its comment, praise and image lists are appended in the same
                // order as trendBeanList, which keeps the four lists aligned.
                for (int i = 0; i < jsonObject.getJSONArray("trend").size(); i++) {
                    List<CommentBean> commentBeans = new ArrayList<>();
                    List<PraiseBean> praiseBeans = new ArrayList<>();
                    List<String> iamgs = new ArrayList<>();
                    commentBeans.addAll(JSONArray.parseArray(jsonObject.getJSONArray("trend").getJSONObject(i).getJSONArray("comment").toJSONString(), CommentBean.class));
                    praiseBeans.addAll(JSONArray.parseArray(jsonObject.getJSONArray("trend").getJSONObject(i).getJSONArray("praise").toJSONString(), PraiseBean.class));
                    for (int j = 0; j < jsonObject.getJSONArray("trend").getJSONObject(i).getJSONArray("trend_img").size(); j++) {
                            iamgs.add(jsonObject.getJSONArray("trend").getJSONObject(i).getJSONArray("trend_img").getString(j));
                    }
                    CommentBeans.add(commentBeans);
                    PraiseBeans.add(praiseBeans);
                    lists.add(iamgs);
                }
                // A fresh adapter resets the scroll position, so later pages restore it with
                // setSelection.
                dynamicAdapte = new DynamicAdapte(getActivity(), trendBeanList, lists, CommentBeans, PraiseBeans);
                lv_dynamic.setAdapter(dynamicAdapte);
                if(thisPage>1){
                    lv_dynamic.setSelection(index+1);
                }
            } else if (what == 102) {
                // Status 1 means success. On any other status the local list stays unchanged.
                if (jsonObject.getIntValue("status") == 1) {
                    CommentBean commentBean = new CommentBean();
                    commentBean.setBe_user_id(be_user_id);
                    commentBean.setBe_user_name(name);
                    commentBean.setTrend_comment_content(content);
                    commentBean.setPid("0");
                    // The commenter's name is taken from the header label, which was filled from
                    // the feed's user object.
                    commentBean.setUser_nickname(tv_personal_userNick.getText().toString());
                    // On status 1 the new comment is appended locally instead of reloading. Index
                    // is the position saved by GetKeyboard. The text is the content CommentTrend
                    // sent.
                    CommentBeans.get(Index).add(commentBean);
                    dynamicAdapte.notifyDataSetChanged();
                }
            } else if (what == 103) {
                // On success the current user's nickname is added to the likes of the post at
                // Index.
                if (jsonObject.getIntValue("status") == 1) {
                    PraiseBean praiseBean = new PraiseBean();
                    praiseBean.setUser_nickname(tv_personal_userNick.getText().toString());
                    PraiseBeans.get(Index).add(praiseBean);
                    dynamicAdapte.notifyDataSetChanged();
                }
            }
        } catch (Exception E) {

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_shopping_bianji:
                // An empty uuid means not logged in, so the login screen opens instead of the post
                // editor.
                if (Util.uuid.equals("")) {
                    startActivity(new Intent(getActivity(), LogInActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), ReleaseActivity.class).putExtra("count", "1"));
                }
                break;
            case R.id.rl_city_bg:
                // Shows the full-screen city list centered over the screen.
                popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                break;
            case R.id.sendButton://评论
                // The keyboard and comment bar are hidden first. The comment text stays in input,
                // which CommentTrend reads and keeps in content for the response handler.
                InputMethodManager imma = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                imma.hideSoftInputFromWindow(input.getWindowToken(), 0);
                rl_pinglun_fasong_bg.setVisibility(View.GONE);
                CommentTrend();
                break;
            // Tapping the dimmed area closes the keyboard and the comment bar without sending.
            case R.id.rl_pinglun_fasong_bg:
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                rl_pinglun_fasong_bg.setVisibility(View.GONE);
                break;
            case R.id.iv_personal_background:
                // Asks the refresh-4 listener to change the background. A new image comes back
                // through GetRerfWhole1 with Util.urlBg set.
                Util.setRerfWhole4();
                break;
            case R.id.bt_quxiao:
                popupWindow.dismiss();
                break;
            default:
                break;
        }
    }
    // Set to 1 elsewhere to reload the list on the next resume
    public static int count=0;

    @Override
    public void onResume() {
        super.onResume();
        // count is a static flag; it is reset before reloading, so each set reloads only once.
        if (count==1){
            count=0;
            thisPage=1;
            trendShow(Util.district_city);
        }
    }

    /**
     * 评论
     */
    private void CommentTrend() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("user_uuid",  Util.uuid);
        Log.e("====",be_user_id+"===="+trendBeanList.get(Index).getTrend_id()+"====="+user_id);
        // The post comes from Index. The be_user_id parameter carries user_id, while the
        // be_user_id field goes only into the local bean on success.
        requestParams.put("trend_id", trendBeanList.get(Index).getTrend_id());
        content=input.getText().toString();
        requestParams.put("trend_comment_content", content);
        requestParams.put("be_user_id", user_id);
        Post(Util.COMMENTTREND, requestParams, 102);
    }
    //点赞
    private void TrendPraise() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("user_uuid",  Util.uuid);
        Log.e("=====",Index+"==="+ trendBeanList.get(Index).getTrend_id());
        // The praise endpoint takes the post id under the key "trends_id".
        requestParams.put("trends_id", trendBeanList.get(Index).getTrend_id());
        Post(Util.TRENDPRAISE, requestParams, 103);
    }
    @Override
    public void GetKeyboard(int position, String hint, String id, String name, int action,String Trend_user_id) {
        // Stored before branching, so both the praise and the comment path work on the same row.
        Index = position;
        // action 0 likes the post at once. Any other value opens the comment bar.
        if(action==0){
            TrendPraise();
        }else{
            // The last draft and reply target are cleared, so a new comment never inherits them.
            input.setText("");
            user_id="";
            // An empty hint means a comment on the post itself. Otherwise it is a reply, and the
            // hint is the name shown in the prompt.
            if(hint.equals("")){
                this.name = "";
                this.be_user_id = "0";
                input.setHint("请输入评论内容");
                initInputEdit();
            }else{
                this.user_id = Trend_user_id;
                this.name = name;
                this.be_user_id = id;
                input.setHint("回复:" + hint);
                initInputEdit();
            }
        }
    }

    @Override
    public void GetRerfWhole1() {
        // An empty urlBg means the city data changed, so the city list and the feed are reloaded
        // from page 1. Otherwise the new background is loaded, and urlBg is cleared so the next
        // call counts as a reload.
        if(Util.urlBg.equals("")){
            bt_city.setText(Util.district_city);
            cityaAdapte = new CityaAdapte(getActivity(), Util.cityBeans);
            lv_city.setAdapter(cityaAdapte);
            thisPage = 1;
            trendShow(Util.district_city);
        }else{
            Glide.with(getActivity()).load(Util.urlBg).error(R.mipmap.tupianth).centerCrop().into(iv_personal_background);
            Util.urlBg="";
        }

    }
}
