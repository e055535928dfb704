/*
 * Wraps a raw Alipay result string, cuts the status code out of its first brace pair, and maps
 * that code to a Chinese message, falling back to a generic failure text for codes not in the
 * table.
 */
package com.lansarix.heimao.bean.response;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: 封装阿里支付的响应结果
 */

public class AliPayResultResponse {

    private static final Map<String, String> resultMaps = new HashMap<>();

    static {
        resultMaps.put("9000", "操作成功");
        resultMaps.put("4000", "系统异常");
        resultMaps.put("4001", "数据格式不正确");
        resultMaps.put("4003", "该用户绑定的支付宝账户被冻结或不允许支付");
        resultMaps.put("4004", "该用户已解除绑定");
        resultMaps.put("4005", "绑定失败或没有绑定");
        resultMaps.put("4006", "订单支付失败");
        resultMaps.put("4010", "重新绑定账户");
        resultMaps.put("6000", "支付服务正在进行升级操作");
        resultMaps.put("6001", "用户中途取消支付操作");
        resultMaps.put("7001", "网页支付失败");
    }

    private String mResult;

    public AliPayResultResponse(String result) {
        mResult = result;
    }

    // 返回支付宝的响应编码（第一对花括号中的内容）
    public String getCode() {
        // Takes the text between the first '{' and the first '}', so "a{9000}b{x}" gives "9000"; a
        // string without both braces makes substring throw.
        return mResult.substring(mResult.indexOf("{") + 1, mResult.indexOf("}"));
    }

    // 返回支付宝的响应结果
    public String getResult() {
        String code = getCode();
        return resultMaps.containsKey(code) ? resultMaps.get(code) : "支付失败";
    }
}
