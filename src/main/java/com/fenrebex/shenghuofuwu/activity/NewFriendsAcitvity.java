/*
 * Shows incoming friend requests and lets the user accept or refuse one. The list is fetched once
 * at start, and its adapter is created only when the reply arrives. AddFriend and Repulse then
 * post the chosen entry's application id with request codes 102 and 103.
 */
package com.fenrebex.shenghuofuwu.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.adapte.FriendsListAdapte;
import com.fenrebex.shenghuofuwu.bean.NearbyBean;
import com.fenrebex.shenghuofuwu.utils.Util;

import java.util.ArrayList;
import java.util.List;

/*
*----------新的朋友
* */
public class NewFriendsAcitvity extends BaseActivity {

    private FriendsListAdapte friendsListAdapte;
    private List<NearbyBean> list;
    private ListView lv_newfrinds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friends);
        setTitleString("新的朋友");
        initView();
        newFriend();
    }

    private void initView() {
        list = new ArrayList<>();
        lv_newfrinds = (ListView) findViewById(R.id.lv_newfrinds);
    }

    private void newFriend(){
        RequestParams params=new RequestParams();
        params.put("user_uuid",Util.uuid);
        Post(Util.NEWFRIEND,params,101);
    }

    @Override
    public void Getsuccess(String responseString, int what) {
        super.Getsuccess(responseString, what);
        JSONObject jsonObject=JSON.parseObject(responseString);
        if (what==101){
            // The NearbyBean type used for nearby users also carries each request here, including
            // its application id.
            list.addAll(JSONArray.parseArray(jsonObject.getJSONArray("list").toJSONString(),NearbyBean.class));

            // Because the adapter is built here, friendsListAdapte stays null until this reply
            // arrives.
            friendsListAdapte=new FriendsListAdapte(mContext,list);
            lv_newfrinds.setAdapter(friendsListAdapte);
        }
    }

    /**
     * i indexes list directly. Both the list entries and friendsListAdapte come from a prior 101
     * reply, so this must only run after it. Getsuccess handles only code 101, so the reply to
     * this post does not change the list.
     */
    public void AddFriend(int i){
        RequestParams params=new RequestParams();
        params.put("application_id",list.get(i).getApplication_id());
        Post(Util.ADDFRIEND,params,102);
       friendsListAdapte.notifyDataSetChanged();
    }
    public void Repulse(int i){
        RequestParams params=new RequestParams();
        params.put("application_id",list.get(i).getApplication_id());
        Post(Util.Repuls,params,103);
        friendsListAdapte.notifyDataSetChanged();
    }

}
