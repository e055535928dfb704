// Stand-in for MeiQia's simple success/failure callback (obfuscated com.meiqia.core.c.o).
package com.meiqia.core.c;

public interface o {
    void a();

    void a(int code, String message);
}
