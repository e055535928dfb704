// Stand-in for MeiQia's init callback (obfuscated com.meiqia.core.c.l): success gives the client id.
package com.meiqia.core.c;

public interface l {
    void a(String clientId);

    void a(int code, String message);
}
