// Stand-in for the chat SDK's callback interface: the relay client (stubs/java/com/easemob/chat)
// reports the end of an asynchronous call through it.
package com.easemob;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
