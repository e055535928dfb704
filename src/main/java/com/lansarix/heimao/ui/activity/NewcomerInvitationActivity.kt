/*
 * Fetches a newcomer invitation from the API and lets the user share it to WeChat friends or
 * Moments. initData stores the response only when its code is "200", and both share buttons read
 * that stored field, so a tap before a successful reply passes null to ShareHelper. onDestroy
 * releases the Umeng share API.
 */
package com.lansarix.heimao.ui.activity

import com.lansarix.heimao.R
import com.lansarix.heimao.api.share.ShareHelper
import com.lansarix.heimao.bean.response.NewcomerInvitationResponse
import com.lansarix.heimao.net.ApiClient
import com.lansarix.heimao.tools.LogUtils
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlinx.android.synthetic.main.activity_newcomer_invitation.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import rx.Subscriber

class NewcomerInvitationActivity : BaseActivity() {

    /**
     * Stays null until a response with code "200" arrives; any other reply leaves the earlier
     * value in place.
     */
    private var invitationResponse: NewcomerInvitationResponse? = null

    override fun setLayout() {
        setContentView(R.layout.activity_newcomer_invitation)
    }

    override fun setupTitleBar() {
        bindTitleBarViews()
        setTitleText("\u65b0\u4eba\u9080\u8bf7")
    }

    override fun initListeners() {
        ll_share_wechat.onClick {
            ShareHelper.shareInvitation(activity, SHARE_MEDIA.WEIXIN, invitationResponse)
        }
        ll_share_circle.onClick {
            ShareHelper.shareInvitation(activity, SHARE_MEDIA.WEIXIN_CIRCLE, invitationResponse)
        }
    }

    override fun initData() {
        ApiClient.queryNewcomerInvitation(this, object : Subscriber<NewcomerInvitationResponse>() {
            fun handleResponse(response: NewcomerInvitationResponse?) {
                // With ?., a null response compares unequal to "200" and is dropped.
                if (response?.code == "200") {
                    invitationResponse = response
                }
            }

            override fun onCompleted() {
            }

            // Errors are only logged, so the stored response keeps its earlier value.
            override fun onError(e: Throwable?) {
                LogUtils.logInfo("newcomerInvitation: ${e?.message}")
            }

            override fun onNext(t: NewcomerInvitationResponse?) {
                handleResponse(t)
            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after the base teardown and releases the share API obtained for this activity.
        UMShareAPI.get(this).release()
    }

}
