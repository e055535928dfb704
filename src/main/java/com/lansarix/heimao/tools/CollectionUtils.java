/*
 * Null-tolerant emptiness checks for any Collection, offered as static methods; the static block
 * builds the single instance, whose private constructor stores itself in INSTANCE.
 */
package com.lansarix.heimao.tools;

import java.util.Collection;

public final class CollectionUtils {

    public static CollectionUtils INSTANCE = null;

    static {
        new CollectionUtils();
    }

    private CollectionUtils() {
        INSTANCE = this;
    }

    /**
     * A null collection counts as empty, so callers need no separate null check before asking.
     */
    public static final boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty() || collection.size() == 0;
    }

    public static final boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }
    
}
