/*
 * Base support Fragment that gives subclasses one AsyncHttpClient for their HTTP calls. Post sends
 * a form POST. On a reply it logs the body and passes it, with the caller's request code, to
 * Getsuccess. On a failure it logs the error, shows a short toast and calls GetFail. Subclasses
 * override those two empty hooks to handle the reply. Get hands the reply to a caller-supplied
 * handler instead. Requests use getActivity() as their context, which is what cancelRequests later
 * matches on.
 */
package com.fenrebex.shenghuofuwu.fragment;

import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class BaseFragment extends Fragment{
    /**
     * Each fragment instance has its own client, and every request and cancel method below goes
     * through it.
     */
    AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
    /**
     * what is not sent to the server; it comes back unchanged in Getsuccess so a subclass can tell
     * its requests apart.
     */
    public void Post(String url, RequestParams params, final int what){
        asyncHttpClient.post(getActivity(), url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("====",throwable+"");
                // The toast is shown before GetFail runs, so a subclass hook cannot stop it.
                ShowToast("网络错误");
                GetFail();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.e("====请求数据",responseString);
                Getsuccess(responseString,what);
            }
        });
    }

    /**
     * Empty by default; called after every failed Post so a subclass can undo state it set for
     * that request.
     */
    public void GetFail(){

    }
    public void Getsuccess(String responseString, int what){

    }

    /**
     * Unlike Post, this leaves replies to the given handler, so GetFail and Getsuccess are not
     * called for it.
     */
    public void Get(String url, RequestParams params, TextHttpResponseHandler httpResponseHandler){
        asyncHttpClient.get(getActivity(),url,params,httpResponseHandler);
    }

    public void cancelRequests(boolean mayInterruptIfRunning){
        // Cancels only requests that were started with this fragment's current activity as
        // context; cancelAllRequests below cancels every request of this client.
        asyncHttpClient.cancelRequests(getActivity(),mayInterruptIfRunning);
    }
    public void cancelAllRequests(boolean mayInterruptIfRunning){
        asyncHttpClient.cancelAllRequests(mayInterruptIfRunning);
    }
    public void ShowToast(String text){
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }
}
