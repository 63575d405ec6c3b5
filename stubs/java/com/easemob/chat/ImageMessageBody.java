// Stand-in for the chat SDK's image body (the relay of stubs/server carries text only, so no
// image message is ever sent or received; the type exists for the app's message digests).
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends MessageBody {

    private File localFile;

    public ImageMessageBody(File localFile) {
        this.localFile = localFile;
    }
}
