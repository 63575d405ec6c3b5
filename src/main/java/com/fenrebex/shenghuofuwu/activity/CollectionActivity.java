/*
 * Lists the user's favourite goods and lets one be removed. Both requests go through
 * BaseActivity.Post and come back in Getsuccess, keyed by a code: 101 for the list and 102 for
 * removal. A successful removal triggers a fresh 101 request, so the shown list always comes from
 * the server, never from a local deletion.
 */
package com.fenrebex.shenghuofuwu.activity;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.adapte.CollectionAdapte;
import com.fenrebex.shenghuofuwu.bean.CollectionBean;
import com.fenrebex.shenghuofuwu.utils.Util;
import com.fenrebex.shenghuofuwu.widget.SwipeListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏
 */
public class CollectionActivity extends BaseActivity {

    private SwipeListView lv_collection;
    private CollectionAdapte collectionAdapte;
    /**
     * Given to CollectionAdapte in initView and refilled in place, so the adapter sees each
     * reload.
     */
    private List<CollectionBean> collectionBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        setTitleString("收藏");
        initView();
        goodCollectionList();
    }

    private void initView() {
        collectionBeans = new ArrayList<>();
        lv_collection = (SwipeListView) findViewById(R.id.lv_collection);
        collectionAdapte = new CollectionAdapte(mContext, collectionBeans);
        lv_collection.setAdapter(collectionAdapte);
    }

    private void goodCollectionList() {
        RequestParams params = new RequestParams();
        params.put("user_uuid", Util.uuid);
        // Code 101 tells Getsuccess to replace the list.
        Post(Util.GOODCOLLECTIONLIST, params, 101);
    }

    //取消收藏
    public void goodCollection(int index) {
        RequestParams params = new RequestParams();
        params.put("user_uuid", Util.uuid);
        // index must be a valid position in collectionBeans. Its good_id is what gets
        // un-favourited.
        params.put("good_id", collectionBeans.get(index).getGood_id());
        Post(Util.GOODCOLLECTION, params, 102);
    }

    @Override
    public void Getsuccess(String responseString, int what) {
        super.Getsuccess(responseString, what);
        JSONObject jsonObject = JSON.parseObject(responseString);
        if (what == 101) {
            // removeAll with the list itself empties it while keeping the adapter's reference.
            collectionBeans.removeAll(collectionBeans);
            // Every element of "list" becomes a CollectionBean.
            collectionBeans.addAll(JSONArray.parseArray(jsonObject.getJSONArray("list").toJSONString(), CollectionBean.class));
            collectionAdapte.notifyDataSetChanged();
        } else if (what == 102) {
            if (jsonObject.getIntValue("status") == 1) {
                // The list is reloaded after a removal, rather than the row being dropped locally.
                // Otherwise the msg from the reply is shown.
                goodCollectionList();
            } else {
                ShowToast(jsonObject.getString("msg"));
            }
        }
    }
}
