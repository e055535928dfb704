/*
 * Logout request that adds no fields and only calls BaseRequest's constructor.
 */
package com.lansarix.heimao.bean.request;

/**
 * Description: 注销登录请求
 */
public final class LogoutRequest extends BaseRequest {
    public LogoutRequest() {
        super();
    }

}
