// Stand-in for the chat SDK's text body: the text the relay of stubs/server carries.
package com.easemob.chat;

public class TextMessageBody extends MessageBody {

    private String message;

    public TextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
