// Stand-in for the chat SDK's message body base type: relays through stubs/server.
package com.easemob.chat;

public abstract class MessageBody {
}
