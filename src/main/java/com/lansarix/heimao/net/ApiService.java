/*
 * Declares the app's HTTP endpoints as a Retrofit interface. Each method is a POST to an absolute
 * URL and returns an RxJava 1 Observable of a response bean, so the Retrofit instance needs an
 * RxJava call adapter and a converter that can build those beans. Most calls send one string as
 * the form field param. The code-sending calls instead send a bare phoneNumber field, and a few
 * calls put param in the URL query string. Strings are passed through as given, and nothing here
 * checks them. Several endpoints share one response type; LoginResponse, for example, serves
 * login, profile and phone-number calls.
 */
package com.lansarix.heimao.net;

import com.lansarix.heimao.bean.request.UnreadMessageResponse;
import com.lansarix.heimao.bean.response.ActivityMessageListResponse;
import com.lansarix.heimao.bean.response.AddOrEditCartResponse;
import com.lansarix.heimao.bean.response.AddressListResponse;
import com.lansarix.heimao.bean.response.AllCommentResponse;
import com.lansarix.heimao.bean.response.AppPayResponse;
import com.lansarix.heimao.bean.response.BaseResponse;
import com.lansarix.heimao.bean.response.CartResponse;
import com.lansarix.heimao.bean.response.FollowGoodsListResponse;
import com.lansarix.heimao.bean.response.HomePageItemListResponse;
import com.lansarix.heimao.bean.response.LeaseMobileResponse;
import com.lansarix.heimao.bean.response.LoginResponse;
import com.lansarix.heimao.bean.response.LogisticsInfoResponse;
import com.lansarix.heimao.bean.response.MobileResponse;
import com.lansarix.heimao.bean.response.MyCouponListResponse;
import com.lansarix.heimao.bean.response.NewcomerInvitationResponse;
import com.lansarix.heimao.bean.response.NiceProductConfirmOrderResponse;
import com.lansarix.heimao.bean.response.OrderDetailResponse;
import com.lansarix.heimao.bean.response.OrderListResponse;
import com.lansarix.heimao.bean.response.ProductAttributeResponse;
import com.lansarix.heimao.bean.response.ProductDetailResponse;
import com.lansarix.heimao.bean.response.QueryCommentInfoResponse;
import com.lansarix.heimao.bean.response.QueryHotSearchResponse;
import com.lansarix.heimao.bean.response.QueryInstallmentDetailResponse;
import com.lansarix.heimao.bean.response.QueryInstallmentResponse;
import com.lansarix.heimao.bean.response.RecommendGoodsResponse;
import com.lansarix.heimao.bean.response.RecommendResponse;
import com.lansarix.heimao.bean.response.SearchGoodsResponse;
import com.lansarix.heimao.bean.response.SearchGoodsTextResponse;
import com.lansarix.heimao.bean.response.SingleMessageListResponse;
import com.lansarix.heimao.bean.response.SubmitNiceProductOrderResponse;
import com.lansarix.heimao.bean.response.SubmitOrderResponse;
import com.lansarix.heimao.bean.response.SwitchProductAttributeResponse;
import com.lansarix.heimao.bean.response.ValidVersionResponse;
import com.lansarix.heimao.bean.response.WecomeAdvertisingResponse;

import java.util.ArrayList;

import okhttp3.MultipartBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import rx.Observable;

public interface ApiService {
    //发送验证码
    @FormUrlEncoded
    @POST("https://www.shop.example/v2/hmUser/registerSendSMSCode")
    Observable<BaseResponse> registerSendSmsCode(@Field("phoneNumber") String phoneNumber);

    @FormUrlEncoded
    @POST("https://www.shop.example/v2/hmUser/updatePhoneNumberSendCode")
    Observable<BaseResponse> updatePhoneNumberSendCode(@Field("phoneNumber") String phoneNumber);

    /**
     * The request shape is the same as registerSendSmsCode and updatePhoneNumberSendCode. Only the
     * path differs, so swapping one method for another changes which server handler receives the
     * number.
     */
    @FormUrlEncoded
    @POST("https://www.shop.example/v2/hmUser/loginSendSMSCode")
    Observable<BaseResponse> loginSendSmsCode(@Field("phoneNumber") String phoneNumber);

    /**
     * A fourth code sender with the same single phoneNumber field. Its result is parsed into the
     * shared BaseResponse rather than an endpoint-specific bean, so callers read the outcome from
     * that common type.
     */
    @FormUrlEncoded
    @POST("https://www.shop.example/v2/hmUser/sendCode")
    Observable<BaseResponse> sendCode(@Field("phoneNumber") String phoneNumber);

    //首页数据
    @POST("https://www.shop.example/v2/hmSuperiorApi/homePageItemList")
    Observable<HomePageItemListResponse> homePageItemList();

    //欢迎页广告
    @POST("https://www.shop.example/v2/hmSuperiorApi/wecomeAdvertising")
    Observable<WecomeAdvertisingResponse> welcomeAdvertising(@Query("param") String json);

    /**
     * Unlike the form-encoded calls, this puts the string in the URL query string as param,
     * percent-encoded by Retrofit, and sends an empty POST body; welcomeAdvertising,
     * searchTrackInfo and queryCommentInfo work the same way. A null json drops the parameter
     * entirely. insertComment and updateLogo also carry param in the query while their file parts
     * fill the multipart body. OkHttp will not build a multipart body with zero parts, so a
     * comment with no images goes through insertCommentNoImages at the same path.
     */
    @POST("https://www.shop.example/v2/hmUser/validVersion")
    Observable<ValidVersionResponse> validVersion(@Query("param") String json);

    //查询物流信息
    @POST("https://www.shop.example/v2/hmSuperiorApi/searchTrackInfo")
    Observable<LogisticsInfoResponse> searchTrackInfo(@Query("param") String json);

    //查看评论
    @POST("https://www.shop.example/v2/hmUser/queryCommentInfo")
    Observable<QueryCommentInfoResponse> queryCommentInfo(@Query("param") String json);

    //添加评论(有图)
    @Multipart
    @POST("https://www.shop.example/v2/hmUser/insertComment")
    Observable<BaseResponse> insertComment(@Query("param") String json, @Part ArrayList<MultipartBody.Part> files);

    //添加评论(无图)
    @POST("https://www.shop.example/v2/hmUser/insertComment")
    Observable<BaseResponse> insertCommentNoImages(@Query("param") String json);

    //邀请好友
    @FormUrlEncoded
    @POST("https://www.shop.example/v2/share/invite")
    Observable<NewcomerInvitationResponse> inviteNewcomer(@Field("param") String json);

    //更新头像
    @Multipart
    @POST("https://www.shop.example/v2/hmUser/updateLogo")
    Observable<BaseResponse> updateLogo(@Query("param") String json, @Part MultipartBody.Part... files);

    //校验验证码
    @FormUrlEncoded
    @POST("https://www.shop.example/v2/hmUser/verifySMSCode")
    Observable<BaseResponse> verifySmsCode(@Field("param") String json);

    //注册
    @FormUrlEncoded
    @POST("https://www.shop.example/v2/hmUser/register")
    Observable<BaseResponse> register(@Field("param") String json);

    //登录
    @FormUrlEncoded
    @POST("https://www.shop.example/v2/hmUser/login")
    Observable<LoginResponse> login(@Field("param") String json);

    //退出登录
    @FormUrlEncoded
    @POST("https://www.shop.example/v2/hmUser/loginOut")
    Observable<BaseResponse> loginOut(@Field("param") String json);

    //校验手机号
    @FormUrlEncoded
    @POST("https://www.shop.example/v2/hmUser/checkPhoneNummber")
    Observable<LoginResponse> checkPhoneNumber(@Field("param") String json);

    /**
     * Counterpart of checkPhoneNumber with the same LoginResponse result. Here the body is just
     * the phoneNumber field instead of a param string, so the two methods cannot be swapped at a
     * call site without changing what the caller passes.
     */
    @FormUrlEncoded
    @POST("https://www.shop.example/v2/hmUser/checkPhoneNummberByNoLogin")
    Observable<LoginResponse> checkPhoneNumberByNoLogin(@Field("phoneNumber") String phoneNumber);

    //修改手机号
    @FormUrlEncoded
    @POST("https://www.shop.example/v2/hmUser/updatePhoneNumber")
    Observable<LoginResponse> updatePhoneNumber(@Field("param") String json);

    //获取收货地址列表
    @FormUrlEncoded
    @POST("https://www.shop.example/v2/hmUser/getUserAddress")
    Observable<AddressListResponse> getUserAddress(@Field("param") String json);

    //添加收货地址
    @FormUrlEncoded
    @POST("https://www.shop.example/v2/hmUser/addAddress")
    Observable<BaseResponse> addAddress(@Field("param") String json);

    //设置默认收货地址
    @FormUrlEncoded
    @POST("https://www.shop.example/v2/hmUser/setDefaultAddress")
    Observable<BaseResponse> setDefaultAddress(@Field("param") String json);

    //删除收货地址
    @FormUrlEncoded
    @POST("https://www.shop.example/v2/hmUser/deleteAddress")
    Observable<BaseResponse> deleteAddress(@Field("param") String json);

    //编辑地址
    @FormUrlEncoded
    @POST("https://www.shop.example/v2/hmUser/updateAddress")
    Observable<BaseResponse> updateAddress(@Field("param") String json);

    //忘记密码修改密码
    @FormUrlEncoded
    @POST("https://www.shop.example/v2/hmUser/forgetPasswordUpdate")
    Observable<BaseResponse> forgetPasswordUpdate(@Field("param") String json);

    //校验原始密码
    @FormUrlEncoded
    @POST("https://www.shop.example/v2/hmUser/checkPassword")
    Observable<BaseResponse> checkPassword(@Field("param") String json);

    //修改密码
    @FormUrlEncoded
    @POST("https://www.shop.example/v2/hmUser/updatePassword")
    Observable<BaseResponse> updatePassword(@Field("param") String json);

    //获取用户信息
    @FormUrlEncoded
    @POST("https://www.shop.example/v2/hmUser/getUserInfo")
    Observable<LoginResponse> getUserInfo(@Field("param") String json);

    //获取租借产品数据
    @FormUrlEncoded
    @POST("https://www.shop.example/v2/hmInfo/rentHomePage")
    Observable<LeaseMobileResponse> rentHomePage(@Field("param") String json);

    //获取产品详情
    @FormUrlEncoded
    @POST("https://www.shop.example/v2/hmInfo/getProductDetail")
    Observable<ProductDetailResponse> getProductDetail(@Field("param") String json);

    //获取评论列表
    @FormUrlEncoded
    @POST("https://www.shop.example/v2/hmUser/queryComment")
    Observable<AllCommentResponse> queryComment(@Field("param") String json);

    //获取产品属性
    @FormUrlEncoded
    @POST("https://www.shop.example/v2/hmInfo/getProductAttribute")
    Observable<ProductAttributeResponse> getProductAttribute(@Field("param") String json);

    //获取订单列表
    @FormUrlEncoded
    @POST("https://www.shop.example/v2/hmInfo/queryOrderList")
    Observable<OrderListResponse> queryOrderList(@Field("param") String json);

    //获取订单详情
    @FormUrlEncoded
    @POST("https://www.shop.example/v2/hmInfo/getOrderDetail")
    Observable<OrderDetailResponse> getOrderDetail(@Field("param") String json);

    //生成订单
    @FormUrlEncoded
    @POST("https://www.shop.example/v2/hmInfo/submitOrder")
    Observable<SubmitOrderResponse> submitOrder(@Field("param") String param);

    //支付
    @FormUrlEncoded
    @POST("https://www.shop.example/v2/appPay/goPay")
    Observable<AppPayResponse> goPay(@Field("param") String param);

    //租金支付
    @FormUrlEncoded
    @POST("https://www.shop.example/v2/hmInfo/rentPay")
    Observable<SubmitOrderResponse> rentPay(@Field("param") String param);

    //根据属性查询图片以及库存量
    @FormUrlEncoded
    @POST("https://www.shop.example/v2/hmInfo/getQuantityAndPictureByAttribute")
    Observable<SwitchProductAttributeResponse> getQuantityAndPictureByAttribute(@Field("param") String param);

    //确认收货
    @FormUrlEncoded
    @POST("https://www.shop.example/v2/hmInfo/rentSureReceiving")
    Observable<BaseResponse> rentSureReceiving(@Field("param") String param);

    //取消订单
    @FormUrlEncoded
    @POST("https://www.shop.example/v2/hmInfo/rentCancelOrder")
    Observable<BaseResponse> rentCancelOrder(@Field("param") String param);

    //删除订单
    @FormUrlEncoded
    @POST("https://www.shop.example/v2/hmInfo/deleteOrder")
    Observable<BaseResponse> deleteOrder(@Field("param") String param);

    //查询分期付款首页数据
    @FormUrlEncoded
    @POST("https://www.shop.example/v2/hmInfo/queryInstallment")
    Observable<QueryInstallmentResponse> queryInstallment(@Field("param") String param);

    //查询分期付款产品详情
    @FormUrlEncoded
    @POST("https://www.shop.example/v2/hmInfo/queryInstallmentDetail")
    Observable<QueryInstallmentDetailResponse> queryInstallmentDetail(@Field("param") String param);

    /**
     * The result is parsed into MobileResponse, while the companion recommend call below uses
     * RecommendResponse. They are separate POSTs, so a caller that needs both makes two requests
     * and must handle each Observable failing on its own.
     */
    @FormUrlEncoded
    @POST("https://www.shop.example/v2/hmSuperiorApi/superiorHomePage")
    Observable<MobileResponse> superiorHomePage(@Field("param") String param);

    /**
     * Sends the same single param form field as superiorHomePage. No paging arguments appear in
     * the signature, so any paging values must travel inside the param string.
     */
    @FormUrlEncoded
    @POST("https://www.shop.example/v2/hmSuperiorApi/superiorHomePageRecommend")
    Observable<RecommendResponse> superiorHomePageRecommend(@Field("param") String param);

    /**
     * Parsed into the same LoginResponse as login and accomplishPhone, so the same handling can
     * process the result of either sign-in call. The param string is the only input.
     */
    @FormUrlEncoded
    @POST("https://www.shop.example/v2/hmUser/wechatLogin")
    Observable<LoginResponse> wechatLogin(@Field("param") String param);

    /**
     * Also parsed into LoginResponse. From here to the end of the interface, every method sends
     * one param form field, and only the path and response bean vary.
     */
    @FormUrlEncoded
    @POST("https://www.shop.example/v2/hmUser/accomplishPhone")
    Observable<LoginResponse> accomplishPhone(@Field("param") String param);

    //查询热搜记录
    @FormUrlEncoded
    @POST("https://www.shop.example/v2/hmInfo/queryHotRecord")
    Observable<QueryHotSearchResponse> queryHotRecord(@Field("param") String param);

    //查询相关商品
    @FormUrlEncoded
    @POST("https://www.shop.example/v2/hmInfo/queryLinkedGoods")
    Observable<SearchGoodsTextResponse> queryLinkedGoods(@Field("param") String param);

    //查询商品列表
    @FormUrlEncoded
    @POST("https://www.shop.example/v2/hmInfo/searchItem")
    Observable<SearchGoodsResponse> searchItem(@Field("param") String param);

    //关注商品
    @FormUrlEncoded
    @POST("https://www.shop.example/v2/hmSuperiorApi/insertCare")
    Observable<BaseResponse> insertCare(@Field("param") String param);

    //取消关注商品
    @FormUrlEncoded
    @POST("https://www.shop.example/v2/hmSuperiorApi/cancleCare")
    Observable<BaseResponse> cancelCare(@Field("param") String param);

    //我的关注列表查询
    @FormUrlEncoded
    @POST("https://www.shop.example/v2/hmSuperiorApi/myCareList")
    Observable<FollowGoodsListResponse> myCareList(@Field("param") String param);

    //优品确认订单
    @FormUrlEncoded
    @POST("https://www.shop.example/v2/hmSuperiorApi/preOrderInfo")
    Observable<NiceProductConfirmOrderResponse> preOrderInfo(@Field("param") String param);

    //生成订单
    @FormUrlEncoded
    @POST("https://www.shop.example/v2/hmSuperiorApi/submitSuperiorOrder")
    Observable<SubmitNiceProductOrderResponse> submitSuperiorOrder(@Field("param") String param);

    //获取我的优惠券列表
    @FormUrlEncoded
    @POST("https://www.shop.example/v2/hmCoupon/getHmCouponsUserInfoListByUsedTotal")
    Observable<MyCouponListResponse> getHmCouponsUserInfoListByUsedTotal(@Field("param") String param);

    //添加或编辑购物车
    @FormUrlEncoded
    @POST("https://www.shop.example/v2/hmSuperiorApi/addOrEditShopCartInfo")
    Observable<AddOrEditCartResponse> addOrEditShopCartInfo(@Field("param") String param);

    //设置商品是否被选中
    @FormUrlEncoded
    @POST("https://www.shop.example/v2/hmSuperiorApi/shopCartSelStatus")
    Observable<BaseResponse> shopCartSelStatus(@Field("param") String param);

    //查询推荐商品列表
    @FormUrlEncoded
    @POST("https://www.shop.example/v2/hmSuperiorApi/queryRecomGoodsList")
    Observable<RecommendGoodsResponse> queryRecomGoodsList(@Field("param") String param);

    //获取我的购物车列表
    @FormUrlEncoded
    @POST("https://www.shop.example/v2/hmSuperiorApi/queryShopCartList")
    Observable<CartResponse> queryShopCartList(@Field("param") String param);

    //删除购物车中商品
    @FormUrlEncoded
    @POST("https://www.shop.example/v2/hmSuperiorApi/delShopCartInfo")
    Observable<BaseResponse> delShopCartInfo(@Field("param") String param);

    //消息中心查询未读消息
    @FormUrlEncoded
    @POST("https://www.shop.example/v2/hmCoupon/queryUnreadMessage")
    Observable<UnreadMessageResponse> queryUnreadMessage(@Field("param") String param);

    //查询单个消息列表
    @FormUrlEncoded
    @POST("https://www.shop.example/v2/hmCoupon/querySingleMessageList")
    Observable<SingleMessageListResponse> querySingleMessageList(@Field("param") String param);

    //查询活动消息列表
    @FormUrlEncoded
    @POST("https://www.shop.example/v2/hmCoupon/queryActivityMessageList")
    Observable<ActivityMessageListResponse> queryActivityMessageList(@Field("param") String param);
}
