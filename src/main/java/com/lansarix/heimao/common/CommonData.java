/*
 * Builds the app's fixed UI data once, when the class loads: guide-page image ids, goods-detail
 * and message tab titles, three message types, and two FAQ lists where each entry pairs a title
 * string with one detail string. The static block creates the single instance, whose constructor
 * stores itself in instance and fills the static lists. The getters then hand back those same list
 * objects, so callers reach everything through CommonData.instance and share one copy.
 */
package com.lansarix.heimao.common;

import com.lansarix.heimao.R;
import com.lansarix.heimao.bean.CommonIssue;
import com.lansarix.heimao.bean.MessageType;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Description: 程序中的通用数据
 */

public final class CommonData {

    // 该类对象
    public static CommonData instance = null;

    // 引导页图片
    private static List<Integer> guideImages;

    // 商品详情Tab
    private static List<Integer> goodsTabs;

    // 消息类型
    private static ArrayList<MessageType> messageTypes;

    // 消息Tab
    private static List<Integer> messageTabs;

    // 常见问题
    private static ArrayList<CommonIssue> commonIssues;

    // 租赁手机的常见问题
    private static ArrayList<CommonIssue> leaseCommonIssues;

    static {
        // Static initializers run in source order, so this block must stay below the instance =
        // null initializer; placed above it, that initializer would run second and wipe the
        // reference the constructor sets. Any first read of CommonData.instance triggers class
        // loading and so sees a filled object.
        new CommonData();
    }

    /**
     * Private, so the static block's call is the only construction; the constructor assigns static
     * fields, so any further call would replace every shared list.
     */
    private CommonData() {
        instance = this;
        // listOf gives a list Kotlin treats as read-only, whereas the arrayListOf lists below are
        // mutable ArrayLists; element order here is the order of the four guide images.
        guideImages = CollectionsKt.listOf(R.mipmap.icon_guide_1, R.mipmap.icon_guide_2, R.mipmap.icon_guide_3, R.mipmap.icon_guide_4);

        goodsTabs = CollectionsKt.listOf(R.string.goods_detail, R.string.goods_faq);
        // Each MessageType gets an icon, a title, a placeholder line and a trailing 0; the getter
        // returns this ArrayList itself, so a caller that edits an entry changes what every other
        // caller sees.
        messageTypes = CollectionsKt.arrayListOf(
                new MessageType(R.mipmap.icon_message_yh, "优惠活动", "目前还没有优惠活动", 0),
                new MessageType(R.mipmap.icon_message_gr, "个人消息", "还没有任何个人消息", 0),
                new MessageType(R.mipmap.icon_message_kf, "客服消息", "查看与客服的沟通记录", 0));
        messageTabs = CollectionsKt.listOf(R.string.preferential_activity, R.string.self_message, R.string.custom_service_message);
        // Eight entries; title_n is paired with detail_n and each entry holds exactly one detail,
        // so adding a question means adding a new title and detail string pair.
        commonIssues = CollectionsKt.arrayListOf(
                new CommonIssue(R.string.about_nice_product_common_issue_title_1, CollectionsKt.arrayListOf(new CommonIssue.CommonIssueDetail(R.string.about_nice_product_common_issue_detail_1))),
                new CommonIssue(R.string.about_nice_product_common_issue_title_2, CollectionsKt.arrayListOf(new CommonIssue.CommonIssueDetail(R.string.about_nice_product_common_issue_detail_2))),
                new CommonIssue(R.string.about_nice_product_common_issue_title_3, CollectionsKt.arrayListOf(new CommonIssue.CommonIssueDetail(R.string.about_nice_product_common_issue_detail_3))),
                new CommonIssue(R.string.about_nice_product_common_issue_title_4, CollectionsKt.arrayListOf(new CommonIssue.CommonIssueDetail(R.string.about_nice_product_common_issue_detail_4))),
                new CommonIssue(R.string.about_nice_product_common_issue_title_5, CollectionsKt.arrayListOf(new CommonIssue.CommonIssueDetail(R.string.about_nice_product_common_issue_detail_5))),
                new CommonIssue(R.string.about_nice_product_common_issue_title_6, CollectionsKt.arrayListOf(new CommonIssue.CommonIssueDetail(R.string.about_nice_product_common_issue_detail_6))),
                new CommonIssue(R.string.about_nice_product_common_issue_title_7, CollectionsKt.arrayListOf(new CommonIssue.CommonIssueDetail(R.string.about_nice_product_common_issue_detail_7))),
                new CommonIssue(R.string.about_nice_product_common_issue_title_8, CollectionsKt.arrayListOf(new CommonIssue.CommonIssueDetail(R.string.about_nice_product_common_issue_detail_8))));
        // Five lease-phone questions, built the same way as commonIssues.
        leaseCommonIssues = CollectionsKt.arrayListOf(
                new CommonIssue(R.string.about_lease_mobile_common_issue_title_1, CollectionsKt.arrayListOf(new CommonIssue.CommonIssueDetail(R.string.about_lease_mobile_common_issue_detail_1))),
                new CommonIssue(R.string.about_lease_mobile_common_issue_title_2, CollectionsKt.arrayListOf(new CommonIssue.CommonIssueDetail(R.string.about_lease_mobile_common_issue_detail_2))),
                new CommonIssue(R.string.about_lease_mobile_common_issue_title_3, CollectionsKt.arrayListOf(new CommonIssue.CommonIssueDetail(R.string.about_lease_mobile_common_issue_detail_3))),
                new CommonIssue(R.string.about_lease_mobile_common_issue_title_4, CollectionsKt.arrayListOf(new CommonIssue.CommonIssueDetail(R.string.about_lease_mobile_common_issue_detail_4))),
                new CommonIssue(R.string.about_lease_mobile_common_issue_title_5, CollectionsKt.arrayListOf(new CommonIssue.CommonIssueDetail(R.string.about_lease_mobile_common_issue_detail_5))));
    }

    /**
     * Returns the stored list, not a copy.
     */
    public final List<Integer> getGuideImages() {
        return guideImages;
    }

    public final List<Integer> getGoodsTabs() {
        return goodsTabs;
    }

    public final ArrayList<MessageType> getMessageTypes() {
        return messageTypes;
    }

    public final List<Integer> getMessageTabs() {
        return messageTabs;
    }

    public final ArrayList<CommonIssue> getCommonIssues() {
        return commonIssues;
    }

    public final ArrayList<CommonIssue> getLeaseCommonIssues() {
        return leaseCommonIssues;
    }
}
