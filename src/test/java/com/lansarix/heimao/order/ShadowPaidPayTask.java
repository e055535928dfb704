package com.lansarix.heimao.order;

import static org.robolectric.util.reflector.Reflector.reflector;

import com.alipay.sdk.app.PayTask;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/** Test side only (registered in robolectric.properties): while a test sets {@link #paid}, Alipay answers paid; otherwise the stand-in answers. */
@Implements(PayTask.class)
public class ShadowPaidPayTask {
    static volatile boolean paid;

    @RealObject
    private PayTask real;

    @Implementation
    public String pay(String orderInfo, boolean showLoading) {
        return paid ? "resultStatus={9000};memo={};result={}" : reflector(PayTaskReflector.class, real).pay(orderInfo, showLoading);
    }

    @ForType(PayTask.class)
    interface PayTaskReflector {
        @Direct
        String pay(String orderInfo, boolean showLoading);
    }
}
