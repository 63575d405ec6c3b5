/*
 * Shows the image files of the same folder as ChoiceImagActivity in a grid. It uses MyTHAdapter
 * and the gridth_item layout. No selection listener is registered here, and the OK button just
 * closes the screen. Back returns to ChoiceThActivity.
 */
package com.fenrebex.shenghuofuwu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.adapte.MyTHAdapter;
import com.fenrebex.shenghuofuwu.utils.Util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.List;

public class ChoiceImagThActivity extends BaseActivity implements View.OnClickListener {
    private GridView id_gridView;
    private List<String> mImgs;
    private MyTHAdapter mAdapter;
    private TextView tv_choiceimg_ok;
    private int okOrNo=1;
    private File mImgDir;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_imag_th);
        initView();
        initData();
    }

    public void initView(){
        id_gridView= (GridView) findViewById(R.id.id_gridView);
        findViewById(R.id.iv_choiceimg_back).setOnClickListener(this);
        tv_choiceimg_ok= (TextView) findViewById(R.id.tv_choiceimg_ok);
        tv_choiceimg_ok.setOnClickListener(this);
    }
    public void initData(){
        mImgDir = new File(Util.floder.getDir());
        // Only names ending in .jpg, .png or .jpeg are listed, compared case-sensitively.
        mImgs= Arrays.asList(mImgDir.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                if(filename.endsWith(".jpg")||filename.endsWith(".png")||filename.endsWith(".jpeg"))
                    return true;
                return false;
            }
        }));
        // Bare file names plus the folder's absolute path go to the adapter.
        mAdapter=new MyTHAdapter(getApplicationContext(),mImgs,R.layout.gridth_item,mImgDir.getAbsolutePath());
        id_gridView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_choiceimg_back:
                // Back starts ChoiceThActivity and finishes this screen, instead of popping the
                // back stack.
                startActivity(new Intent(this,ChoiceThActivity.class));
                finish();
                break;
            case R.id.tv_choiceimg_ok:
                // a tap on a picture already chose it: this only closes the picker
                finish();
                break;
        }
    }
}
