// Stand-in for MeiQia's message bean (obfuscated com.meiqia.core.b.f); b() gives the message text.
package com.meiqia.core.b;

public class f {
    private final String content;

    public f(String content) {
        this.content = content;
    }

    public String b() {
        return content;
    }
}
