/*
 * A Dagger-injected fragment that shows the conversation list, opens a chat on tap, offers a
 * pin/delete menu on long press, and has a plus button that opens an add menu while dimming the
 * window. onCreateView binds the views, registers with EventBus and wires the list.
 * onActivityCreated then builds the view model and subscribes to its LiveData, which feed
 * conversations and icons into the shared adapter. One animator and a `bright` flag drive the
 * dim-and-restore cycle. EventBus removal events delete the matching conversation through the
 * conversation manager singleton.
 */
package com.zenrovel.exyj.conversation.fragment

import android.animation.Animator
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder

import com.zenrovel.exyj.conversation.view.ExyjConversationListAdapter
import com.zenrovel.exyj.conversation.vm.ExyjConversationViewModel
import com.zenrovel.exyj.viewmodel.ViewModelFactory
import com.tencent.imsdk.TIMConversationType
import com.tencent.qcloud.exyj.R
import com.tencent.qcloud.exyj.chat.ChatActivity
import com.tencent.qcloud.exyj.conversation.ChooseFriendActivity
import com.tencent.qcloud.exyj.conversation.SearchFriendActivity
import com.tencent.qcloud.exyj.profile.CommonScanMainActivity
import com.tencent.qcloud.exyj.uikit.component.action.PopActionClickListener
import com.tencent.qcloud.exyj.uikit.component.action.PopDialogAdapter
import com.tencent.qcloud.exyj.uikit.component.action.PopMenuAction
import com.tencent.qcloud.exyj.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.exyj.uikit.modules.conversation.ConversationLayout
import com.tencent.qcloud.exyj.uikit.modules.conversation.ConversationListLayout
import com.tencent.qcloud.exyj.uikit.modules.conversation.ConversationManagerKit
import com.tencent.qcloud.exyj.uikit.modules.conversation.base.ConversationInfo
import com.tencent.qcloud.exyj.uikit.msgevent.MessageEventRemoveGroup
import com.tencent.qcloud.exyj.uikit.utils.PopWindowUtil
import com.tencent.qcloud.exyj.uikit.utils.ToastUtil
import com.tencent.qcloud.exyj.utils.AnimUtil

import dagger.android.support.DaggerFragment

import javax.inject.Inject

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Function: 消息对话页面
 */
class ExyjConversationFragment : DaggerFragment() {

    /**
     * Each dim or brighten animation runs 500 ms between window alpha 0.7 and 1.0.
     */
    companion object {
        private const val DURATION = 500L
        private const val START_ALPHA = 0.7F
        private const val END_ALPHA = 1.0F
    }

    /**
     * Holds the ButterKnife binding so onDestroyView can release the bound views.
     */
    private var unbinder: Unbinder? = null

    @Inject
    internal lateinit var viewModelFactory: ViewModelFactory
    /**
     * Assigned in onActivityCreated, which must run before subscribeUI reads it.
     */
    private lateinit var conversationViewModel: ExyjConversationViewModel
    /**
     * Built once per fragment instance and handed to the list again on every
     * initConversationLayout call, so its data survives onResume.
     */
    private val exyjConversationListAdapter: ExyjConversationListAdapter = ExyjConversationListAdapter()
    /**
     * Shared menu entries; showItemPopMenu rewrites the first entry's label in place on each long
     * press.
     */
    private val conversationPopActions = mutableListOf<PopMenuAction>()

    private lateinit var rootView: View
    /**
     * Keeps the most recent long-press menu so a menu-item click can dismiss it.
     */
    private var conversationPopWindow: PopupWindow? = null
    /**
     * Starts false and is flipped when each animation ends; it chooses whether the next run dims
     * or brightens.
     */
    private var bright = false

    @BindView(R.id.conversation_layout)
    internal lateinit var conversationLayout: ConversationLayout

    @BindView(R.id.btn_back)
    internal lateinit var btnBack: ImageView

    @BindView(R.id.tv_title)
    internal lateinit var title: TextView

    @BindView(R.id.btn_right_img)
    internal lateinit var btnRightImg: ImageView

    /**
     * Created once per view in onCreateView and reused by every showPop call.
     */
    private lateinit var popupWindow: PopupWindow
    private val animUtil = AnimUtil()
    /**
     * Last alpha written to the activity window, starting fully opaque.
     */
    private var bgAlpha= END_ALPHA


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        conversationViewModel = ViewModelProviders.of(this, viewModelFactory).get(ExyjConversationViewModel::class.java)
        exyjConversationListAdapter.setConversationViewModel(conversationViewModel)
        // Safe to observe with viewLifecycleOwner here because onCreateView has already returned a
        // view.
        subscribeUI()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.conversation_fragment, container, false)
        // Registration is paired with the unregister in onDestroyView, so a recreated view
        // registers only once.
        EventBus.getDefault().register(this)
        unbinder = ButterKnife.bind(this,rootView)
        title.text = getString(R.string.conversation_message)
        btnBack.visibility = View.GONE
        btnRightImg.visibility = View.VISIBLE
        btnRightImg.setImageResource(R.drawable.pop_add_img)
        // The first toggleBright dims the window; the popup's dismiss listener calls it again to
        // restore brightness.
        btnRightImg.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                showPop()
                toggleBright()
            }
        })
        initConversationLayout()
        popupWindow = PopupWindow(requireActivity())
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Hands the animator a null update listener before unbinding, so later progress callbacks
        // are not routed to the old listener.
        animUtil.addUpdateListener(null)
        unbinder?.unbind()
        EventBus.getDefault().unregister(this)
    }

    private fun subscribeUI(){
        // A provider result replaces the adapter's data source; an error result only shows a long
        // toast.
        conversationViewModel.conversationDataObservable.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            when(it){
                is com.zenrovel.exyj.conversation.model.ConversationData.ConversationDataProvider -> {
                    exyjConversationListAdapter.setDataProvider(it.conversationProvider)
                }
                is com.zenrovel.exyj.conversation.model.ConversationData.ConversationError ->{
                    ToastUtil.toastLongMessage(getString(R.string.conversation_load_cloud_message_failure))
                }
            }


        })

        conversationViewModel.conversationIconDataObservable.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            // Null or empty icon lists are ignored, leaving the current icons in place.
            if (it != null && it.isNotEmpty()) {
                exyjConversationListAdapter.updateConversationIcon(it)
            }
        })
    }

    /**
     * Runs from both onCreateView and onResume, so it must tolerate repeats: adapter and listeners
     * are simply set again, and the menu actions are rebuilt.
     */
    private fun initConversationLayout() {
        val titleBar = conversationLayout.titleBar
        titleBar.visibility = View.GONE

        //设置adapter
        conversationLayout.conversationList.setAdapter(exyjConversationListAdapter)
        val conversationList = conversationLayout.conversationList
        //设置列表项的点击监听
        conversationList.setOnItemClickListener(object : ConversationListLayout.OnItemClickListener{
            override fun onItemClick(view: View, position: Int, conversationInfo: ConversationInfo) {
                // Looks the conversation up again by id in the current adapter. With ids A, B, C
                // and B tapped, the loop stops at index 1. An empty adapter leaves the bean null,
                // so no chat starts.
                val adapter = conversationList.adapter ?: return
                var conversationBean:ConversationInfo? = null
                //从列表中重新获取对应的会话对象,未找到时保留最后一项
                for (i in 0 until adapter.itemCount) {
                    val conversation = adapter.getItem(i)
                    conversationBean = conversation
                    if (conversation.id == conversationInfo.id) {
                        break
                    }
                }
                var chatInfo:ChatInfo? = null
                if (conversationBean != null){
                    chatInfo = ChatInfo()
                    // Group conversations open as group chats; all others open as one-to-one
                    // (C2C).
                    chatInfo.type = if (conversationBean.isGroup) TIMConversationType.Group else TIMConversationType.C2C
                    chatInfo.id = conversationBean.id
                    chatInfo.chatName = conversationBean.title
                    chatInfo.faceurl = conversationBean.iconUrl
                }
                if (chatInfo != null){
                    val intent = Intent(requireActivity(),ChatActivity::class.java)
                    intent.putExtra("chatInfo", chatInfo)
                    // NEW_TASK is added to the intent even though it is started from this
                    // fragment's activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                }
            }
        })

        //长按列表项以后的操作,增加相应的菜单项
        conversationLayout.conversationList.setOnItemLongClickListener(object : ConversationListLayout.OnItemLongClickListener{
            override fun OnItemLongClick(view: View, position: Int, conversationInfo: ConversationInfo) {
                startPopShow(view, position, conversationInfo)

            }
        })
        initPopMenuAction()
    }

    private fun showItemPopMenu(index: Int, conversationInfo: ConversationInfo,  locationX: Float,
           locationY: Float) {
        // With no actions there is nothing to show, so no popup is created.
        if (conversationPopActions.isEmpty()) return
        val menuUi = LayoutInflater.from(requireActivity()).inflate(R.layout.pop_menu_layout, null)
        val listView = menuUi.findViewById<ListView>(R.id.pop_menu_list)
        listView.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                val action = conversationPopActions[position]
                if (action.actionClickListener != null) {
                    // index is the long-pressed list position, not the menu row.
                    action.actionClickListener.onActionClick(index, conversationInfo)
                }
                conversationPopWindow?.dismiss()
            }
        // Sets the pin entry's label from the item's isTop state before the adapter reads the
        // list. It shows the pin label for unpinned items and the unpin label for pinned ones.
        for (action in conversationPopActions) {
            if (conversationInfo.isTop) {
                if (action.actionName == "置顶聊天") {
                    action.actionName = "取消置顶"
                }
            } else {
                if (action.actionName == "取消置顶") {
                    action.actionName = "置顶聊天"
                }
            }
        }
        val dialogAdapter = PopDialogAdapter()
        listView.adapter = dialogAdapter
        dialogAdapter.setDataSource(conversationPopActions)
        // Anchored to the root view at the long-pressed row's coordinates.
        conversationPopWindow =
            PopWindowUtil.popupWindow(menuUi, rootView, locationX.toInt(), locationY.toInt())
    }

    /**
     * 设置列表项的长按的弹出的 自定义弹窗
     * @param view 被长按的列表项视图
     * @param position 当前列表项的位置
     * @param conversationInfo 当前列表的会话bean实体
     */
    private fun startPopShow(view: View, position: Int, conversationInfo: ConversationInfo){
        // x is the row's left edge and y its vertical middle, both in parent coordinates. For y =
        // 200 and height = 80, y becomes 240.
        val locationX = view.x
        val locationY = view.y + view.height/2
        showItemPopMenu(position, conversationInfo, locationX, locationY)
    }


    /**
     * 初始化列表项长安弹出样式选项的菜单列表项:置顶聊天 删除聊天
     * */
    private fun initPopMenuAction(){
        val popActions = mutableListOf<PopMenuAction>()
        val pinAction = PopMenuAction().apply {
            actionName = "置顶聊天"
            actionClickListener = object : PopActionClickListener{
                override fun onActionClick(index: Int, data: Any?) {
                    // Always calls setConversationTop; only the displayed label reflects the
                    // current pinned state. The cast relies on showItemPopMenu passing a
                    // ConversationInfo.
                    conversationLayout.setConversationTop(index, data as ConversationInfo)
                }
            }
        }
        popActions.add(pinAction)

        val deleteAction = PopMenuAction().apply {
            actionClickListener = object : PopActionClickListener{
                override fun onActionClick(index: Int, data: Any?) {
                    conversationLayout.deleteConversation(index, data as ConversationInfo)
                }
            }
            actionName = "删除聊天"
        }
        popActions.add(deleteAction)
        //复写 初始化好的PopMenu
        conversationPopActions.clear()
        conversationPopActions.addAll(popActions)
    }

    private fun showPop(){
        // The content is re-inflated on every show, so the click listeners below must be attached
        // each time.
        popupWindow.contentView = LayoutInflater.from(activity).inflate(R.layout.pop_add, null)
        popupWindow.width = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow.animationStyle = R.style.conversation_pop_add
        // Focusable and outside-touchable together let a tap outside close the popup, which fires
        // the dismiss listener.
        popupWindow.isFocusable = true
        popupWindow.isTouchable = true
        popupWindow.isOutsideTouchable = true

        // Drops below the plus button, offset 100 px right and 30 px down.
        popupWindow.showAsDropDown(btnRightImg, 100, 30)
        popupWindow.setOnDismissListener(object : PopupWindow.OnDismissListener{
            override fun onDismiss() {
                toggleBright()
            }
        })

        val llGroupChat = popupWindow.contentView.findViewById<LinearLayout>(R.id.ll_create_group)
        val llFriend = popupWindow.contentView.findViewById<LinearLayout>(R.id.ll_add_friend)
        val llScan = popupWindow.contentView.findViewById<LinearLayout>(R.id.ll_scan_and_scan)

        llGroupChat.setOnClickListener { view ->
            popupWindow.dismiss()
            val intent = Intent(activity, ChooseFriendActivity::class.java)
            startActivity(intent)
        }

        llFriend.setOnClickListener { view ->
            popupWindow.dismiss()
            val intent = Intent(activity, SearchFriendActivity::class.java)
            startActivity(intent)

        }

        llScan.setOnClickListener { view ->
            popupWindow.dismiss()
            val intent = Intent(activity, CommonScanMainActivity::class.java)
            startActivity(intent)

        }
    }

    private fun toggleBright(){
        // The animator runs 0.7 to 1.0. While bright is false, alpha = 1.7 − progress, so it falls
        // from 1.0 to 0.7 (progress 0.8 gives 0.9). While bright is true, the alpha is the
        // progress itself, rising back to 1.0.
        animUtil.setValueAnimator(START_ALPHA, END_ALPHA, DURATION)
        animUtil.addUpdateListener(object : AnimUtil.UpdateListener{
            override fun progress(progress: Float) {
                bgAlpha = if (bright){ progress
                } else {
                    (START_ALPHA+END_ALPHA-progress)
                }
                backgroundAlpha(bgAlpha)
            }

        })
        animUtil.addEndListner(object : AnimUtil.EndListener{
            override fun endUpdate(animator: Animator?) {
                // The flag flips only when an animation ends, so the next call reverses direction.
                bright = !bright
            }
        })
        animUtil.startAnimator()
    }

    private fun backgroundAlpha(bgAlpha: Float) {
        // The attributes copy must be assigned back to the window for the new alpha to apply.
        val lp = requireActivity().window.attributes
        lp.alpha = bgAlpha
        requireActivity().window.attributes = lp
        // FLAG_DIM_BEHIND is added again on every frame.
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: MessageEventRemoveGroup) {
        // Only events of type 0 delete a conversation; all other types are ignored.
        if (message.type == 0) {
            ConversationManagerKit.getInstance().deleteConversation(message.id, true)
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-runs the list setup on every resume, which rebinds the adapter and rebuilds the menu
        // actions.
        initConversationLayout()
    }
}
