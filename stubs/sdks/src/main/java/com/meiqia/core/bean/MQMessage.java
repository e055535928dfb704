// Stand-in for MeiQia's message bean MQMessage: getContent() gives the message text.
package com.meiqia.core.bean;

public class MQMessage {
    private final String content;

    public MQMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
