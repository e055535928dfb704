/*
 * Shows a message center with three entries: activity messages at 0, personal messages at 1 and
 * the customer-service chat at 2. initData builds the adapter over messageTypes and starts four
 * asynchronous loads. Each callback writes a count or a preview text into its entry, then passes
 * the whole list back with replaceData. The two server responses are kept in fields so a tap can
 * forward them to the detail screen. onRestart repeats all four loads so the counts and previews
 * are refreshed when the user comes back.
 */
package com.lansarix.heimao.ui.activity

import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lansarix.heimao.App
import com.lansarix.heimao.R
import com.lansarix.heimao.bean.MessageType
import com.lansarix.heimao.bean.request.MessageListRequest
import com.lansarix.heimao.bean.response.ActivityMessageListResponse
import com.lansarix.heimao.bean.response.SingleMessageListResponse
import com.lansarix.heimao.common.CommonData
import com.lansarix.heimao.net.ApiClient
import com.lansarix.heimao.tools.Navigator
import com.lansarix.heimao.ui.adapter.MessageAdapter
import com.meiqia.core.MQManager
import com.meiqia.core.bean.MQMessage
import com.meiqia.core.callback.OnGetMessageListCallback
import kotlinx.android.synthetic.main.activity_message.*
import org.jetbrains.anko.startActivity
import rx.Subscriber

class MessageActivity : BaseActivity(), BaseQuickAdapter.OnItemClickListener {
    private var adapter: MessageAdapter? = null
    private var activityMessageResponse: ActivityMessageListResponse? = null
    private var singleMessageResponse: SingleMessageListResponse? = null
    /**
     * Entries are edited in place by index 0, 1 and 2, so the list must hold at least three items;
     * this same list is given to the adapter at construction and on every replaceData.
     */
    private val messageTypes: ArrayList<MessageType> = CommonData.instance.messageTypes

    // Entry 2 of the list is the customer-service chat
    private fun loadMeiqiaUnreadCount() {
        MQManager.getInstance(activity).getUnreadMessages(object : OnGetMessageListCallback {
            override fun onSuccess(chats: MutableList<MQMessage>?) {
                // A null chat list sets the count to null rather than 0; three unread chats give a
                // count of 3.
                messageTypes[2].message_count = chats?.size
                adapter?.replaceData(messageTypes)
            }

            // A failure leaves entry 2's count as it was.
            override fun onFailure(code: Int, message: String?) {
            }
        })
    }

    // Shows the latest chat message as the preview text of entry 2
    private fun loadMeiqiaMessageContent() {
        // The server lookup and the database lookup both start with the current time and the same
        // arguments. Both callbacks write entry 2's preview, so whichever finishes last decides
        // the text shown.
        MQManager.getInstance(this).getMQMessageFromService(
                System.currentTimeMillis(), 1, object : OnGetMessageListCallback {
            override fun onSuccess(messages: MutableList<MQMessage>) {
                // Only the first returned message is used; an empty list or blank content keeps
                // the previous preview.
                if (messages.isNotEmpty()) {
                    val messageContent = messages[0].content
                    if (!TextUtils.isEmpty(messageContent)) {
                        messageTypes[2].message_content = messageContent
                        adapter?.replaceData(messageTypes)
                    }
                }
            }

            override fun onFailure(code: Int, message: String?) {

            }
        })
        MQManager.getInstance(this).getMQMessageFromDatabase(
                System.currentTimeMillis(), 1, object : OnGetMessageListCallback {
            override fun onFailure(code: Int, message: String?) {
            }

            override fun onSuccess(messages: MutableList<MQMessage>) {
                if (messages.isNotEmpty()) {
                    val messageContent = messages[0].content
                    if (!TextUtils.isEmpty(messageContent)) {
                        messageTypes[2].message_content = messageContent
                        adapter?.replaceData(messageTypes)
                    }
                }
            }

        })
    }

    private fun loadActivityMessages() {
        val request = MessageListRequest(1, 5, 0)
        ApiClient.queryActivityMessageList(activity, request,
                object : Subscriber<ActivityMessageListResponse>() {

                    override fun onCompleted() {

                    }

                    override fun onError(e: Throwable?) {

                    }

                    override fun onNext(response: ActivityMessageListResponse?) {
                        // The code is compared as a string. A match also proves response is
                        // non-null, so the lines below need no null checks. Any other code leaves
                        // entry 0 and the stored response unchanged.
                        if (response?.code == "200") {
                            // Kept so that a tap on entry 0 can hand this data to
                            // PreferentialActivity.
                            activityMessageResponse = response
                            messageTypes[0].message_count = response.unReadCount
                            // An empty or null info list sets the preview to null.
                            messageTypes[0].message_content = response.info?.firstOrNull()?.title
                            adapter?.replaceData(messageTypes)
                        }
                    }
                })
    }

    private fun loadSingleMessages() {
        val request = MessageListRequest(1, 5, 0)
        ApiClient.querySingleMessageList(activity, request,
                object : Subscriber<SingleMessageListResponse>() {

                    override fun onCompleted() {

                    }

                    override fun onError(e: Throwable?) {

                    }

                    override fun onNext(response: SingleMessageListResponse?) {
                        // Same handling as the activity list, but for entry 1; the stored response
                        // goes to SelfMessageActivity.
                        if (response?.code == "200") {
                            singleMessageResponse = response
                            messageTypes[1].message_count = response.unReadCount
                            messageTypes[1].message_content = response.info?.firstOrNull()?.title
                            adapter?.replaceData(messageTypes)
                        }
                    }
                })
    }

    override fun setLayout() {
        setContentView(R.layout.activity_message)
    }

    override fun setupTitleBar() {
        bindTitleBarViews()
        setTitleResource(R.string.message)
        rv_message.layoutManager = LinearLayoutManager(this)
        // adapter is only created in initData; if this runs first, the RecyclerView is given null
        // and shows nothing.
        rv_message.adapter = adapter
    }

    override fun initListeners() {
        adapter?.setOnItemClickListener(this)
    }

    override fun initData() {
        // A callback that arrives while adapter is still null only updates messageTypes; the new
        // values show up once the adapter is built over the same list.
        adapter = MessageAdapter(this, messageTypes)
        loadActivityMessages()
        loadSingleMessages()
        loadMeiqiaUnreadCount()
        loadMeiqiaMessageContent()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        MQManager.getInstance(this).e()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Positions follow the order of messageTypes; any position above 2 does nothing.
        when (position) {
            0 -> {
                if (activityMessageResponse == null) {
                    startActivity<PreferentialActivity>()
                } else {
                    // The response is passed as an extra only after a load has succeeded;
                    // otherwise the screen opens with no data.
                    startActivity<PreferentialActivity>("key_activity_message_data" to activityMessageResponse!!)
                }
            }
            1 -> {
                MQManager.getInstance(this).f()
                if (singleMessageResponse == null) {
                    startActivity<SelfMessageActivity>()
                } else {
                    startActivity<SelfMessageActivity>("key_self_message_data" to singleMessageResponse!!)
                }
            }
            2 -> {
                Navigator.startMeiqiaChat(this)
            }
        }
    }

    override fun onRestart() {
        super.onRestart()
        MQManager.getInstance(this).e()
        App.registerUnreadListener(this)
        // All four sources are reloaded, so anything read on a detail screen is reflected in the
        // counts.
        loadActivityMessages()
        loadSingleMessages()
        loadMeiqiaUnreadCount()
        loadMeiqiaMessageContent()
    }
}
