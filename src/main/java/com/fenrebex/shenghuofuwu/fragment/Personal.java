/*
 * Shows a menu list and a login button, with no network requests. It extends plain Fragment rather
 * than BaseFragment, so it has no Post or Getsuccess. The button opens LogInActivity, and the menu
 * reuses PersonalAdapte, but only two of its rows react to taps.
 */
package com.fenrebex.shenghuofuwu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.activity.AboutMyActivity;
import com.fenrebex.shenghuofuwu.activity.CommonActivity;
import com.fenrebex.shenghuofuwu.activity.LogInActivity;
import com.fenrebex.shenghuofuwu.adapte.PersonalAdapte;

public class Personal extends Fragment implements View.OnClickListener {
    private View homeView;
    private ListView lv_personal_list;
    private Button bt_lg_zc;
    /**
     * Only positions 4 and 6 start an activity, CommonActivity and AboutMyActivity, the same
     * targets LogIn uses at those positions; taps on any other row do nothing.
     */
    AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position){

                case 4:
                    startActivity(new Intent(getActivity(), CommonActivity.class));
                    break;

                case 6:
                    startActivity(new Intent(getActivity(), AboutMyActivity.class));
                    break;
            }
        }
    };
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        homeView=inflater.inflate(R.layout.fragment_personal,null);
        return homeView;
    }

    /**
     * initView needs getView(), which is only available once onCreateView has returned the
     * inflated layout.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        lv_personal_list= (ListView) getView().findViewById(R.id.lv_personal_list);
        bt_lg_zc= (Button) getView().findViewById(R.id.bt_lg_zc);
        bt_lg_zc.setOnClickListener(this);
        PersonalAdapte personalAdapte=new PersonalAdapte(getActivity());
        lv_personal_list.setAdapter(personalAdapte);
        lv_personal_list.setOnItemClickListener(itemClickListener);
    }

    /**
     * Only bt_lg_zc is registered with this listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_lg_zc:
                startActivity(new Intent(getActivity(), LogInActivity.class));
                break;
        }
    }
}
