/*
 * Shows a chat's media messages full-screen in a swipeable pager, with image saving to the gallery
 * and downloads of larger images, snapshots and video files started on demand. onCreate reads the
 * launch extras packed by createIntent, gets VisualizationViewModel from the injected factory and
 * starts the pager with one item built from those extras. The view model's message list then
 * replaces that item, sorted by time. The adapter tags each page view with its message id and
 * path. setPrimaryItem asks the view model for downloads, and each downloaded signal calls
 * notifyDataSetChanged so getItemPosition can load the new path into the page that still lacks
 * one.
 */
package com.zenrovel.exyj.chat.activity

import android.app.AlertDialog
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.PagerAdapter
import butterknife.BindView
import butterknife.ButterKnife
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.zenrovel.exyj.chat.vm.VisualizationViewModel
import com.zenrovel.exyj.viewmodel.ViewModelFactory
import com.tencent.imsdk.TIMImageElem
import com.tencent.imsdk.TIMImageType
import com.tencent.imsdk.TIMVideoElem
import com.tencent.qcloud.exyj.R
import com.tencent.qcloud.exyj.uikit.component.photoview.OnPhotoTapListener
import com.tencent.qcloud.exyj.uikit.component.photoview.PhotoView
import com.tencent.qcloud.exyj.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.exyj.uikit.modules.message.MessageInfo
import com.tencent.qcloud.exyj.uikit.utils.ImageUtil
import com.tencent.qcloud.exyj.uikit.utils.ScreenUtil
import com.tencent.qcloud.exyj.uikit.utils.TUIKitConstants
import com.tencent.qcloud.exyj.views.MyViewPager
import dagger.android.support.DaggerAppCompatActivity
import java.io.BufferedOutputStream
import java.io.File
import java.util.LinkedList
import javax.inject.Inject
import kotlin.math.abs

/**
 * Holds the pager and its adapter, and turns view model events into UI actions: page refresh,
 * gallery save and finishing.
 */
class VisualizationActivity : DaggerAppCompatActivity() {
    /**
     * Built in onCreate before subscribeUI runs, because every observer writes to it and a
     * lateinit read before assignment throws.
     */
    private lateinit var pagerAdapter: VisualPagerAdapter

    /**
     * Filled by the injection that DaggerAppCompatActivity performs during onCreate, so it is
     * ready before the view model is requested.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    /**
     * Bound by ButterKnife.bind, so it can only be used after setContentView and bind have run.
     */
    @BindView(R.id.visualization_pager)
    lateinit var pager: MyViewPager

    @BindView(R.id.progress_bar)
    lateinit var progressBar: ProgressBar

    private lateinit var visualizationViewModel: VisualizationViewModel


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Full-screen is set before the content view is inflated, so the layout is measured
        // without a status bar.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        //read from argument extra
        setContentView(R.layout.activity_visualization)
        // Must follow setContentView, since the bound views are looked up in the inflated layout.
        ButterKnife.bind(this)
        visualizationViewModel =
            ViewModelProviders.of(this, viewModelFactory).get(VisualizationViewModel::class.java)
        // Chat info is optional; without it the view model is not asked for the chat's messages
        // and the pager keeps only the initial item.
        val chatInfo: ChatInfo? = intent?.extras?.getSerializable(CHAT_INFO) as? ChatInfo
        if (chatInfo != null)
            visualizationViewModel.updateImageMessages(chatInfo)

        // Falls back to the image type both when the key is missing and when there are no extras
        // at all.
        val messageType = intent?.extras?.getInt(MESSAGE_TYPE, MessageInfo.MSG_TYPE_IMAGE)
            ?: MessageInfo.MSG_TYPE_IMAGE
        val messageId = intent?.extras?.getString(MESSAGE_ID)

        val initPath = intent?.extras?.getString(INIT_PATH)
        val initUri = intent?.extras?.getParcelable<Uri>(INIT_URI)

        // The adapter starts with the tapped item alone, so something is shown before the view
        // model delivers the full list.
        pagerAdapter =
            VisualPagerAdapter(
                this,
                visualizationViewModel,
                messageType,
                messageId,
                initPath,
                initUri
            )
        pager.adapter = pagerAdapter

        // Observers start only after the adapter exists, because each of them writes to it.
        subscribeUI()

    }


    /**
     * Connects each view model stream to the adapter or the activity, scoped to this activity's
     * lifecycle.
     */
    private fun subscribeUI() {
        visualizationViewModel.visualizationMessageObservable
            .observe(this, Observer {
                // Messages are ordered by ascending msgTime before they replace the adapter's
                // list, so paging goes from oldest to newest.
                pagerAdapter.updateMessage(it?.sortedBy {
                    it.msgTime
                })
            })

        // notifyDataSetChanged makes the pager call getItemPosition for each live view, and that
        // is where a freshly downloaded path is loaded into its page.
        visualizationViewModel.downloadedObservable.observe(this, Observer {
            pagerAdapter.notifyDataSetChanged()
        })

        visualizationViewModel.isLoadingObservable.observe(this, Observer {
            if (it == true) {
                // loading state is not shown
            }
        })

        // Writes the given message's image into the shared image collection as a JPEG.
        visualizationViewModel.savedImageObservable.observe(this, object : Observer<MessageInfo?> {
            override fun onChanged(t: MessageInfo?) {
                t?.apply {
                    // Nothing is saved when the message has no local file to decode.
                    if (dataPath.isNullOrBlank())
                        return

                    try {
                        // A gallery row is inserted first to get a target Uri; title is the
                        // sender, display name the message id, and description the extra when it
                        // is a String.
                        val savedImgUri =
                            contentResolver.insert(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                ContentValues().apply {
                                    put(MediaStore.Images.Media.TITLE, fromUser)
                                    put(MediaStore.Images.Media.DISPLAY_NAME, id)
                                    put(
                                        MediaStore.Images.Media.DESCRIPTION,
                                        extra as? String ?: "Exyj image Download"
                                    )
                                    put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                                    put(
                                        MediaStore.Images.Media.DATE_ADDED,
                                        System.currentTimeMillis()
                                    )
                                    put(
                                        MediaStore.Images.Media.DATE_TAKEN,
                                        System.currentTimeMillis()
                                    )
                                })

                        // Glide decodes the local file into a bitmap off the main thread and calls
                        // back when ready; the bytes are written only if the row was created.
                        if (savedImgUri != null)
                            Glide.with(this@VisualizationActivity).asBitmap()
                                .load(dataPath)
                                .into(object : SimpleTarget<Bitmap>() {
                                    override fun onResourceReady(
                                        resource: Bitmap?,
                                        transition: Transition<in Bitmap>?
                                    ) {
                                        // use closes the stream after the JPEG is written at
                                        // quality 100, and the toast appears once compression has
                                        // run.
                                        BufferedOutputStream(contentResolver.openOutputStream(savedImgUri))
                                            .use { saved ->
                                                resource?.compress(
                                                    Bitmap.CompressFormat.JPEG,
                                                    100,
                                                    saved
                                                )
                                                Toast.makeText(
                                                    this@VisualizationActivity,
                                                    getString(R.string.save_image_to_gallery),
                                                    Toast.LENGTH_LONG
                                                ).show()
                                            }
                                    }
                                })
                    } catch (e: Exception) {

                    }

                }
            }
        })
        // Closes the viewer only when getContentIfNotHandled yields true.
        visualizationViewModel.exitEvent.observe(this, Observer {
            if (it?.getContentIfNotHandled() == true)
                finish()
        })
    }

    /**
     * Pager adapter over a list of messages, where each page view is its own key object and
     * carries the message id and shown path as view tags.
     */
    class VisualPagerAdapter(
        private val context: Context,
        val visualizationViewModel: VisualizationViewModel,
        msgType: Int,
        id: String?,
        path: String?,
        uri: Uri?
    ) : PagerAdapter() {

        private val layoutInflater = LayoutInflater.from(context)
        /**
         * Positions index into this list, and indexed access on a LinkedList walks the nodes, so
         * lookups cost grow with list size.
         */
        private val messageList = LinkedList<MessageInfo>()

        /**
         * Seeds the list with one message built from the launch extras; for an image, the
         * original-size file is used when it already exists on disk.
         */
        init {
            val info = MessageInfo()
            info.id = id
            info.msgType = msgType
            info.dataPath = path
            info.dataUri = uri
            if (msgType == MessageInfo.MSG_TYPE_IMAGE) {

                // The download directory and the next two characters are removed from the path,
                // then the original's type value and an underscore are put back in front; for
                // example dir + "1_abc" gives imgName "abc" and the original path dir + Original
                // value + "_abc".
                val imgName = path?.removePrefix(TUIKitConstants.IMAGE_DOWNLOAD_DIR)?.substring(2)
                val original = TUIKitConstants.IMAGE_DOWNLOAD_DIR + "${TIMImageType.Original.value()}_" + imgName
                if (File(original).exists())
                    info.dataPath = original
            }
            messageList.add(info)
        }


        /**
         * Inflates a photo page for every type except video, and a video page with a cover image
         * for video.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val messageInfo = messageList[position]

            if (messageInfo.msgType != MessageInfo.MSG_TYPE_VIDEO) {
                val photoView =
                    layoutInflater.inflate(R.layout.exyj_view_photo, container, false)
                val imageView =
                    photoView.findViewById<PhotoView>(com.iwf.photopicker.R.id.photo_view)
                // These tags let getItemPosition find the message for this view and tell whether a
                // path has been loaded into it yet.
                photoView.setTag(R.id.visualization_view_tag, messageInfo.id)
                photoView.setTag(R.id.visualization_path_tag, messageInfo.dataPath)

                // A local path is preferred; the Uri is used when no path is known.
                val path = messageInfo.dataPath ?: messageInfo.dataUri

                Glide.with(photoView.context).load(path).into(imageView)

                // A single tap on the photo asks the view model to exit, which ends in finish
                // through exitEvent.
                imageView?.setOnPhotoTapListener(object : OnPhotoTapListener {
                    override fun onPhotoTap(view: ImageView?, x: Float, y: Float) {
                        visualizationViewModel.exit()
                    }
                })
                container.addView(photoView)
                return photoView
            } else {
                val videoView =
                    layoutInflater.inflate(R.layout.exyj_view_video, container, false)

                val imageView =
                    videoView.findViewById<ImageView>(com.iwf.photopicker.R.id.photo_view)
                videoView.setTag(R.id.visualization_view_tag, messageInfo.id)
                videoView.setTag(R.id.visualization_path_tag, messageInfo.dataPath)

                // The video page shows the message's dataPath as a still cover until playback
                // starts.
                Glide.with(videoView.context).load(messageInfo.dataPath).into(imageView)


                container.addView(videoView)

                return videoView
            }
        }

        /**
         * Releases a page: clears Glide's request on its image view, stops video playback for
         * video pages, then removes the view from the container.
         */
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            val messageInfo = messageList[position]
            when (messageInfo.msgType) {
                MessageInfo.MSG_TYPE_IMAGE -> {
                    val itemView = obj as? View
                    itemView?.apply {
                        findViewById<PhotoView>(com.iwf.photopicker.R.id.photo_view)?.let {
                            Glide.with(it.context).clear(it)
                        }
                        container.removeView(this)
                    }
                }
                MessageInfo.MSG_TYPE_VIDEO -> {
                    val itemView = obj as? View
                    itemView?.apply {
                        findViewById<ImageView>(com.iwf.photopicker.R.id.photo_view)?.let {
                            Glide.with(it.context).clear(it)
                        }
                        findViewById<VideoView>(com.iwf.photopicker.R.id.video_play_view)?.apply {
                            stopPlayback()

                        }
                        container.removeView(this)
                    }
                }
                else -> {
                    val itemView = obj as? View
                    itemView?.let(container::removeView)
                }
            }
        }

        /**
         * instantiateItem returns the page view itself, so identity of the view and the key is the
         * whole test.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }

        override fun getCount() = messageList.size

        //当调用notifyDataSetChanged()时此方法也会被调用，此处更新时以id为准，
        //message 的 timMessage是否第一次接收到消息
        //后续更新在setPrimaryItem之中进行
        override fun getItemPosition(obj: Any): Int {
            // Finds the first message whose id equals the view's id tag. As a side effect, if that
            // view was shown with no path and the message now has one, the new path is loaded into
            // it, recorded in the tag and the spinner is hidden. The result is the message's
            // index, or POSITION_NONE so the pager destroys and rebuilds a view whose message is
            // gone.
            return messageList.firstOrNull { messageInfo ->
                messageInfo.id == (obj as? View)?.getTag(R.id.visualization_view_tag).also {
                    //更新ImageView的图片
                    if (obj is View && messageInfo.id == it) {
                        val dataPath = obj.getTag(R.id.visualization_path_tag) as? String
                        // Loading only when the tag is blank and the message path is not keeps
                        // every notifyDataSetChanged from reloading images already shown.
                        if (dataPath.isNullOrBlank() && !messageInfo.dataPath.isNullOrBlank()) {

                            val imageView = when (messageInfo.msgType) {
                                MessageInfo.MSG_TYPE_IMAGE -> {
                                    obj.findViewById<ImageView>(com.iwf.photopicker.R.id.photo_view)
                                }
                                MessageInfo.MSG_TYPE_VIDEO -> {
                                    obj.findViewById<ImageView>(com.iwf.photopicker.R.id.photo_view)
                                }
                                else -> {
                                    obj.findViewById<ImageView>(com.iwf.photopicker.R.id.photo_view)
                                }
                            }
                            // Recording the path marks the view as loaded, so the next refresh
                            // skips it.
                            obj.setTag(R.id.visualization_path_tag, messageInfo.dataPath)

                            Glide.with(obj.context).load(messageInfo.dataPath).into(imageView)
                            obj.findViewById<View>(R.id.progress_bar)?.visibility = View.INVISIBLE
                        }
                    }
                }
            }.let {
                // indexOf finds the matched message again by equality; a miss still falls through
                // to POSITION_NONE.
                if (it != null) {
                    val index = messageList.indexOf(it)
                    if (index != -1)
                        return@let index
                }
                PagerAdapter.POSITION_NONE
            }
        }

        /**
         * Runs for the page that becomes current, so downloads and the page's buttons are set up
         * for the page the user is looking at.
         */
        override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
            super.setPrimaryItem(container, position, obj)
            val messageInfo = messageList[position]

            when (messageInfo.msgType) {
                MessageInfo.MSG_TYPE_IMAGE -> {
                    val timMessage = messageInfo.getTIMMessage()
                    if (timMessage != null) {
                        if (!messageInfo.dataPath.isNullOrBlank()) {
                            // The first element is read as an image, and its Original entry gives
                            // the full-size width to compare against.
                            val imageElem = timMessage.getElement(0) as? TIMImageElem
                            val timImage =
                                imageElem?.imageList?.firstOrNull { it.type == TIMImageType.Original }


                            val photoView = obj as? View

                            photoView?.apply {
                                val textView =
                                    findViewById<TextView>(com.iwf.photopicker.R.id.view_original_btn)

                                // The view-original button appears when the shown width differs
                                // from the original's by more than 20; for example imgWidth 198
                                // against 1080 differs by 882, so it shows. A missing original
                                // entry counts as width 0.
                                if (abs(messageInfo.imgWidth - (timImage?.width ?: 0L)) > 20) {
                                    textView?.setOnClickListener {
                                        // Clearing the path tag makes the next getItemPosition
                                        // pass treat this page as unloaded and show the original
                                        // once it is downloaded.
                                        photoView.setTag(R.id.visualization_path_tag, null)
                                        visualizationViewModel.download(messageInfo, true)
                                    }
                                    textView?.visibility = View.VISIBLE
                                } else {
                                    textView?.setOnClickListener(null)
                                    textView?.visibility = View.INVISIBLE
                                }

                                // The save button and the long-press menu both go through
                                // saveToContent, which ends in savedImageObservable and the
                                // gallery insert above.
                                findViewById<ImageButton>(R.id.save_image).setOnClickListener {
                                    visualizationViewModel.saveToContent(messageInfo)
                                }
                                findViewById<PhotoView>(com.iwf.photopicker.R.id.photo_view).setOnLongClickListener {
                                    try {
                                        AlertDialog.Builder(photoView.context).setItems(arrayOf(
                                                    photoView.resources.getString(com.iwf.photopicker.R.string.save_picture)
                                                )
                                            ) { _, _ ->
                                                visualizationViewModel.saveToContent(messageInfo)
                                            }
                                            .show()
                                    } catch (e: Exception) {
                                    }
                                    true
                                }
                            }
                        }
                        else { // when img not exist and downloading
                            // With no local file, the spinner is shown and a download started; the
                            // downloaded signal later lets getItemPosition load it and hide the
                            // spinner.
                            val view = obj as? View
                            view?.findViewById<View>(R.id.progress_bar)?.visibility = View.VISIBLE
                            visualizationViewModel.download(messageInfo)
                        }
                    }
                }
                MessageInfo.MSG_TYPE_VIDEO -> {

                    val timMessage = messageInfo.getTIMMessage()
                    if (timMessage != null) {
                        // For video, a missing snapshot path starts a snapshot download, and the
                        // video file at the download directory plus the video uuid is downloaded
                        // if absent.
                        val videoElem = timMessage.getElement(0) as TIMVideoElem
                        if (messageInfo.dataPath.isNullOrBlank()) {
                            visualizationViewModel.downloadSnapshotInfo(messageInfo)
                            (obj as? View)?.findViewById<View>(R.id.progress_bar)?.visibility = View.VISIBLE
                        }
                        val videoPath = TUIKitConstants.VIDEO_DOWNLOAD_DIR + videoElem.videoInfo.uuid
                        if (!File(videoPath).exists())
                            visualizationViewModel.downloadVideo(messageInfo)
                    }

                    val videoView = obj as? View

                    val videoPlayView =
                        videoView?.findViewById<VideoView>(com.iwf.photopicker.R.id.video_play_view)
                    val photoView =
                        videoView?.findViewById<ImageView>(com.iwf.photopicker.R.id.photo_view)
                    // The snapshot's pixel size stands in for the video's size when fitting the
                    // VideoView.
                    val bitmap: Bitmap? =
                        messageInfo.dataPath?.takeIf {
                            it.isNotBlank()
                        }?.let { ImageUtil.getBitmapFormPath(it) }
                    if (bitmap != null)
                        updateVideoView(videoPlayView, bitmap.width, bitmap.height)

                    // A tap stops playback when playing; otherwise it reveals the player, hides
                    // the cover and plays the message's Uri.
                    videoView?.setOnClickListener {
                        if (videoPlayView?.isPlaying == true) {
                            videoPlayView.stopPlayback()
                            return@setOnClickListener
                        }

                        videoPlayView?.visibility = View.VISIBLE
                        photoView?.visibility = View.INVISIBLE
                        videoPlayView?.setVideoURI(messageInfo.dataUri)
                        videoPlayView?.start()
                    }

                }
                else -> {

                }
            }
        }

        /**
         * Sizes the VideoView to the largest box with the video's aspect ratio that fits the
         * screen. On a 1080x1920 portrait screen the ratio is 0.5625; a 1280x720 video (1.78) gets
         * 1080x607, and a 480x1280 video (0.375) gets 720x1920.
         */
        private fun updateVideoView(videoView: VideoView?, videoWidth: Int, videoHeight: Int) {
            // Returns early only when both sides are zero or negative; one positive side still
            // goes through.
            if (videoWidth <= 0 && videoHeight <= 0) {
                return
            }

            val res = context.resources

            val windowWidth = ScreenUtil.getScreenWidth(context)
            val windowHeight = ScreenUtil.getScreenHeight(context)

            val windowWidthFix: Int
            val windowHeightFix: Int

            // Width and height are reordered by orientation, so in portrait the shorter screen
            // side is used as width whatever the reported order.
            if (res.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                windowWidthFix = windowWidth.coerceAtMost(windowHeight)
                windowHeightFix = windowWidth.coerceAtLeast(windowHeight)
            } else {
                windowWidthFix = windowWidth.coerceAtLeast(windowHeight)
                windowHeightFix = windowWidth.coerceAtMost(windowHeight)
            }

            val widthHeightRatio: Float = windowWidthFix / windowHeightFix.toFloat()
            val viewWidth: Int
            val viewHeight: Int

            val videoWidthHeightRatio: Float = videoWidth / videoHeight.toFloat()

            // A video narrower than the screen fills the height, and a wider one fills the width;
            // the other side follows the video's ratio.
            if (videoWidthHeightRatio < widthHeightRatio) {
                viewWidth = (windowHeightFix * videoWidthHeightRatio).toInt()//map the aspect ratio
                viewHeight = windowHeightFix
            } else {
                viewWidth = windowWidthFix
                viewHeight = (windowWidthFix / videoWidthHeightRatio).toInt()//map the aspect ratio
            }


            val params = videoView?.layoutParams
            params?.width = viewWidth
            params?.height = viewHeight
            videoView?.layoutParams = params
        }

        /**
         * Replaces the whole list; only a non-null list triggers notifyDataSetChanged and the
         * getItemPosition pass over existing views.
         */
        internal fun updateMessage(messages: List<MessageInfo>?) {
            messageList.clear()
            messages?.let {
                messageList.addAll(it)
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Keys for the launch extras, written by createIntent and read back in onCreate.
     */
    companion object {
        private const val CHAT_INFO = "CHAT_INFO"
        private const val MESSAGE_TYPE = "MESSAGE_TYPE"
        private const val INIT_PATH = "INIT_PATH"
        private const val INIT_URI = "INIT_URI"
        private const val MESSAGE_ID = "MESSAGE_ID"
        @JvmStatic
        fun createIntent(
            activity: FragmentActivity,
            chatInfo: ChatInfo,
            msgType: Int,
            id: String?,
            path: String?,
            uri: Uri?
        ): Intent {
            // ChatInfo is read back with getSerializable and the Uri with getParcelable, so both
            // must survive Intent packing of those kinds.
            val intent = Intent(activity, VisualizationActivity::class.java)
            intent.putExtra(CHAT_INFO, chatInfo)
            intent.putExtra(MESSAGE_TYPE, msgType)
            intent.putExtra(MESSAGE_ID, id)
            intent.putExtra(INIT_PATH, path)
            intent.putExtra(INIT_URI, uri)
            return intent
        }
    }

}
