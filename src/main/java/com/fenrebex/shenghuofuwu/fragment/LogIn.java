/*
 * Shows the user's profile header and a menu list that opens other screens. When the activity is
 * created, initView wires the views and the menu adapter, and then ReturnUserMsg posts the user's
 * uuid. Getsuccess stores the returned head image URL, nickname and sex in shared Util fields and
 * draws the image and the name. onResume redraws the same header from those Util fields, so each
 * time the fragment comes back the header shows whatever they hold. Menu rows and the header block
 * each start another activity.
 */
package com.fenrebex.shenghuofuwu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.loopj.android.http.RequestParams;
import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.activity.AboutMyActivity;
import com.fenrebex.shenghuofuwu.activity.CollectionActivity;
import com.fenrebex.shenghuofuwu.activity.CommonActivity;
import com.fenrebex.shenghuofuwu.activity.FeedbackActivity;
import com.fenrebex.shenghuofuwu.activity.MyOrder;
import com.fenrebex.shenghuofuwu.activity.PersonalActivity;
import com.fenrebex.shenghuofuwu.activity.ShoppingCart;
import com.fenrebex.shenghuofuwu.activity.WalletActivity;
import com.fenrebex.shenghuofuwu.adapte.PersonalAdapte;
import com.fenrebex.shenghuofuwu.utils.Util;

/**
 * 用户登录页面
 */

public class LogIn extends BaseFragment implements View.OnClickListener{
    private View homeView;
    private ListView lv_personal_list;
    private Button bt_lg_zc;
    private ImageView iv_icon;
    private RelativeLayout rl_bg_geren;
    private TextView tv_name;
    /**
     * Inflates with a null root, so the layout's root view gets no layout params from a parent;
     * the view is kept in homeView and returned as the fragment's view.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        homeView=inflater.inflate(R.layout.fragment_login,null);
        return homeView;
    }

    /**
     * initView runs before ReturnUserMsg because Getsuccess writes into iv_icon and tv_name, which
     * must already be looked up.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        ReturnUserMsg();
    }
    /**
     * Relies on getView(), which is only non-null once onCreateView has returned a view;
     * rl_bg_geren gets this fragment as its click listener, and onClick handles it.
     */
    private void initView() {
        lv_personal_list= (ListView) getView().findViewById(R.id.lv_personal_list);
        iv_icon= (ImageView) getView().findViewById(R.id.iv_icon);
        tv_name= (TextView) getView().findViewById(R.id.tv_name);
        rl_bg_geren= (RelativeLayout) getView().findViewById(R.id.rl_bg_geren);
        rl_bg_geren.setOnClickListener(this);
        PersonalAdapte personalAdapte=new PersonalAdapte(getActivity());
        lv_personal_list.setAdapter(personalAdapte);
        lv_personal_list.setOnItemClickListener(itemClickListener);
    }

    /**
     * 获取用户信息
     */
    private void ReturnUserMsg(){
        // Sends the uuid held in Util under user_uuid and tags the request with 101, the code
        // Getsuccess checks.
        RequestParams params=new RequestParams();
        params.put("user_uuid", Util.uuid);
        Post(Util.RETURNUSERMSG,params,101);
    }

    @Override
    public void Getsuccess(String responseString, int what) {
        super.Getsuccess(responseString, what);
        // The response is parsed before the switch, whatever the code.
        JSONObject jsonObject= JSON.parseObject(responseString);
        switch (what){
            case 101:
                // Any exception thrown here, for example a null pointer when the response has no
                // "list" object, is caught and ignored, so the header keeps its previous image and
                // name.
                try {
                    // The image URL is HOME_HEAD with the returned path appended, e.g. a path of
                    // a/b.png gives HOME_HEAD followed by a/b.png.
                    Util.iconUrl=Util.HOME_HEAD+ jsonObject.getJSONObject("list").getString("user_head_img");
                    Util.name= jsonObject.getJSONObject("list").getString("user_nickname");
                    Util.sex= jsonObject.getJSONObject("list").getString("user_sex");
                    // Crops the image to fill iv_icon and shows home_pic_tx if the load fails.
                    Glide.with(getActivity()).load(Util.iconUrl).error(R.mipmap.home_pic_tx).centerCrop().into(iv_icon);
                    tv_name.setText(Util.name);
                }catch (Exception e){

                }

                break;
        }
    }

    /**
     * In the fragment lifecycle this runs after onActivityCreated, so the first pass shows
     * whatever Util held before the request returned; later passes show the values Getsuccess
     * stored.
     */
    @Override
    public void onResume() {
        super.onResume();
        Glide.with(getActivity()).load(Util.iconUrl).error(R.mipmap.home_pic_tx).centerCrop().into(iv_icon);
        tv_name.setText(Util.name);
    }
    /**
     * Positions 0 to 6 map in order to MyOrder, CollectionActivity, WalletActivity, ShoppingCart,
     * CommonActivity, FeedbackActivity and AboutMyActivity; any other position does nothing, and a
     * change to the rows of PersonalAdapte needs the same change here.
     */
    AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position){
                case 0:
                    startActivity(new Intent(getActivity(), MyOrder.class));
                    break;
                case 1:
                    startActivity(new Intent(getActivity(), CollectionActivity.class));
                    break;
                case 2:
                    startActivity(new Intent(getActivity(), WalletActivity.class));
                    break;
                case 3:
                    startActivity(new Intent(getActivity(), ShoppingCart.class));
                    break;
                case 4:
                    startActivity(new Intent(getActivity(), CommonActivity.class));
                    break;
                case 5:
                    startActivity(new Intent(getActivity(), FeedbackActivity.class));
                    break;
                case 6:
                    startActivity(new Intent(getActivity(), AboutMyActivity.class));
                    break;
            }
        }
    };

    /**
     * Only the rl_bg_geren header block is registered with this listener, and a tap on it opens
     * PersonalActivity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_bg_geren:
                startActivity(new Intent(getActivity(), PersonalActivity.class));
                break;
        }
    }
}
