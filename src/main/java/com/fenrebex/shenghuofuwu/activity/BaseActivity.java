/*
 * Common base for the app's screens. onCreate stores the activity as mContext, registers it with
 * ActivityUtil's manager and builds one reusable ProgressDialog; onDestroy calls finishActivity on
 * the same manager. setContentView either sets the layout as given or wraps it in a ToolBarHelper
 * toolbar that becomes the action bar. Requests go through this activity's own AsyncHttpClient,
 * tagged with mContext. The three-argument Post reports to the overridable Getsuccess and GetFail
 * hooks and passes the caller's what code back, so one subclass can tell its requests apart.
 */
package com.fenrebex.shenghuofuwu.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.fenrebex.shenghuofuwu.utils.ActivityUtil;
import com.fenrebex.shenghuofuwu.utils.ToolBarHelper;

import org.apache.http.Header;

public class BaseActivity extends AppCompatActivity {
    /**
     * Set in onCreate; requests, toasts and the dialog all use it, so none of them may run before
     * onCreate.
     */
    Activity mContext;
    private ToolBarHelper mToolBarHelper;
    public Toolbar toolbar;
    AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
    public ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        ActivityUtil.getAppManager().addActivity(this);
        dialog = new ProgressDialog(mContext);
    }

    @Override
    public void setContentView(int layoutResID) {
        // getLocalClassName gives the class name relative to the application package. A listed
        // name such as activity.BuddyListActivity keeps the plain layout, which leaves
        // mToolBarHelper and toolbar null.
        if (getLocalClassName().equals("fragment.Main") || getLocalClassName().equals("activity.ShoppingCart") || getLocalClassName().equals("activity.StartActivity")
                || getLocalClassName().equals("activity.SearchActivity") || getLocalClassName().equals("toolclass.activity.ChatActivity") || getLocalClassName().equals("activity.MainFragment")
                || getLocalClassName().equals("activity.BuddyListActivity") || getLocalClassName().equals("activity.ChatMainActivity")
                || getLocalClassName().equals("activity.NewlyAddedActivity") || getLocalClassName().equals("activity.ChoiceImagThActivity")
                || getLocalClassName().equals("activity.ReleaseActivity")) {
            super.setContentView(layoutResID);
        } else {
            mToolBarHelper = new ToolBarHelper(this, layoutResID);
            toolbar = mToolBarHelper.getToolBar();
            toolbar.setTitle("");//设置主标题
            // Passes the wrapped View, so this reaches the View overload of setContentView rather
            // than re-entering this method.
            setContentView(mToolBarHelper.getContentView());
            setSupportActionBar(toolbar);
            onCreateCustomToolBar(toolbar);
        }
    }

    /**
     * Subclasses may override this to style the toolbar; the default clears its relative content
     * insets.
     */
    public void onCreateCustomToolBar(Toolbar toolbar) {
        toolbar.setContentInsetsRelative(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityUtil.getAppManager().finishActivity(this);
    }

    //动态设置标题栏
    public void setTitleString(String title) {
        // Works only after the toolbar branch of setContentView has run.
        mToolBarHelper.setTitle(title);
    }

    //post网络请求
    public void Post(String url, RequestParams params, final int what) {
        // The what code is captured and handed to Getsuccess, e.g. a subclass posting with 101 and
        // 102 branches on that value there. A failure shows a toast and calls GetFail, which gets
        // no code.
        asyncHttpClient.post(mContext, url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ShowToast("网络错误");
                GetFail();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.e("====请求数据", responseString);
                Getsuccess(responseString, what);
            }
        });
    }

    //post网络请求
    public void Post(String url, RequestParams params, TextHttpResponseHandler httpResponseHandler) {
        asyncHttpClient.post(mContext, url, params, httpResponseHandler);
    }

    public void GetFail() {

    }

    //get网络请求
    public void Get(String url, RequestParams params, TextHttpResponseHandler httpResponseHandler) {
        asyncHttpClient.get(mContext, url, params, httpResponseHandler);
    }

    //取消网络请求
    public void cancelRequests(boolean mayInterruptIfRunning) {
        // Cancels only requests sent with this activity as context, which covers every request
        // made through these helpers.
        asyncHttpClient.cancelRequests(mContext, mayInterruptIfRunning);
    }

    //取消所有的网络请求线程
    public void cancelAllRequests(boolean mayInterruptIfRunning) {
        // Applies to every request of this activity's client, whatever context it was sent with.
        asyncHttpClient.cancelAllRequests(mayInterruptIfRunning);
    }

    public void Getsuccess(String responseString, final int what) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's home button closes the screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //吐出快捷方法
    public void ShowToast(String text) {
        Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
    }
    /**
     * Reuses the single dialog from onCreate and changes only its title and message; touches
     * outside the dialog do not dismiss it.
     */
    public void ShowDialong(String text) {
        dialog.setTitle("提示");
        dialog.setMessage(text);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
    public void DismissDialong() {
        if(dialog.isShowing()){
            dialog.dismiss();
        }
    }
}
