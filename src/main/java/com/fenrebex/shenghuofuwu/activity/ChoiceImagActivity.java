/*
 * Shows the image files of one folder in a grid and turns the user's picks into ImageItems for
 * ReleaseActivity. The picked paths live in the shared string Util.spare as a comma-separated
 * list. This activity registers with General and is notified through getCancelOrDetermine, which
 * flips okOrNo and the button text between 完成 and 取消. Pressing the button in the 完成 state appends
 * one ImageItem per path to ReleaseActivity.imags, then empties Util.spare.
 */
package com.fenrebex.shenghuofuwu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.fenrebex.shenghuofuwu.R;
import com.fenrebex.shenghuofuwu.adapte.MyAdapter;
import com.fenrebex.shenghuofuwu.utils.General;
import com.fenrebex.shenghuofuwu.utils.ImageItem;
import com.fenrebex.shenghuofuwu.utils.Util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.List;

public class ChoiceImagActivity extends Activity implements View.OnClickListener,General.OnCancelOrDetermineer{
    private GridView id_gridView;
    private List<String> mImgs;
    private MyAdapter mAdapter;
    private TextView tv_choiceimg_ok;
    /**
     * 0 means the button reads 完成 and copies the selection. 1 means it reads 取消 and only closes.
     * It starts at 1.
     */
    private int okOrNo=1;
    private File mImgDir;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_imag);
        // Registers this activity as General's receiver for selection changes.
        // getCancelOrDetermine writes to tv_choiceimg_ok, which is set in initView.
        General.setOnCancelOrDetermine(this);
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
        // Keeps names ending in .jpg, .png or .jpeg. The test is case-sensitive, so "a.JPG" is
        // left out.
        mImgs= Arrays.asList(mImgDir.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                if(filename.endsWith(".jpg")||filename.endsWith(".png")||filename.endsWith(".jpeg"))
                    return true;
                return false;
            }

        }));
        // The adapter gets bare file names plus the folder's absolute path, and the grid_item
        // layout.
        mAdapter=new MyAdapter(getApplicationContext(),mImgs,R.layout.grid_item,mImgDir.getAbsolutePath());
        id_gridView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_choiceimg_back:
                // Back starts ChoiceActivity explicitly and finishes this one, rather than relying
                // on the back stack.
                startActivity(new Intent(this,ChoiceActivity.class));
                finish();
                break;
            case R.id.tv_choiceimg_ok:
               if(okOrNo==0){
                   // With Util.spare "a.jpg,b.jpg", two ImageItems are appended. Clearing spare
                   // afterwards makes the next picker start with no selection.
                   String[] path=Util.spare.split(",");
                   for(int i=0;i<path.length;i++){
                       ImageItem imageItem=new ImageItem();
                       imageItem.setImagePath(path[i]);
                       ReleaseActivity.imags.add(imageItem);
                   }
                   Util.spare="";
                   finish();
               }else{
                   finish();
               }
                break;
        }
    }

    @Override
    public void getCancelOrDetermine() {
        // Logs Util.availableURL and Util.spare with their piece counts.
        Log.e("aaaa",Util.availableURL+"bbb"+Util.spare);
        Log.e("aaaa",Util.availableURL.split(",").length+"bbb"+Util.spare.split(",").length);
        // Both branches end the same way: a non-empty Util.spare gives 完成/0, and an empty one
        // gives 取消/1.
        if( ReleaseActivity.imags.size()>0){

            // "".split(",") has one element, so an emptied selection is checked as a string
            if(!Util.spare.equals("")){
                okOrNo=0;
                tv_choiceimg_ok.setText("完成");
            }else{
                okOrNo=1;
                tv_choiceimg_ok.setText("取消");
            }
        }else{
            if(!Util.spare.equals("")){
                if (Util.spare.split(",").length > 0) {
                    okOrNo=0;
                    tv_choiceimg_ok.setText("完成");
                }
            }else{
                okOrNo=1;
                tv_choiceimg_ok.setText("取消");
            }

        }

    }
}
