/*
 * An Android screen where the user rates an order item from one to five stars, writes text,
 * attaches up to six images and submits it all as a multipart upload. initData reads the order and
 * index from the intent, collects the star views and builds the image adapter, seeded with an
 * add-button entry; setupTitleBar fills the goods views and attaches that adapter, so it needs
 * orderData and commentAdapter already set. Images arrive in onActivityResult from the picker or
 * the large-image screen and pass through setImages into the adapter. submitComment uploads only
 * the chosen-image entries.
 */
package com.lansarix.heimao.ui.activity

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lansarix.heimao.R
import com.lansarix.heimao.bean.OrderCommentData
import com.lansarix.heimao.bean.OrderCommentImage
import com.lansarix.heimao.bean.request.OrderCommentRequest
import com.lansarix.heimao.net.ApiClient
import com.lansarix.heimao.net.MultipartHelper
import com.lansarix.heimao.tools.BackPressHelper
import com.lansarix.heimao.tools.BitmapUtils
import com.lansarix.heimao.tools.CommentImageHelper
import com.lansarix.heimao.tools.ImageFileUtils
import com.lansarix.heimao.tools.PermissionDialogHelper
import com.lansarix.heimao.tools.PermissionHelper
import com.lansarix.heimao.tools.TipTextHelper
import com.lansarix.heimao.ui.adapter.CommentChooseImageAdapter
import com.facebook.drawee.view.SimpleDraweeView
import com.statusbar.util.StatusBarUtil
import me.nereo.multi_image_selector.MultiImageSelector
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.toast
import java.io.File

/**
 * 订单评论页
 */
class OrderCommentActivity : BaseActivity(), BaseQuickAdapter.OnItemClickListener {

    private var orderData: OrderCommentData? = null
    private var commentAdapter: CommentChooseImageAdapter? = null
    private var currentIndex = 0

    private val starViews = ArrayList<ImageView>()
    private var imageList: ArrayList<OrderCommentImage> = ArrayList()
    /**
     * Defaults to five, so five stars are sent if no star is tapped.
     */
    private var rating = 5
    /**
     * Both codes equal 1, but RESULT_OK is -1, so onActivityResult tells the large-image screen's
     * return apart by resultCode, not requestCode.
     */
    private val choosePicRequestCode = 1
    private val largeImageResultCode = 1
    private val maxImageCount = 6

    override fun setLayout() {
        setContentView(R.layout.activity_order_comment)
        StatusBarUtil.setDarkMode(this)
    }

    override fun setupTitleBar() {
        bindTitleBarViews()
        setTitleText("评价")
        val goodsNameText = findViewById(R.id.tv_goods_name) as TextView
        // The !! operators make this throw unless orderData, with its manyColor and title, was set
        // by initData.
        TipTextHelper.setHighlightText(this, goodsNameText, orderData?.manyColor!!, orderData?.title!!,
                11.0f, 14, 5)
        val goodsImg = findViewById(R.id.sdv_goods_img) as SimpleDraweeView
        goodsImg.setImageURI(orderData?.pictureUrl)
        val rvImg = findViewById(R.id.rv_img_list) as RecyclerView
        // Four thumbnails per row.
        rvImg.layoutManager = GridLayoutManager(activity, 4)
        rvImg.adapter = commentAdapter
    }

    override fun initListeners() {
        findViewById<ImageView>(R.id.iv_star_1).onClick { setRating(1) }
        findViewById<ImageView>(R.id.iv_star_2).onClick { setRating(2) }
        findViewById<ImageView>(R.id.iv_star_3).onClick { setRating(3) }
        findViewById<ImageView>(R.id.iv_star_4).onClick { setRating(4) }
        findViewById<ImageView>(R.id.iv_star_5).onClick { setRating(5) }

        findViewById<TextView>(R.id.tv_commit).onClick {
            submitComment()
        }
    }

    override fun initData() {
        currentIndex = intent.extras.getInt("key_current_index")
        orderData = intent.extras.getParcelable<OrderCommentData>("key_order_item_object")

        // Added in star order, because setRating compares each list index with the rating.
        starViews.add(findViewById(R.id.iv_star_1))
        starViews.add(findViewById(R.id.iv_star_2))
        starViews.add(findViewById(R.id.iv_star_3))
        starViews.add(findViewById(R.id.iv_star_4))
        starViews.add(findViewById(R.id.iv_star_5))

        // The list starts with only the add-button placeholder, which the adapter shows as the
        // tile that opens the picker.
        CommentImageHelper.addAddButtonImage(imageList)

        commentAdapter = CommentChooseImageAdapter(activity, imageList)
        commentAdapter?.setOnItemClickListener(this)
    }

    private fun setRating(newRating: Int) {
        rating = newRating
        // For example, setRating(3) fills indices 0 to 2 and leaves indices 3 and 4 empty.
        starViews.forEachIndexed { index, imageView ->
            imageView.setImageResource(if (index < rating) R.mipmap.icon_comment_star_pre else R.mipmap.icon_comment_star)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == choosePicRequestCode) {
                val selected = data?.getStringArrayListExtra("select_result")
                // New paths are appended to the current list, the placeholder is then stripped,
                // and setImages recompresses every remaining entry, earlier ones included.
                imageList.addAll(CommentImageHelper.toCommentImages(selected))

                imageList = CommentImageHelper.removePlaceholderImages(imageList)
                setImages(imageList, false)
            }
        } else if (resultCode == largeImageResultCode) {
            // The large-image screen returns the paths that remain, and these replace the list
            // uncompressed.
            val imageUrls = data?.getStringArrayListExtra("key_image_list")
            setImages(CommentImageHelper.toCommentImages(imageUrls), true)
        }
    }

    private fun setImages(images: ArrayList<OrderCommentImage>?, syncImage: Boolean) {
        images?.let {
            imageList = it
            if (!syncImage) {
                // Each entry is compressed at quality 75 into a new cache file, and the list slot
                // then points at that file as a chosen image.
                for (i in 0 until it.size) {
                    val originPath = it[i].imageUrl
                    val compressPath = ImageFileUtils.buildCacheImagePath(activity)
                    BitmapUtils.compressImage(originPath, compressPath, 75)
                    imageList[i] = OrderCommentImage(compressPath, OrderCommentImage.CHOOSE_IMAGE)
                }
            }
        }

        // The add button is appended only below six images: five images give six tiles, six give
        // none. On null input the current list keeps its entries and still gets the button.
        if (images == null || images.size < maxImageCount) {
            CommentImageHelper.addAddButtonImage(imageList)
        }

        commentAdapter?.setNewData(imageList)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val itemType = adapter?.getItemViewType(position)
        if (itemType != null && itemType == OrderCommentImage.ADD_IMAGE) {
            if (PermissionHelper.checkAndRequestPermissions(this)) {
                // The list holds the add button, so this count is the number of free slots. For
                // example, two photos plus the button give 6 + 1 - 3 = 4.
                MultiImageSelector.create().count(maxImageCount + 1 - imageList.size).start(this, choosePicRequestCode)
            }
        } else {
            val imageIntent = Intent(context, CommentLargeImageActivity::class.java)
            // The position indexes the full list, and any add-button entry's URL is passed along
            // with the photos.
            imageIntent.putExtra("key_current_index", position)
            val imageUrls = imageList.map { it.imageUrl }
            imageIntent.putStringArrayListExtra("key_image_list", ArrayList(imageUrls))
            // This uses the picker's request code, and onActivityResult routes the reply by its
            // resultCode.
            startActivityForResult(imageIntent, choosePicRequestCode)
        }
    }

    private fun submitComment() {
        val contentEdit = findViewById(R.id.et_comment_content) as EditText
        // Text is trimmed first, so text of only whitespace counts as empty.
        val content = contentEdit.text.toString().trim()
        if (TextUtils.isEmpty(content)) {
            toast("评价内容不能为空")
            return
        }
        // The 500-character limit applies to the trimmed text.
        if (content.length > 500) {
            toast("评论字数不能大于500个")
            return
        }

        val commentRequest = OrderCommentRequest(orderData?.type, orderData?.orderId, rating, content,
                arrayListOf(OrderCommentRequest.GrmId(orderData?.grmId)))

        // Only chosen images become file parts, so the add-button placeholder is never uploaded.
        val fileImages = imageList.filter { it.itemType == OrderCommentImage.CHOOSE_IMAGE }
        val imagesPart = ArrayList(fileImages.map {
            // Every image goes under the same form field name, "files".
            MultipartHelper.createFilePart("files", File(it.imageUrl))
        })

        ApiClient.insertComment(this, commentRequest, imagesPart)
    }

    fun getCurrentIndex(): Int {
        return currentIndex
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>,
                                            grantResults: IntArray) {
        // an interrupted permission request delivers empty results
        if (requestCode == 0 && grantResults.isNotEmpty()) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                MultiImageSelector.create().count(maxImageCount + 1 - imageList.size).start(this, choosePicRequestCode)
            } else {
                PermissionDialogHelper.showSettingsDialog(this, getString(R.string.permission_camera_external_storage))
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onBackPressed() {
        // The helper runs after the default back handling has started finishing the activity.
        super.onBackPressed()
        BackPressHelper.handleBackPress(this)
    }
}
