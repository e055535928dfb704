// Stand-in for ConvenientBanner's obfuscated item click listener (a_ = onItemClick).
package com.bigkoo.convenientbanner.c;

public interface b {
    void a_(int position);
}
