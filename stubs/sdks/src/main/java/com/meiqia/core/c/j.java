// Stand-in for MeiQia's message-list callback (obfuscated com.meiqia.core.c.j).
package com.meiqia.core.c;

import com.meiqia.core.b.f;

import java.util.List;

public interface j {
    void a(List<f> messages);

    void a(int code, String message);
}
