/*
 * Runs a one-to-one chat screen. It shows the cached history from DBUtils first, then asks
 * PrivateChatModel for newer messages, match details and greeting status, and draws them in a
 * reversed RecyclerView where index 0 of mDataList is the newest message, shown at the bottom.
 * Outgoing text, voice, image and gift messages are staged in mEntity and sent through the view
 * model. privateTalkSuccess then either completes each one or marks it failed, and stores it.
 * Socket pushes, EventBus events from the two AI panel fragments, and WeChat or Alipay payment
 * results all feed back into the same list, input field and VIP state. The socket, WeChat pay and
 * EventBus registrations made in initListener and initData are undone in onDestroy.
 */
package com.torvovex.aiplanet.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.StyleSpan
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alipay.sdk.app.PayTask
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.torvovex.aiplanet.MyApplication
import com.torvovex.aiplanet.R
import com.torvovex.aiplanet.adapter.FriendViewPagerAdapter
import com.torvovex.aiplanet.adapter.PrivateChatRecyclerAdapter
import com.torvovex.aiplanet.db.DBUtils
import com.torvovex.aiplanet.download.DownLoadFileCallback
import com.torvovex.aiplanet.download.DownloadTask
import com.torvovex.aiplanet.download.ExecutorServiceUtils
import com.torvovex.aiplanet.download.FileDownLoadInfo
import com.torvovex.aiplanet.entity.DelPrivateMessageEntity
import com.torvovex.aiplanet.entity.FindSuccessEntity
import com.torvovex.aiplanet.entity.HasPrivateTalkEntity
import com.torvovex.aiplanet.entity.PayDuckCoinEntity
import com.torvovex.aiplanet.entity.PayResultEntity
import com.torvovex.aiplanet.entity.PrivateChatAIReplyEntity
import com.torvovex.aiplanet.entity.PrivateChatEntity
import com.torvovex.aiplanet.entity.RechargeMoneyEntity
import com.torvovex.aiplanet.entity.TalkGiftEntity
import com.torvovex.aiplanet.event.CloseClickClearEvent
import com.torvovex.aiplanet.event.CloseClickRestoreEvent
import com.torvovex.aiplanet.event.CloseClickSendEvent
import com.torvovex.aiplanet.event.NotifyAIReplyEvent
import com.torvovex.aiplanet.event.NotifyChatHistoryEvent
import com.torvovex.aiplanet.event.NotifyChatListDataEvent
import com.torvovex.aiplanet.event.PrivateChatAIChangeClearEvent
import com.torvovex.aiplanet.event.PrivateChatAIChangeEvent
import com.torvovex.aiplanet.event.PrivateChatAIChangeOverEvent
import com.torvovex.aiplanet.event.PrivateChatAIChangeRestoreEvent
import com.torvovex.aiplanet.event.PrivateChatAIChangeSendEvent
import com.torvovex.aiplanet.fragment.BuyVIPDialogFragment
import com.torvovex.aiplanet.fragment.OnClickButtonListener
import com.torvovex.aiplanet.fragment.OnSendGiftListener
import com.torvovex.aiplanet.fragment.PrivateChatAIChangeFragment
import com.torvovex.aiplanet.fragment.PrivateChatAIReplyFragment
import com.torvovex.aiplanet.fragment.SayHelloBuyNowDialogFragment
import com.torvovex.aiplanet.fragment.SayHelloDialogFragment
import com.torvovex.aiplanet.fragment.SendGiftDialogFragment
import com.torvovex.aiplanet.model.PrivateChatModel
import com.torvovex.aiplanet.service.IPrivateChatView
import com.torvovex.aiplanet.service.SocketManagerUtil
import com.torvovex.aiplanet.service.SocketMessageEntity
import com.torvovex.aiplanet.util.FileUtils
import com.torvovex.aiplanet.util.ImageUtils
import com.torvovex.aiplanet.util.MyPermissionUtils
import com.torvovex.aiplanet.util.OnPermissionListener
import com.torvovex.aiplanet.view.AudioPlayManager
import com.torvovex.aiplanet.view.AudioRecordManager
import com.torvovex.aiplanet.view.IAudioPlayListener
import com.torvovex.aiplanet.view.IAudioRecordListener
import com.torvovex.aiplanet.view.InnerViewPager
import com.torvovex.aiplanet.view.MyDialogFragment
import com.torvovex.aiplanet.view.MyEmojiView
import com.torvovex.aiplanet.wxapi.PayResult
import com.torvovex.aiplanet.wxapi.WXPayManager
import com.torvovex.aiplanet.getNotEmptyString
import com.torvovex.aiplanet.getRoundImage
import com.torvovex.aiplanet.startStrikeAnimator
import com.google.android.material.card.MaterialCardView
import com.luck.picture.lib.entity.LocalMedia
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq

import java.io.File

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements IPrivateChatView so the view model's results arrive in the override callbacks below.
 * It also implements View.OnClickListener so that a single onClick handles, by view id, taps on
 * the header, the input bar, the popup menu and the VIP views.
 */
class PrivateChatActivity : BaseActivity(), View.OnClickListener, IPrivateChatView {

    companion object {

        /**
         * Starts the screen rather than returning an instance. The three extras are read back in
         * initData, where planetId falls back to 0 and the two string extras pass through
         * getNotEmptyString. Calling it with the defaults starts a chat with empty user and talk
         * ids.
         */
        fun getInstance(context: Context, toUserId: String = "", planetId: Int = 0, talkId: String = "") {
            val intent = Intent()
            intent.setClass(context, PrivateChatActivity::class.java)
            intent.putExtra("planetId", planetId)
            intent.putExtra("toUserId", toUserId)
            intent.putExtra("talkId", talkId)
            context.startActivity(intent)
        }

    }

    override fun setLayoutId(): Int {
        return R.layout.activity_private_chat
    }

    /**
     * Built with this activity, which implements IPrivateChatView. Results of the requests made
     * through it are handled in the override callbacks below, such as privateTalkSuccess,
     * getTalkHistorySuccess and buyVIPSuccess.
     */
    val viewModel = PrivateChatModel(this)

    private var mLlRoot: LinearLayout? = null

    private var mIvBack: ImageView? = null
    private var mTvMenu: TextView? = null
    private var mNestedScrollView: NestedScrollView? = null
    private var mIvImage: ImageView? = null
    private var mIvImage1: ImageView? = null
    private var mCardView: CardView? = null
    private var mCardView1: CardView? = null
    private var mIvTitleHeader: ImageView? = null
    private var mTvTitleName: TextView? = null
    private var mIvHeader: ImageView? = null
    private var mTvName: TextView? = null
    private var mTvHint: TextView? = null
    private var mTvPairScore: TextView? = null
    private var mIvMore: ImageView? = null
    private var mEtInput: EditText? = null
    private var mBtnDownSay: Button? = null
    private var mIvSend: ImageView? = null
    private var mIvAI: ImageView? = null
    // AI
    private var mFlStartAI: FrameLayout? = null
    /**
     * mLlStartAI holds the offer to start AI and is shown to non-VIP users. mLlVIPContent holds
     * the AI tabs and is shown to VIP users. onClick and getPayResultSuccess keep exactly one of
     * the two visible inside mFlStartAI.
     */
    private var mLlStartAI: LinearLayout? = null
    private var mTvStartAI: TextView? = null // 立即启动AI
    // VIP
    private var mLlVIPContent: LinearLayout? = null
    private var mMcVIP: MaterialCardView? = null
    // 指示器
    private var mMagicIndicator: MagicIndicator? = null
    /**
     * Holds the auto-reply and rewrite fragments built in initViewPager. ViewPagerHelper.bind
     * keeps it in step with mMagicIndicator.
     */
    private var mViewPager: InnerViewPager? = null

    // 自动回复
    private lateinit var mPrivateChatAIReplyFragment: PrivateChatAIReplyFragment
    // 改写
    private lateinit var mPrivateChatAIChangeFragment: PrivateChatAIChangeFragment

    /**
     * Wraps the same mDataList instance, so every add, remove or clear on the list must be
     * followed by a notify call on this adapter.
     */
    lateinit var mAdapter: PrivateChatRecyclerAdapter

    lateinit var mRecyclerView: RecyclerView // 消息列表

    private lateinit var mCommonNavigator: CommonNavigator

    private lateinit var mViewPagerAdapter: FriendViewPagerAdapter // ViewPager适配器

    /**
     * Input-bar menu with voice, gift, camera and picture entries. It is opened from mIvMore and
     * dismissed when voice mode starts or an image is sent.
     */
    lateinit var mPopupWindow: PopupWindow // 弹出菜单

    /**
     * Built in initListener, not initView. Like any lateinit, touching it before initListener has
     * run throws.
     */
    lateinit var mDelMessagePopupWindow: PopupWindow // 删除信息弹出菜单

    private var mLlVoice: LinearLayout? = null
    private var mLlGift: LinearLayout? = null
    private var mLlCamera: LinearLayout? = null
    private var mLlPicture: LinearLayout? = null

    private var mTvDelMessage: TextView? = null// 删除信息
    private var mTvCopy: TextView? = null

    private var mLinearLayoutManager: LinearLayoutManager? = null

    /**
     * True while the hold-to-talk button replaces the text field. The voice permission callback
     * sets it, and the next mIvMore tap clears it instead of opening the menu.
     */
    private var mShowVoice = false // 是否展示按住说话按钮

    /**
     * Tracks whether mFlStartAI is visible. Each toggle sets the panel and the bulb icon first and
     * then flips this flag, so the flag and the view change together.
     */
    private var mShowAI = false // 展示AI

    /**
     * Newest first: privateTalkSuccess inserts at 0, and getTalkHistorySuccess sorts by descending
     * createtime. With reverseLayout, index 0 is drawn at the bottom.
     */
    val mDataList = ArrayList<PrivateChatEntity>() // 聊天列表

    /**
     * The other party's id. It is also the DBUtils key for this chat's history and the filter that
     * socket pushes are matched against.
     */
    var mUserId = "" // 用户ID

    private var mPlanetId = 0 // 星球ID

    /**
     * Filled from hasPrivateTalkSuccess. On planet 103, a value of 3 blocks typing, sending and
     * the menu in favour of the greeting dialog, and a value of 0 makes send re-query instead of
     * sending. A sent gift resets it to 0.
     */
    private var mStatus = 0 // 是否打招呼状态

    private var mTalkId = "" // 聊天ID

    /**
     * contentid of the newest received message that is neither failed nor an error row. It is
     * passed to getTalkHistory by onResume and the socket listener, and reset to empty by
     * notifyData.
     */
    private var mLastContentId = "" // 最后一条收到的信息ID

    /**
     * The one outgoing message waiting for a server reply. privateTalkSuccess completes it and
     * nulls it. A second send before that reply replaces the staged entity.
     */
    var mEntity: PrivateChatEntity? = null // 消息实体

    /**
     * Updated by the global layout listener: the hidden window height while the keyboard is open,
     * 0 otherwise. showEmoji hands it to the emoji animation.
     */
    private var mHeightDiff = 0 // 软键盘高度

    // AI面板标题
    private val mTitleList = ArrayList<String>()
    // AI面板页面列表
    private val mFragmentList = ArrayList<Fragment>()

    /**
     * Input text captured at the first rewrite. Every later rewrite in the same run starts from
     * this text, not from the previous suggestion. Restore and send clear it.
     */
    private var mRestoreText = "" // 文本改写恢复文本

    /**
     * Cached VIP price options. While it is empty, the VIP and start-AI taps fetch from the server
     * instead of opening the dialog. A confirmed payment empties it again.
     */
    private val mPayInfoList = ArrayList<RechargeMoneyEntity>() // 支付信息列表

    private var mBuyVIPDialogFragment: BuyVIPDialogFragment? = null // 充值VIP弹窗

    private var mVIPTime = "" // vip到期时间

    /**
     * The what code used to recognise Alipay result messages that buyVIPSuccess's worker thread
     * posts to mHandler.
     */
    private val SDK_PAY_FLAG = 1
    /**
     * outtradeno of the order currently being paid. A successful Alipay or WeChat result reads it
     * for getPayResult; other outcomes reset it to empty.
     */
    private var mOrderId = ""
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there.
     * This lets the Alipay result from the worker thread update views and call the view model.
     */
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SDK_PAY_FLAG) {
                // msg.obj is the map returned by payV2 in buyVIPSuccess, which is the only sender
                // of SDK_PAY_FLAG here.
                val payResult = PayResult(msg.obj as Map<String?, String?>)
                // 支付宝返回此次付费结果字段
                val resultStatus = payResult.resultStatus
                // Only "9000" goes on to a server check through getPayResult with the kept order
                // id. Any other status drops the id and toasts the memo from the result.
                if (TextUtils.equals(resultStatus, "9000")) {
                    viewModel.getPayResult(mOrderId)
                } else {
                    // 非"9000"则代表可能支付失败
                    mOrderId = ""
                    ToastUtils.showLong( "${payResult.memo}")
                }
            }
        }
    }

    /**
     * Cached by getMatchInfoSuccess and handed to PrivateChatDetailsActivity from the menu tap.
     * Before that reply arrives they are empty strings and 0.
     */
    private var mMatchUserName = ""
    private var mMatchUserHeader = ""
    private var mMatchUserGender = 0 // 匹配好友性别

    /**
     * initData and initListener dereference these views with !!, so they rely on this having run
     * first. Besides binding views, it builds the input menu popup and attaches the reversed list
     * and its adapter.
     */
    override fun initView() {
        mLlRoot = findViewById(R.id.mLlRoot)
        mIvBack = findViewById(R.id.mIvBack)
        mNestedScrollView = findViewById(R.id.mNestedScrollView)
        mMyEmojiView = findViewById(R.id.mMyEmojiView)
        mIvTitleHeader = findViewById(R.id.mIvTitleHeader)
        mTvTitleName = findViewById(R.id.mTvTitleName)
        mIvHeader = findViewById(R.id.mIvHeader)
        mTvName = findViewById(R.id.mTvName)
        mTvMenu = findViewById(R.id.mTvMenu)
        mTvHint = findViewById(R.id.mTvHint)
        mTvPairScore = findViewById(R.id.mTvPairScore)
        mCardView = findViewById(R.id.mCardView)
        mCardView1 = findViewById(R.id.mCardView1)
        mIvImage = findViewById(R.id.mIvImage)
        mIvImage1 = findViewById(R.id.mIvImage1)
        mRecyclerView = findViewById(R.id.mRecyclerView)
        mIvMore = findViewById(R.id.mIvMore)
        mEtInput = findViewById(R.id.mEtInput)
        mBtnDownSay = findViewById(R.id.mBtnDownSay)
        mIvSend = findViewById(R.id.mIvSend)
        mIvAI = findViewById(R.id.mIvAI)
        // AI
        mFlStartAI = findViewById(R.id.mFlStartAI)
        mLlStartAI = findViewById(R.id.mLlStartAI)
        mTvStartAI = findViewById(R.id.mTvStartAI)
        // VIP
        mLlVIPContent = findViewById(R.id.mLlVIPContent)
        mMcVIP = findViewById(R.id.mMcVIP)
        // 指示器
        mMagicIndicator = findViewById(R.id.mMagicIndicator)
        mViewPager = findViewById(R.id.mViewPager)

        // Inflated without a parent, so the popup's size comes from the PopupWindow arguments:
        // 190dp wide, with height wrapping the content.
        val contentView = LayoutInflater.from(this).inflate(R.layout.popup_private_chat_menu, null);
        mPopupWindow = PopupWindow(contentView, SizeUtils.dp2px(190f),
            ViewGroup.LayoutParams.WRAP_CONTENT)
        mPopupWindow.isOutsideTouchable = true // 设置点击外部可以隐藏

        mLlVoice = contentView.findViewById(R.id.mLlVoice)
        mLlGift = contentView.findViewById(R.id.mLlGift)
        mLlCamera = contentView.findViewById(R.id.mLlCamera)
        mLlPicture = contentView.findViewById(R.id.mLlPicture)

        mLinearLayoutManager = LinearLayoutManager(this)
        // Reversed so index 0 sits at the bottom. This is why new messages are inserted with
        // add(0, …) rather than appended.
        mLinearLayoutManager!!.reverseLayout = true//列表翻转
        mRecyclerView.layoutManager = mLinearLayoutManager

        mAdapter = PrivateChatRecyclerAdapter(mDataList)
        mRecyclerView.adapter = mAdapter
    }

    /**
     * 初始化
     */
    private fun initViewPager() {
        // Title order must match the fragment order added below, because both the indicator's
        // getTitleView and the ViewPager look pages up by the same index.
        mTitleList.clear()
        mTitleList.add("自动回复")
        mTitleList.add("智能改写")
        // The reply fragment receives mTalkId and mUserId, so initData sets both before calling
        // this.
        mPrivateChatAIReplyFragment = PrivateChatAIReplyFragment.getInstance(mTitleList[0], mTalkId, mUserId)
        mPrivateChatAIChangeFragment = PrivateChatAIChangeFragment.getInstance(mTitleList[1])

        mFragmentList.add(mPrivateChatAIReplyFragment)
        mFragmentList.add(mPrivateChatAIChangeFragment)
        mViewPagerAdapter = FriendViewPagerAdapter(mTitleList, mFragmentList, supportFragmentManager)
        mViewPager!!.adapter = mViewPagerAdapter
        // Keeps every page alive, so switching between the two tabs never recreates a fragment.
        mViewPager!!.offscreenPageLimit = mFragmentList.size
    }

    /**
     * 初始化 指示器
     */
    private fun initMagicIndicator() {
        // adjustMode spreads the two titles evenly across the indicator's width instead of letting
        // it scroll.
        mCommonNavigator = CommonNavigator(this)
        mCommonNavigator.adjustMode = true
        mCommonNavigator.adapter = object : CommonNavigatorAdapter() {

            override fun getCount(): Int {
                return mTitleList.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = BadgePagerTitleView(context)
                val colorTransitionPagerTitleView = ColorTransitionPagerTitleView(context)
                colorTransitionPagerTitleView.text = mTitleList[index]
                colorTransitionPagerTitleView.normalColor = Color.parseColor("#797979")
                colorTransitionPagerTitleView.selectedColor = Color.BLACK
                // Tapping a title selects its page. The colour transition then follows the
                // ViewPager scroll through the bound helper.
                colorTransitionPagerTitleView.setOnClickListener { mViewPager!!.currentItem = index }
                simplePagerTitleView.innerPagerTitleView = colorTransitionPagerTitleView
                // The badge wrapper is kept only as a container; with no badge view set, only the
                // inner coloured title is drawn.
                simplePagerTitleView.badgeView = null // don't show badge
                simplePagerTitleView.isAutoCancelBadge = false
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // MODE_WRAP_CONTENT makes the underline as wide as the title text. It is drawn 3dp
                // thick in the primary colour.
                indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                indicator.setColors(resources.getColor(R.color.colorPrimary))
                indicator.lineHeight = UIUtil.dip2px(context, 3.0).toFloat()
                return indicator
            }
        }
        mMagicIndicator!!.navigator = mCommonNavigator
        ViewPagerHelper.bind(mMagicIndicator, mViewPager)
    }

    override fun initData() {
        mUserId = getNotEmptyString(intent.getStringExtra("toUserId"))
        mPlanetId = intent.getIntExtra("planetId", 0)
        mTalkId = getNotEmptyString(intent.getStringExtra("talkId"))
        getRoundImage(this, MyApplication.mHeadUrl, mIvImage!!)
        mCardView!!.startStrikeAnimator(mCardView1!!)
        initViewPager()
        initMagicIndicator()
        EventBus.getDefault().register(this)
    }


    /**
     * Reloads the list on every resume. The exception is a return from the image viewer, where
     * mHasLookPic is consumed instead so the list and scroll position stay as they were.
     */
    override fun onResume() {
        super.onResume()
        if (mHasLookPic) { // 如果查看了图片 直接返回
            mHasLookPic = false
        } else {
            // Cached history is shown first, and the server request below then brings in anything
            // newer than mLastContentId.
            val dataList = DBUtils.getChatHistoryList(mUserId)
            if (dataList.size > 0) {
                mDataList.clear()
                mDataList.addAll(dataList)
                mAdapter.notifyDataSetChanged()
                // The 20 ms delay lets the list lay out the new rows before scrolling to the
                // measured height of the scroll view's child.
                mNestedScrollView!!.postDelayed({
                    // 滚动到底部
                    mNestedScrollView!!.scrollTo(0, mNestedScrollView!!.getChildAt(0).measuredHeight)
                }, 20)
                // Takes the first, newest, received row that is not failed and has no sendError.
                // For example, [sent A, failed B, error row, received C "c9", received D] gives
                // "c9". If no such row exists, mLastContentId keeps its previous value.
                for (entity in dataList) {
                    if (entity.sendType == -1) { // 失败
                    } else {
                        if (entity.sendError.isNullOrEmpty()) {
                            if (entity.direction == 1) {// 发出的

                            } else {
                                // 收到的
                                mLastContentId = entity.contentid
                                break
                            }
                        }
                    }
                }
            } else {
                // With an empty cache, mLastContentId is left as it was; on a first open that is
                // the empty string.
                mDataList.clear()
                mAdapter.notifyDataSetChanged()
            }
            // Match info and history are requested again on each resume, not only on first open.
            viewModel.getMatchInfo(mUserId)
            viewModel.getTalkHistory(mTalkId, mUserId, mLastContentId)
            // Greeting status is checked only on planet 103. Elsewhere mStatus stays 0, and the
            // gates in the input watcher, onClick and the input's click listener never trigger.
            if (mPlanetId == 103) {
                viewModel.hasPrivateTalk(mUserId)
            }
        }
    }

    /**
     * Emoji animation overlay bound in initView and driven only by showEmoji.
     */
    private var mMyEmojiView: MyEmojiView? = null// 动画

    /**
     * A reply whose ret is not "ok" leaves mStatus unchanged.
     */
    override fun hasPrivateTalkSuccess(t: HasPrivateTalkEntity) {
        if (t.ret == "ok") {
            val status = t.status
            // The answered status is kept; status 3 also shows the greeting dialog.
            mStatus = status
            if (status == 3) {
                showSayHelloDialog()
            }
        }
    }

    /**
     * Each call builds a new dialog. Declining closes the dialog and the whole screen. Choosing a
     * gift stages an itemType 4 mEntity carrying the gift's ids and pictures and sends it with
     * privateTalkGift. privateTalkSuccess, which fills gift fields for itemType 4, then completes
     * it.
     */
    private fun showSayHelloDialog() {
        SayHelloDialogFragment.getInstance(mUserId).setOnClickButtonListener(object : OnClickButtonListener {

            override fun onClickNotChat(dialog: SayHelloDialogFragment) {
                dialog.dismiss()
                // 返回上一界面
                finish()
            }

            override fun onSendGiftClick(userId: String, giftType: Int, giftId: String,
                                         dialog: SayHelloDialogFragment, giftPic1Url: String,
                                         giftName: String, giftPic2Url: String) {
                mEntity = PrivateChatEntity()
                mEntity?.apply {
                    this.itemType = 4
                    this.giftid = giftId
                    this.giftpic1url = giftPic1Url
                    this.giftname = giftName
                    this.giftpic2url = giftPic2Url
                }
                viewModel.privateTalkGift(userId, giftType, giftId)
                dialog.dismiss()

            }

        }).setDimAmout(0.8f).setMargin(0).setShowBottom(true).show(supportFragmentManager)
    }

    /**
     * Besides the click listeners, it sets up the recorder and the hold-to-talk handler, the
     * keyboard detector, the list item handlers and the long-press popup. It also registers the
     * socket and WeChat pay listeners that onDestroy removes.
     */
    override fun initListener() {
        mIvBack!!.setOnClickListener(this)
        mTvTitleName!!.setOnClickListener(this)
        mTvMenu!!.setOnClickListener(this)
        mIvMore!!.setOnClickListener(this)
        mLlVoice!!.setOnClickListener(this)
        mLlGift!!.setOnClickListener(this)
        mLlCamera!!.setOnClickListener(this)
        mLlPicture!!.setOnClickListener(this)
        mIvSend!!.setOnClickListener(this)
        mIvAI!!.setOnClickListener(this)
        mTvStartAI!!.setOnClickListener(this)
        mTvPairScore!!.setOnClickListener(this)
        mIvHeader!!.setOnClickListener(this)
        mMcVIP!!.setOnClickListener(this)
        mCardView1!!.setOnClickListener(this)
        initAudioRecordManager()
        initVoiceListener()

        mEtInput!!.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // While the greeting is owed, typed text is wiped at once and the dialog is shown
                // instead. clear() edits the Editable, so this watcher runs again with empty text,
                // which shows no second dialog.
                if (mPlanetId == 103 && mStatus == 3 && !s.isNullOrEmpty()) {
                    mEtInput!!.text!!.clear()
                    KeyboardUtils.hideSoftInput(mEtInput!!)
                    showSayHelloDialog()
                }
                // The send icon appears only for non-blank text. Typing only spaces keeps it
                // hidden, which matches the trimmed blank check in the send branch of onClick.
                if (mEtInput!!.text!!.toString().trim().isNotEmpty()) {
                    mIvSend!!.visibility = View.VISIBLE
                } else {
                    mIvSend!!.visibility = View.GONE
                }
            }
        })

        // Tapping the input closes the AI panel if it is open. On planet 103 with mStatus 3 it
        // hides the keyboard and shows the greeting dialog, so the user cannot start typing.
        mEtInput?.setOnClickListener {
            if (mShowAI) {
                mFlStartAI!!.visibility = View.GONE
                mIvAI!!.setImageResource(R.drawable.ic_light_bulb)
                mShowAI = !mShowAI
            }
            if (mPlanetId == 103 && mStatus == 3) {
                KeyboardUtils.hideSoftInput(mEtInput!!)
                showSayHelloDialog()
            }
        }

        // 获取键盘打开/关闭状态
        mLlRoot?.viewTreeObserver?.addOnGlobalLayoutListener {
            // Runs on every layout pass. For example, a root view 2340 px tall with a 1500 px
            // visible frame leaves 840 hidden px: the keyboard counts as open, mHeightDiff becomes
            // 840 and the list scrolls to the bottom.
            val rect = Rect()
            //获取root在窗体的可视区域
            mLlRoot?.getWindowVisibleDisplayFrame(rect)
            //获取root在窗体的不可视区域高度(被其他View遮挡的区域高度)
            val rootInvisibleHeight = mLlRoot?.rootView?.height!! - (rect.bottom - rect.top)
            //若不可视区域高度大于100，则键盘显示
            if (rootInvisibleHeight > 100) {
                mHeightDiff = rootInvisibleHeight
                mNestedScrollView!!.scrollTo(0, mNestedScrollView!!.getChildAt(0).measuredHeight)
            } else {
                mHeightDiff = 0
            }
        }
        // Tapping a voice bubble plays it by its current list position.
        mAdapter.addOnItemChildClickListener(R.id.mLlVoiceParent) { adapter, view, position ->
            playAudio(position)
        }
        // 监听socket发送信息
        SocketManagerUtil.registerListener(SocketManagerUtil.ViewType.PRIVATE_MESSAGE, object : SocketManagerUtil.OnSocketListener {
            // Pushes from any other user are ignored. For this user, the same scan as in onResume
            // picks the newest good received message, so getTalkHistory is asked only for what
            // follows it. The emoji check then runs on the pushed text.
            override fun onResponse(entity: SocketMessageEntity) {
                if (entity.fromuserid == mUserId) {
                    // 拿到最新一条不是失败的收到的信息
                    for (item in mDataList) {
                        if (item.sendType == -1) { // 失败
                        } else {
                            if (item.sendError.isNullOrEmpty()) {
                                if (item.direction == 1) {// 发出的

                                } else {
                                    // 收到的
                                    mLastContentId = item.contentid
                                    break
                                }
                            }
                        }
                    }
                    viewModel.getTalkHistory(mTalkId, mUserId, mLastContentId)
                    // 播放表情动画
                    showEmoji(entity.content)
                }
            }
        })

        //////////////长按删除信息///////////////////
        val delMessagePopupMenuView = LayoutInflater.from(this).inflate(R.layout.popup_private_chat_message, null);
        // 100dp wide. showDelMessagePop offsets it by view.width/2 − 50dp, which centres it
        // horizontally over the pressed view.
        mDelMessagePopupWindow = PopupWindow(delMessagePopupMenuView, SizeUtils.dp2px(100f),
            ViewGroup.LayoutParams.WRAP_CONTENT)
        mDelMessagePopupWindow.isOutsideTouchable = true // 设置点击外部可以隐藏
        mTvDelMessage = delMessagePopupMenuView.findViewById(R.id.mTvDelMessage)
        mTvCopy = delMessagePopupMenuView.findViewById(R.id.mTvCopy)
        //////////////长按删除信息///////////////////
        mAdapter.addOnItemChildClickListener(R.id.mTvText) { adapter, view, position ->
            // 发送文本
            if (SPUtils.getInstance().getBoolean("emoji")) {
                // Works only while the "emoji" preference is on. A message starting with the
                // prefix is resent as a new text message with the prefix stripped:
                // "id=click,content=hi" sends "hi", and the bare prefix sends nothing.
                val content = mDataList[position].content
                if (content.startsWith("id=click,content=")) {
                    val text = mDataList[position].content.replace("id=click,content=", "")
                    if (text.isNotEmpty()) {
                        mEntity = PrivateChatEntity()
                        mEntity?.apply {
                            this.content = text
                            this.itemType = 1
                        }
                        viewModel.privateTalk(mPlanetId, mTalkId, mUserId, text, 1)
                    }
                }
            }
        }
        // The same delete popup serves long presses on text, voice and image bubbles. Returning
        // true consumes the long click, so no ordinary click follows it.
        mAdapter.addOnItemChildLongClickListener(R.id.mTvText) { adapter, view, position ->
            showDelMessagePop(position, view)
            true
        }
        mAdapter.addOnItemChildLongClickListener(R.id.mLlVoiceParent) { adapter, view, position ->
            showDelMessagePop(position, view)
            true
        }
        mAdapter.addOnItemChildLongClickListener(R.id.mIvImage) { adapter, view, position ->
            showDelMessagePop(position, view)
            true
        }
        // Gift and image taps open the picture viewer. They set mHasLookPic so the next onResume
        // skips the reload and keeps the list where it was.
        mAdapter.addOnItemChildClickListener(R.id.mMcGift) { adapter, view, position ->
            mHasLookPic = true
            val urls = ArrayList<String>()
            urls.add(mDataList[position].giftpic2url)
            ImageUtils.lookImage(this, urls)
        }
        mAdapter.addOnItemChildClickListener(R.id.mIvImage) { adapter, view, position ->
            mHasLookPic = true
            val urls = ArrayList<String>()
            urls.add(mDataList[position].imageurl)
            ImageUtils.lookImage(this, urls)
        }
        WXPayManager.registerListener(WXPayManager.ViewType.RECHARGE_MONEY, object : WXPayManager.WXPayResultListener {

            // Every result code ends by clearing mOrderId. For ERR_OK, getPayResult has already
            // read the id by then. Codes not listed show nothing but still clear the order.
            override fun onResult(code: Int) {
                when (code) {
                    BaseResp.ErrCode.ERR_OK -> {
                        // 支付成功
                        viewModel.getPayResult(mOrderId)
                    }
                    BaseResp.ErrCode.ERR_COMM -> {
                        // 支付失败
                        ToastUtils.showShort("支付失败")
                    }
                    BaseResp.ErrCode.ERR_USER_CANCEL -> {
                        // 支付取消
                        ToastUtils.showShort("支付取消")
                    }
                }
                mOrderId = ""
            }

        })
    }


    /**
     * Checks run in order and only the first match animates. Text holding both the birthday and
     * kiss keywords plays only the cake. Matching is case-sensitive, so "Miss you" plays nothing.
     * The whole check is skipped unless the "emoji" preference is on.
     */
    private fun showEmoji(content: String) {
        if (SPUtils.getInstance().getBoolean("emoji")) {
            if (content.contains("生日快乐")) {
                mMyEmojiView!!.startAnimator("🎂", 5f, mHeightDiff)
            } else if (content.contains("么么哒")) {
                mMyEmojiView!!.startAnimator("😘", 5f, mHeightDiff)
            } else if (content.contains("xoxo")) {
                mMyEmojiView!!.startAnimator("😘", 5f, mHeightDiff)
            } else if (content.contains("miss you")) {
                mMyEmojiView!!.startAnimator("✨", 5f, mHeightDiff)
            } else if (content.contains("🐂🍺")) {
                mMyEmojiView!!.startAnimator(MyApplication.getNickName() + "🐂🍺", 5f, mHeightDiff)
            }
        }
    }

    /**
     * 展示删除信息弹出菜单
     */
    private fun showDelMessagePop(position: Int, view: View) {
        // The copy entry is hidden by default and shown only for itemType 1 rows. Rows of other
        // types than 1, 2 and 3 get no popup, although the two handlers below are still rebound.
        mTvCopy!!.visibility = View.GONE
        when (mDataList[position].itemType) {
            1 -> {
                mTvCopy!!.visibility = View.VISIBLE
                // Raised by the view's height plus 70dp so it sits above the bubble; the extra
                // 35dp makes room for the copy row. At density 3, a 120 px bubble gives y = −(120
                // + 210) = −330.
                mDelMessagePopupWindow.showAsDropDown(view, view.width / 2 - SizeUtils.dp2px(50f), -(view.height + SizeUtils.dp2px(35f + 35f)), Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL)
            }
            2,
            3,
            -> {
                // Voice and image rows show only the delete row, so they are raised by the view's
                // height plus 35dp.
                mDelMessagePopupWindow.showAsDropDown(view, view.width / 2 - SizeUtils.dp2px(50f), -(view.height + SizeUtils.dp2px(35f)), Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL)
            }
        }
        // The handlers are rebound on every show so they capture this row. A confirmed delete
        // returns to deleteMessageContentSuccess with the index of its message at confirmation.
        mTvDelMessage!!.setOnClickListener {
            // 删除
            MyDialogFragment.getInstance("确定删除？", "取消", "确定")
                .setOnReportClickListener(DelMessageReportClickListener(this, mDataList[position].contentid))
                .setMargin(30)
                .show(supportFragmentManager)
        }
        // Copies the row's raw content as plain text under the label "label" and closes the popup.
        // The delete path leaves the popup open until deleteMessageContentSuccess dismisses it.
        mTvCopy!!.setOnClickListener {
            val content = mDataList[position].content
            //获取剪贴板管理器
            val cm: ClipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // 创建普通字符型ClipData
            val clipData = ClipData.newPlainText("label", content)
            // 将ClipData内容放到系统剪贴板里。
            cm.setPrimaryClip(clipData)
            ToastUtils.showShort("复制成功")
            mDelMessagePopupWindow.dismiss()
        }
    }

    /**
     * On a reply whose ret is not "ok", the popup stays open and the list is untouched.
     */
    override fun deleteMessageContentSuccess(t: DelPrivateMessageEntity, position: Int) {
        if (t.ret == "ok") {
            mDelMessagePopupWindow.dismiss()
            // Removes by the row's index at confirmation; -1 when the row has left the list since.
            if (position >= 0) {
                mDataList.removeAt(position)
                mAdapter.notifyItemRemoved(position)
            }
        }
    }

    /**  PrivateChatAIReplyFragment点击 EventBus ***************************************************************************/
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    fun notifyData(message: NotifyChatHistoryEvent) {
        // Rebuilds the list from scratch. Unlike the incremental calls in onResume and the socket
        // listener, it passes an empty last id, and it clears the list before the reply arrives.
        if (message.hasChange) {
            mLastContentId = ""
            mDataList.clear()
            mAdapter.notifyDataSetChanged()
            viewModel.getTalkHistory(mTalkId, mUserId, mLastContentId)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    fun notifyAIReply(message: NotifyAIReplyEvent) {
        // setText runs the input watcher, so on planet 103 with mStatus 3 the suggestion is wiped
        // at once and the greeting dialog appears instead.
        mEtInput!!.text.clear()
        mEtInput!!.setText(message.content.toString())
    }

    /**  PrivateChatAIReplyFragment 点击 EventBus ***************************************************************************/

    /**  PrivateChatAIChangeFragment 点击 EventBus ***************************************************************************/

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    fun notifyAIChange(message: PrivateChatAIChangeEvent) {
        // Empty input posts PrivateChatAIChangeOverEvent(false) to end the fragment's request
        // without calling the server. Otherwise the captured source text is used: typing "hello",
        // rewriting to a suggestion, then rewriting again in another style still sends "hello".
        val content = mEtInput!!.text.toString().trim()
        if (content.isEmpty()) {
            ToastUtils.showShort("请输入改写内容")
            EventBus.getDefault().post(PrivateChatAIChangeOverEvent(false))
        } else {
            // 获取输入内容
            if (mRestoreText.isEmpty()) {
                mRestoreText = mEtInput!!.text.toString().trim()
            }
            // 正常改写
            viewModel.getChangeAIText(mRestoreText, message.aiStyleId, mTalkId, mUserId)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    fun clickRestore(message: PrivateChatAIChangeRestoreEvent) {
        // Puts the captured text back and clears it, so the next rewrite captures whatever the
        // input holds at that moment. The three posted events report restore true and clear and
        // send false.
        if (message.hasClick) {
            // 恢复
            mEtInput!!.setText(mRestoreText)
            mRestoreText = ""
            EventBus.getDefault().post(CloseClickRestoreEvent(true))
            EventBus.getDefault().post(CloseClickClearEvent(false))
            EventBus.getDefault().post(CloseClickSendEvent(false))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    fun clickClear(message: PrivateChatAIChangeClearEvent) {
        // Clearing the input keeps mRestoreText, so a later restore can still bring back the
        // original text.
        if (message.hasClick) {
            // 清空
            mEtInput!!.text.clear()
            EventBus.getDefault().post(CloseClickClearEvent(true))
            EventBus.getDefault().post(CloseClickSendEvent(true))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    fun clickSend(message: PrivateChatAIChangeSendEvent) {
        // performClick runs the send branch of onClick, including its blank and greeting checks.
        // Both close events are posted even when that branch returned without sending.
        if (message.hasClick) {
            // 发送
            mIvSend!!.performClick()
            EventBus.getDefault().post(CloseClickSendEvent(true))
            EventBus.getDefault().post(CloseClickClearEvent(true))
        }
    }

    /**  PrivateChatAIChangeFragment 点击 EventBus ***************************************************************************/

    override fun getChangeAIText(t: PrivateChatAIReplyEntity) {
        // Only the first suggestion is used. A reply whose ret is not "ok", or an empty or null
        // list, posts no over event.
        if (t.ret == "ok") {
            val contentlist = t.contentlist
            if (contentlist != null && contentlist.size > 0) {
                mEtInput!!.setText(contentlist[0])
                EventBus.getDefault().post(PrivateChatAIChangeOverEvent(true))
            }
        }
    }

    /**
     * Removes the listeners by their view types and ends the EventBus registration made in
     * initData.
     */
    override fun onDestroy() {
        super.onDestroy()
        WXPayManager.unregisterListener(WXPayManager.ViewType.RECHARGE_MONEY)
        SocketManagerUtil.unregisterListener(SocketManagerUtil.ViewType.PRIVATE_MESSAGE)
        EventBus.getDefault().unregister(this)
    }

    /**
     * 语音播放
     */
    private fun playAudio(position: Int) {
        // Plays the cached file when localVoiceUrl is set and otherwise streams voiceurl. The
        // first tap on a remote clip also starts a background download keyed by contentid; once
        // that finishes, later taps play the local file.
        val entity = mDataList[position]
        try {
            // 先使用本地路径 没有则下载 再拿本地路径赋值给localVoiceUrl
            val usePath: String
            if (entity.localVoiceUrl.isEmpty()) {
                usePath = entity.voiceurl
            } else {
                usePath = entity.localVoiceUrl
            }
            if (entity.localVoiceUrl.isEmpty()) {
                // 下载
                val downloadTask = DownloadTask(entity.contentid, entity.voiceurl, object : DownLoadFileCallback {
                    override fun onFinish(isSuccess: Boolean, downLoadInfo: FileDownLoadInfo) {
                        println("下载结束 ${isSuccess}   ${downLoadInfo.fileKey} ${downLoadInfo.filePath}")
                        if (downLoadInfo.filePath != null) {
                            // The path is written to the entry that was tapped, wherever it is now.
                            entity.localVoiceUrl = downLoadInfo.filePath!!
                        }
                    }
                })
                ExecutorServiceUtils.execute(downloadTask)
            }
            // The three callbacks look up mDataList by the position captured at tap time. The
            // R.id.mIvAudio payload asks the adapter for a partial rebind of that row's animation.
            AudioPlayManager.getInstance().startPlay(this@PrivateChatActivity, Uri.parse(usePath), object : IAudioPlayListener {
                override fun onStart(voiceUri: Uri?) {
                    // 开始播放时回调
                    // 播放动画
                    mDataList[position].startAnimator = true
                    mAdapter.notifyItemChanged(position, R.id.mIvAudio)
                }

                override fun onStop(voiceUri: Uri?) {
                    // 停止播放是回调
                    // 停止动画
                    mDataList[position].startAnimator = false
                    mAdapter.notifyItemChanged(position, R.id.mIvAudio)
                }

                override fun onComplete(voiceUri: Uri?) {
                    // 正常播放完毕回调
                    // 停止动画
                    mDataList[position].startAnimator = false
                    mAdapter.notifyItemChanged(position, R.id.mIvAudio)
                    // After a clip completes, the player is stopped explicitly once the row's
                    // animation flag has been cleared.
                    AudioPlayManager.getInstance().stopPlay()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**************************开通VIP******************************************************************/
    override fun getPayInfoListSuccess(t: RechargeMoneyEntity) {
        MyApplication.setVIP(t.isvip)
        if (t.isvip != 0) {
            mVIPTime = t.vipexpiretime
        }

        val payinfolist = t.payinfolist
        if (payinfolist != null && payinfolist.size > 0) {
            mPayInfoList.clear()
            mPayInfoList.addAll(payinfolist)
            showPayDialog()
        }
    }

    /**
     * The chosen payType and payId go to viewModel.buyVIP. buyVIPSuccess receives the result
     * together with the payType that selects Alipay or WeChat.
     */
    private fun showPayDialog() {
        mBuyVIPDialogFragment = BuyVIPDialogFragment.getInstance(mPayInfoList, mVIPTime).setOnClickListener(object : BuyVIPDialogFragment.OnClickListener {
            override fun onClick(payType: String, payId: String, dialogFragment: BuyVIPDialogFragment) {
                super.onClick(payType, payId, dialogFragment)
                viewModel.buyVIP(payType, payId, dialogFragment)
            }

        })
        mBuyVIPDialogFragment?.setShowBottom(true)
        mBuyVIPDialogFragment?.show(supportFragmentManager)
    }

    /**
     * After the server confirms the order, the VIP flag is set locally and the AI panel switches
     * to the VIP content. The price cache is emptied, so the next VIP tap fetches fresh options.
     */
    override fun getPayResultSuccess(t: PayResultEntity) {
        if (t.ret == "ok") {
            MyApplication.setVIP(1)
            mBuyVIPDialogFragment?.dismiss()
            mLlStartAI!!.visibility = View.GONE
            mLlVIPContent!!.visibility = View.VISIBLE
            mPayInfoList.clear()
        }
    }

    /**
     * "alipay" runs payV2 on a new thread because that call blocks until the Alipay flow ends; its
     * result map comes back through mHandler. Any other payType goes to WeChat, which stops with a
     * toast if the app is not installed. A reply whose ret is not "ok" only toasts the error.
     */
    override fun buyVIPSuccess(t: PayDuckCoinEntity, dialogFragment: BuyVIPDialogFragment, payType: String) {
        if (t.ret == "ok") {
            if (payType == "alipay") { // 支付宝支付
                val payRunnable = Runnable {
                    //创建支付宝支付任务
                    val alipay = PayTask(this)
                    //调用支付方法，传入订单信息
                    val result = alipay.payV2(t.requeststr, false)
                    Log.i("msp", result.toString())
                    //支付结束之后会将结果通过消息的形式进行发送
                    val msg = Message()
                    msg.what = SDK_PAY_FLAG
                    msg.obj = result
                    //将消息发送到主线程的消息队列
                    mHandler.sendMessage(msg)
                }
                // Set before the thread starts, so mHandler finds the id when the result message
                // arrives.
                mOrderId = t.outtradeno
                //开启一个子线程来调用支付任务
                val payThread = Thread(payRunnable)
                payThread.start()
            } else { // 微信支付
                if (!MyApplication.mWxAPI.isWXAppInstalled) {
                    ToastUtils.showShort("未安装微信APP")
                    return
                } else {
                    val req = PayReq()
                    // The app id from the order reply overwrites MyApplication.WXAPI_APPID before
                    // the request is built.
                    MyApplication.WXAPI_APPID = t.appid
                    req.appId = MyApplication.WXAPI_APPID
                    req.partnerId = t.mchid
                    req.prepayId = t.prepayid
                    req.packageValue = "Sign=WXPay"
                    req.nonceStr = t.noncestr
                    req.timeStamp = t.timestamp
                    req.sign = t.sign
                    mOrderId = t.outtradeno
                    MyApplication.mWxAPI.sendReq(req)
                }
            }
        } else {
            ToastUtils.showShort(t.error)
        }
    }

    /**************************开通VIP******************************************************************/


    override fun onClick(v: View?) {
        v?.apply {
            when (this.id) {
                R.id.mIvAI-> {
                    // Toggles the AI panel. Opening it hides the keyboard and shows the start-AI
                    // offer when getVIP() is 0, or the AI tabs otherwise. Either way, after 20 ms
                    // the list scrolls to the bottom so the last message stays above the panel.
                    if (mShowAI) {
                        mFlStartAI!!.visibility = View.GONE
                        mIvAI!!.setImageResource(R.drawable.ic_light_bulb)
                    } else {
                        KeyboardUtils.hideSoftInput(mEtInput!!)
                        mFlStartAI!!.visibility = View.VISIBLE
                        mIvAI!!.setImageResource(R.drawable.ic_light_bulb_slash)
                        if (MyApplication.getVIP() == 0) {
                            mLlStartAI!!.visibility = View.VISIBLE
                            mLlVIPContent!!.visibility = View.GONE
                        } else {
                            mLlStartAI!!.visibility = View.GONE
                            mLlVIPContent!!.visibility = View.VISIBLE
                        }
                    }
                    mShowAI = !mShowAI
                    mNestedScrollView!!.postDelayed( {
                        // 滚动到底部
                        mNestedScrollView!!.scrollTo(0, mNestedScrollView!!.getChildAt(0).measuredHeight)
                    }, 20)
                }
                // Both the header image and the avatar card open UserDetailsActivity for mUserId.
                R.id.mCardView1,
                R.id.mIvHeader,
                -> {
                    val intent = Intent()
                    intent.setClass(this@PrivateChatActivity, UserDetailsActivity::class.java)
                    intent.putExtra("id", mUserId)
                    startActivity(intent)
                }

                R.id.mIvBack-> finish()

                // First closes the AI panel if it is open, then applies the planet 103 greeting
                // gate. In voice mode the tap switches back to the keyboard instead of opening the
                // menu, which is lifted by the button height plus 160dp.
                R.id.mIvMore-> {
                    if (mShowAI) {
                        mFlStartAI!!.visibility = View.GONE
                        mIvAI!!.setImageResource(R.drawable.ic_light_bulb)
                        mShowAI = !mShowAI
                    }
                    if (mPlanetId == 103 && mStatus == 3) {
                        KeyboardUtils.hideSoftInput(mEtInput!!)
                        showSayHelloDialog()
                        return
                    }
                    if (mShowVoice) { // 语音 变 ⌨
                        mBtnDownSay!!.visibility = View.GONE
                        mEtInput!!.visibility = View.VISIBLE
                        mShowVoice = false
                    } else {
                        mPopupWindow.showAsDropDown(this, 0, -(this.height + SizeUtils.dp2px(160f)), Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL)
                    }
                }

                R.id.mIvSend-> {// 发送消息
                    // Checks run in order: blank input sends nothing; status 3 wipes the text and
                    // shows the greeting dialog; status 0 on planet 103 only re-queries
                    // hasPrivateTalk and keeps the text, so the user taps again once the status is
                    // known.
                    if (mEtInput!!.text.toString().trim().isEmpty()) {
                        return // 为空不能发送
                    }
                    if (mPlanetId == 103 && mStatus == 3) {
                        mEtInput!!.text.clear()
                        KeyboardUtils.hideSoftInput(mEtInput!!)
                        showSayHelloDialog()
                        return
                    }
                    if (mPlanetId == 103 && mStatus == 0) {
                        viewModel.hasPrivateTalk(mUserId)
                        return
                    }
                    mEntity = PrivateChatEntity()
                    mEntity?.apply {
                        // The untrimmed text is staged and sent: "  hi " goes out with its spaces,
                        // even though the blank check used the trimmed form.
                        this.content = mEtInput!!.text.toString()
                        this.itemType = 1
                    }
                    viewModel.privateTalk(mPlanetId, mTalkId, mUserId, mEtInput!!.text.toString(), 1)
                    // Cleared right after the request, before any reply, so a failure shows up
                    // only as a failed row added by privateTalkSuccess.
                    mEtInput!!.text.clear()
                    // The next rewrite starts from the next text typed.
                    mRestoreText = ""
                }

                R.id.mLlCamera-> {
                    // The camera opens from the permission callback. OnCameraSelectImageListener
                    // receives the result.
                    MyPermissionUtils.permissionCamera(this@PrivateChatActivity, object : OnPermissionListener {
                        override fun onPermission(allGranted: Boolean, grantedList: MutableList<String>, deniedList: MutableList<String>) {
                            ImageUtils.openCamera(this@PrivateChatActivity, OnCameraSelectImageListener(this@PrivateChatActivity))
                        }
                    })
                }
                R.id.mLlGift-> {
                    // Sending a gift takes two steps: picking it in SendGiftDialogFragment, then
                    // confirming in SayHelloBuyNowDialogFragment with the gift's coin count.
                    SendGiftDialogFragment.getInstance(0).setOnSendGiftListener(object : OnSendGiftListener {

                        override fun onSendGiftClick(fragment: SendGiftDialogFragment, entity: TalkGiftEntity) {
                            // 显示2次确认弹窗
                            SayHelloBuyNowDialogFragment.getInstance(entity.giftid, entity.giftpic1url, entity.giftname, entity.giftcoincount).
                                setOnClickButtonListener(SendGiftConfirmListener(this@PrivateChatActivity, entity, fragment))
                                .setDimAmout(0.8f).setShowBottom(true).show(supportFragmentManager)
                        }
                    }).setDimAmout(0.8f).setShowBottom(true).show(supportFragmentManager)
                }

                R.id.mLlPicture-> {
                    MyPermissionUtils.permissionExternalStorage(this@PrivateChatActivity, object : OnPermissionListener {
                        override fun onPermission(allGranted: Boolean, grantedList: MutableList<String>, deniedList: MutableList<String>) {
                            ImageUtils.selectPic(this@PrivateChatActivity, OnSelectPictureListener(this@PrivateChatActivity))
                        }
                    })
                }

                R.id.mLlVoice-> {
                    // Voice mode starts only from the permission callback: it hides the keyboard
                    // and the menu and swaps the text field for the hold-to-talk button.
                    MyPermissionUtils.permissionAudio(this@PrivateChatActivity, object : OnPermissionListener {
                        override fun onPermission(allGranted: Boolean, grantedList: MutableList<String>, deniedList: MutableList<String>) {
                            KeyboardUtils.hideSoftInput(mEtInput!!)
                            mPopupWindow.dismiss()
                            mBtnDownSay!!.visibility = View.VISIBLE
                            mEtInput!!.visibility = View.GONE
                            mShowVoice = true
                        }
                    })
                }

                // The first tap fetches price options and later taps reuse the cache. The start-AI
                // offer below behaves the same way.
                R.id.mMcVIP,
                -> if (mPayInfoList.size <= 0) viewModel.getPayInfoList() else showPayDialog()
                // Passes the cached match name, avatar and gender, which stay empty or 0 until
                // getMatchInfoSuccess has run.
                R.id.mTvMenu-> { // 更多
                    val intent = Intent()
                    intent.setClass(this@PrivateChatActivity, PrivateChatDetailsActivity::class.java)
                    intent.putExtra("name", mMatchUserName)
                    intent.putExtra("header", mMatchUserHeader)
                    intent.putExtra("gender", mMatchUserGender)
                    intent.putExtra("id", mUserId)
                    intent.putExtra("talkId", mTalkId)
                    startActivity(intent)
                }
                R.id.mTvPairScore-> { // 匹配详情
                    val intent = Intent()
                    intent.setClass(this@PrivateChatActivity, PairScoreDetailsActivity::class.java)
                    intent.putExtra("id", mUserId)
                    startActivity(intent)
                }
                R.id.mTvStartAI->  // 立即启动AI
                    if (mPayInfoList.size <= 0) viewModel.getPayInfoList() else showPayDialog()
                // Tapping the title name scrolls the page back to its top.
                R.id.mTvTitleName-> mNestedScrollView!!.scrollTo(0, 0)
            }
        }
    }

    /**
     * 发送图片
     */
    fun sendImage(result: ArrayList<LocalMedia>?) {
        // Only the first picked item is used, through its compressed path. Its detected image type
        // travels with the request, and the staged itemType 3 row shows the local path until
        // privateTalkSuccess completes it. Null or empty results do nothing.
        if (result != null && result.size > 0) {
            val picPath = result[0].compressPath
            val type = com.blankj.utilcode.util.ImageUtils.getImageType(picPath).value
            mEntity = PrivateChatEntity()
            mEntity?.apply {
                this.imageurl = picPath
                this.itemType = 3
            }
            mPopupWindow.dismiss()
            viewModel.privateTalk(mPlanetId, mTalkId, mUserId, "", 0, picPath, type)
        }
    }

    /**
     * Three outcomes. On ret "ok" the staged entity gets the server contentid, direction 1 and,
     * for voice and gift rows, the server's fields; it is then inserted at 0, saved and animated.
     * "needgift" and "popup" show dialogs and keep mEntity. Any other failure adds the entity as
     * failed, followed by a separate error row.
     */
    override fun privateTalkSuccess(t: PrivateChatEntity) {
        if (t.ret == "ok") {
            mEntity?.apply {
                this.contentid = t.contentid
                this.direction = 1
                if (this.itemType == 2) {
                    this.voiceurl = t.voiceurl
                    this.voicelength = t.voicelength
                }
                if (this.itemType == 4) {
                    this.giftid = t.giftid
                    this.giftname = t.giftname
                    this.giftpic1url = t.giftpic1url
                    this.giftpic2url = t.giftpic2url
                    this.content = t.content
                    this.createtime = t.createtime
                    // A sent gift resets mStatus to 0, which lifts the planet 103 typing and menu
                    // gate.
                    mStatus = 0
                }
                // Inserted at 0 to match the newest-first order. Because of reverseLayout, the new
                // row appears at the bottom.
                mDataList.add(0, this)
                DBUtils.addChatHistoryItem(mUserId, this)
                mAdapter.notifyItemInserted(0)
                mNestedScrollView!!.postDelayed( {
                    // 滚动到底部
                    mNestedScrollView!!.scrollTo(0, mNestedScrollView!!.getChildAt(0).measuredHeight)
                    mEtInput!!.isFocusable = true
                }, 500)

                showEmoji(this.content)
                mEntity = null
                // Tells other screens listening for NotifyChatListDataEvent that this chat gained
                // a message.
                EventBus.getDefault().post(NotifyChatListDataEvent(true))
            }
        } else {
            // "needgift" shows the server's error text. Confirming opens the gift picker with
            // SendGiftListener; the staged entity stays in mEntity.
            if (t.displaytype == "needgift") { // 需要送礼物
                MyDialogFragment.getInstance(t.error.toString(), "取消", "确定").
                setOnReportClickListener(object : MyDialogFragment.OnReportClickListener {
                    override fun onRightClick(text: String, dialogFragment: MyDialogFragment) {
                        super.onRightClick(text, dialogFragment)
                        SendGiftDialogFragment.getInstance(0).setOnSendGiftListener(SendGiftListener(this@PrivateChatActivity)).setDimAmout(0.8f).setShowBottom(true).show(supportFragmentManager)
                    }
                }).setDimAmout(0.8f).setMargin(30).show(supportFragmentManager)
            } else if (t.displaytype == "popup") { // 弹窗
                MyDialogFragment.getInstance(t.error.toString(), "取消", "确定").
                setOnReportClickListener(object : MyDialogFragment.OnReportClickListener {
                    // Cancelling drops the staged message, so it never enters the list.
                    override fun onLeftClick(text: String, dialogFragment: MyDialogFragment) {
                        super.onLeftClick(text, dialogFragment)
                        mEntity = null
                    }

                    override fun onRightClick(text: String, dialogFragment: MyDialogFragment) {
                        super.onRightClick(text, dialogFragment)
                        mEntity?.apply {
                            // Confirming resends only the staged content through privateTalk with
                            // its remaining arguments at their defaults. mEntity stays staged, so
                            // the next success reply completes it.
                            viewModel.privateTalk(mPlanetId, mTalkId, mUserId, getNotEmptyString(this.content))
                        }
                    }
                }).setDimAmout(0.8f).setMargin(30).show(supportFragmentManager)
            } else {
                mEntity?.apply {
                    // sendType −1 marks the row failed. The scans in onResume and the socket
                    // listener skip such rows when choosing mLastContentId.
                    this.sendType = -1
                    this.direction = 1
                    if (this.itemType == 4) {
                        // A failed gift shows a locally built text and the device time in
                        // milliseconds, since no server values came back.
                        this.content = "送你一个${this.giftname}"
                        this.createtime = System.currentTimeMillis().toString()
                        mStatus = 0
                    }
                    mDataList.add(0, this)
                    DBUtils.addChatHistoryItem(mUserId, this)
                    mAdapter.notifyItemInserted(0)
                    mNestedScrollView!!.postDelayed({
                        // 滚动到底部
                        mNestedScrollView!!.scrollTo(0, mNestedScrollView!!.getChildAt(0).measuredHeight)
                        mEtInput!!.isFocusable = true
                    }, 500)
                    mEntity = null
                    // The error row carries only itemType −1 and the server error. Being inserted
                    // second, it sits at index 0, drawn just below the failed message, and it is
                    // written to the database only after the 500 ms delay.
                    val errorEntity = PrivateChatEntity()
                    errorEntity.itemType = -1
                    errorEntity.sendError = t.error
                    mDataList.add(0, errorEntity)
                    mAdapter.notifyItemInserted(0)
                    mNestedScrollView!!.postDelayed( {
                        DBUtils.addChatHistoryItem(mUserId, errorEntity)
                        // 滚动到底部
                        mNestedScrollView!!.scrollTo(0, mNestedScrollView!!.getChildAt(0).measuredHeight)
                        mEtInput!!.isFocusable = true
                    }, 500)
                }
            }
        }
    }

    /**
     * A null list changes nothing. An empty list leaves mDataList untouched and only refreshes and
     * scrolls. Otherwise the list is replaced by what DBUtils.saveChatHistoryList returns and
     * sorted newest first.
     */
    override fun getTalkHistorySuccess(t: PrivateChatEntity) {
        if (t.contentlist != null) {
            if (t.contentlist!!.size > 0) {
                mDataList.clear()
                val dataList = t.contentlist!!
                for (index in 0 until dataList.size) {
                    val entity = dataList[index]
                    // The adapter picks layouts by itemType, so each server row copies its type
                    // into itemType before being saved.
                    entity.itemType = entity.type
                }
                val list = DBUtils.saveChatHistoryList(mUserId, dataList)
                if (list.size > 0) {
                    mDataList.addAll(list)
                    // createtime is compared as text, so the order is numeric only for strings of
                    // equal length; "20" sorts before "19".
                    mDataList.sortWith(Comparator { o1, o2 -> o2.createtime.compareTo(o1.createtime) })
                }
            }
            mAdapter.notifyDataSetChanged()
            mNestedScrollView!!.postDelayed( {
                // 滚动到底部
                mNestedScrollView!!.scrollTo(0, mNestedScrollView!!.getChildAt(0).measuredHeight)
            }, 20)
        }

    }

    /**
     * Fills the header, the greeting hint and three avatars, and caches name, avatar and gender
     * for the menu tap. The score text appends a percent sign to pairscore.
     */
    override fun getMatchInfoSuccess(t: FindSuccessEntity) {
        mMatchUserName = t.matchusernickname
        mMatchUserHeader = t.matchuserheadimageurl
        mMatchUserGender = t.matchusergender

        mTvTitleName!!.text = t.matchusernickname
        mTvName!!.text = t.matchusernickname
        mTvPairScore!!.text = "匹配度 ${t.pairscore}%"
        getRoundImage(this, t.matchuserheadimageurl, mIvTitleHeader!!)
        getRoundImage(this, t.matchuserheadimageurl, mIvHeader!!)
        getRoundImage(this, t.matchuserheadimageurl, mIvImage1!!)

        val ssb = SpannableStringBuilder("和新朋友 ")
        ssb.append("${t.matchusernickname} ")
        // The bold span starts at 5, the length of the opening phrase plus its space. A nickname
        // "Ann" gives the span 5 to 9, covering "Ann ".
        ssb.setSpan(StyleSpan(Typeface.BOLD), 5, 5 + "${t.matchusernickname} ".length, 0)
        ssb.append(" 打个招呼！")
        mTvHint?.movementMethod = LinkMovementMethod.getInstance()
        mTvHint!!.setText(ssb, TextView.BufferType.SPANNABLE)
        // Disabled after setText, so the hint shows the styled text but does not react to taps.
        mTvHint!!.isEnabled = false
    }

    /**
     * Each time the screen stops, any recording in progress is stopped and the shared recorder is
     * released.
     */
    override fun onStop() {
        super.onStop()
        AudioRecordManager.getInstance(this).stopRecord()
        AudioRecordManager.getInstance(this).destroyRecord()
    }

    /************************************************** 语音  */

    /**
     * 初始化语音监听
     */
    private fun initVoiceListener() {
        // Every touch phase is routed through permissionAudio to its own listener object.
        // Returning false leaves the event to the Button's own handling; because a Button is
        // clickable, it claims the down event, so the later move and up events keep arriving here.
        mBtnDownSay!!.setOnTouchListener { view, event ->
            println("setOnTouchListener  event:${event.toString()}")
            when (event.action) {
                MotionEvent.ACTION_DOWN -> MyPermissionUtils.permissionAudio(this@PrivateChatActivity, VoiceDownPermissionListener(this@PrivateChatActivity))

                MotionEvent.ACTION_UP -> MyPermissionUtils.permissionAudio(this@PrivateChatActivity, VoiceUpPermissionListener(this@PrivateChatActivity))

                MotionEvent.ACTION_MOVE -> MyPermissionUtils.permissionAudio(this@PrivateChatActivity, VoiceMovePermissionListener(this@PrivateChatActivity, view, event))

                MotionEvent.ACTION_CANCEL -> MyPermissionUtils.permissionAudio(this@PrivateChatActivity, VoiceCancelPermissionListener(this@PrivateChatActivity))
            }
            false
        }
    }

    /**
     * 判断手指是否移出按钮区域（左右移出或上移超过40像素）
     */
    fun isCancelled(view: View, event: MotionEvent): Boolean {

        // For a button at screen x 100, y 1800 and 300 px wide, a finger counts as cancelled at
        // rawX < 100, rawX > 400 or rawY < 1760. Moving down never cancels.
        val location = intArrayOf(0, 0)
        view.getLocationOnScreen(location)

        return event.rawX < location[0] || event.rawX > location[0] + view.width ||
            event.rawY < location[1] - 40

    }

    private fun initAudioRecordManager() {
        // The recorder is configured once per initListener call: encoder type 0 and a 30-unit
        // maximum duration, after which recording stops.
        AudioRecordManager.getInstance(this).setAudioEncoderType(0)
        AudioRecordManager.getInstance(this).setMaxVoiceDuration(30) // 设置最大录音时长 超过停止
        // The voice folder is created when missing, so recordings have somewhere to be written.
        val audioSavePathFile = File(FileUtils.getChatVoiceUrl(this))
        if (!audioSavePathFile.exists()) {
            audioSavePathFile.mkdirs()
        }
        val path = audioSavePathFile.absolutePath
        // 设置录音保存路径
        AudioRecordManager.getInstance(this).setAudioSavePath(path)

        // The tip popup exists only between initTipView and destroyTipView. Every tip update
        // checks mRecordWindow first and does nothing while it is null.
        AudioRecordManager.getInstance(this).setAudioRecordListener(object : IAudioRecordListener {

            private var mRecordWindow: PopupWindow? = null
            private var mStateIV: ImageView? = null
            private var mStateTV: TextView? = null
            private var mTimerTV: TextView? = null

            override fun initTipView() {
                try {
                    val view = View.inflate(this@PrivateChatActivity, R.layout.chat_single_audio, null)
                    mStateIV = view.findViewById(R.id.rc_audio_state_image)
                    mStateTV = view.findViewById(R.id.rc_audio_state_text)
                    mTimerTV = view.findViewById(R.id.rc_audio_timer)
                    // A full-screen overlay centred over mLlRoot that shows the recording state,
                    // volume level and countdown.
                    mRecordWindow = PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
                    mRecordWindow?.showAtLocation(mLlRoot, Gravity.CENTER, 0, 0)
                    mRecordWindow?.isFocusable = true
                    mRecordWindow?.isOutsideTouchable = false
                    mRecordWindow?.isTouchable = false
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            // Switches to countdown mode: the volume icon is hidden and the counter is shown as
            // plain text next to the release hint.
            override fun setTimeoutTipView(counter: Int) {
                if (mRecordWindow != null) {
                    mStateIV?.visibility = View.GONE
                    mStateTV?.visibility = View.VISIBLE
                    mStateTV?.text = getString( R.string.swipe_your_finger_cancel_send)
                    mBtnDownSay?.text = getString( R.string.loosen_put)
                    mStateTV?.setBackgroundResource(R.drawable.chat_single_audio_bg)
                    mTimerTV?.text = String.format("%s", counter)
                    mTimerTV?.visibility = View.VISIBLE
                }
            }

            override fun setRecordingTipView() {
                if (mRecordWindow != null) {
                    mStateIV?.visibility = View.VISIBLE
                        mStateIV?.setImageResource(R.drawable.chat_single_volume_1)
                    mStateTV?.visibility = View.VISIBLE
                        mStateTV?.text = getString(R.string.swipe_your_finger_cancel_send)
                    mBtnDownSay?.text = getString( R.string.loosen_put)
                        mStateTV?.setBackgroundResource(R.drawable.chat_single_audio_bg)
                    mTimerTV?.visibility = View.GONE
                }
            }

            // Shows the too-short warning and resets the button label; the popup stays until
            // destroyTipView.
            override fun setAudioShortTipView() {
                if (mRecordWindow != null) {
                    mStateIV?.setImageResource(R.drawable.chat_single_volume_wraning)
                    mStateTV?.text = "录音时间太短"
                    mBtnDownSay?.text = getString(R.string.down_talk)
                }
            }

            override fun setCancelTipView() {
                if (mRecordWindow != null) {
                    mTimerTV?.visibility = View.GONE
                    mStateIV?.visibility = View.VISIBLE
                    mStateIV?.setImageResource(R.drawable.chat_single_volume_1)
                    mStateTV?.visibility = View.VISIBLE
                    mStateTV?.text = getString( R.string.release_finger_cancel_send)
                    mBtnDownSay?.text = getString( R.string.loosen_the_cancel)
                        mStateTV?.setBackgroundResource(R.drawable.chat_single_voice_style)
                }
            }

            // Dismisses the overlay, drops all its view references and resets the button label, so
            // the next initTipView starts fresh.
            override fun destroyTipView() {
                if (mRecordWindow != null) {
                    try {
                        mRecordWindow?.dismiss()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    mRecordWindow = null
                    mStateIV = null
                    mStateTV = null
                    mTimerTV = null
                    mBtnDownSay?.text = getString( R.string.down_talk)
                }
            }

            // A missing path, or a path whose file does not exist, only resets the button label.
            // Otherwise an itemType 2 entity with the local path and duration is staged, and
            // privateTalkSuccess replaces both with the server's voiceurl and voicelength.
            override fun onFinish(audioPath: Uri?, duration: Int) {
                mBtnDownSay?.text = getString( R.string.down_talk)
                if (audioPath == null || !File(audioPath.path).exists()) {
                    return
                }
                mEntity = PrivateChatEntity()
                mEntity?.apply {
                    this.itemType = 2
                    this.voiceurl = getNotEmptyString(audioPath.path)
                    this.voicelength = duration.toString()
                }
                viewModel.privateTalkVoice(mPlanetId, mTalkId, mUserId, audioPath.path!!)
            }

            override fun onStartRecord() {
            }

            // Maps db in steps of 5: 0–4 shows volume 1, 5–9 volume 2, and so on up to 30–34 at
            // volume 7, with 35 and above at volume 8. Integer division truncates toward zero, so
            // −4 still shows volume 1 while −5 falls to volume 8.
            override fun onAudioDBChanged(db: Int) {
                when (db / 5) {
                    0 -> mStateIV?.setImageResource(R.drawable.chat_single_volume_1)
                    1 -> mStateIV?.setImageResource(R.drawable.chat_single_volume_2)
                    2 -> mStateIV?.setImageResource(R.drawable.chat_single_volume_3)
                    3 -> mStateIV?.setImageResource(R.drawable.chat_single_volume_4)
                    4 -> mStateIV?.setImageResource(R.drawable.chat_single_volume_5)
                    5 -> mStateIV?.setImageResource(R.drawable.chat_single_volume_6)
                    6 -> mStateIV?.setImageResource(R.drawable.chat_single_volume_7)
                    else -> mStateIV?.setImageResource(R.drawable.chat_single_volume_8)
                }
            }
        })
    }

    /**
     * Set by gift and image taps just before the viewer opens, and cleared by the next onResume.
     */
    private var mHasLookPic = false // 查看了图片
}
