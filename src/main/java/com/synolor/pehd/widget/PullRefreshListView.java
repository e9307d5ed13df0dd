/*
 * A ListView with a pull-down header that starts a refresh and a footer that loads more items. The
 * constructor inflates and measures both, hides the header with a negative top padding, and
 * prepares the arrow animations. onTouchEvent moves one shared refreshState through its values (3
 * idle, 1 pulling, 0 release to refresh, 2 working, 4 timed out), and updateHeaderState redraws
 * the header for the current value. onLoadMore and onLoadMoreComplete use the same field, so while
 * either job holds state 2, the touch logic starts neither.
 */
package com.synolor.pehd.widget;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.synolor.pehd.PeApplication;
import com.synolor.pehd.R;

import unnamed.LoadMoreClickListener;
import unnamed.Logger;
import unnamed.MailFetchTimeout;
import unnamed.MailListListener;
import unnamed.MailUtil;
import unnamed.NetworkHelper;

/**
 * 自定义下拉实现刷新的ListView相关View的widget对象。
 * 
 */
public class PullRefreshListView extends ListView {

    private static final Logger logger = Logger.create(PullRefreshListView.class.getSimpleName());

    /**
     * 显示状态
     */
    public static final int TIME_OUT = 4;

    /**
     * Compared against mode to pick mail or folder wording; folder mode also turns the header
     * texts white.
     */
    public static int MODE_MAIL = 1;

    public static int MODE_FOLDER = 2;

    /** 刷新回调接口 */
    public MailListListener mRefreshListener;

    /** 头部View */
    private LinearLayout headerView;

    /** 箭头View */
    private ImageView arrowImage;

    /** 头部滚动图标View */
    private ImageView headImage;

    /** 提示文字 */
    private TextView tipsTextView;

    /** 最后更新时间 */
    private TextView lastUpdatedTextView;

    /** 定义View */
    private LayoutInflater inflater;

    /** 旋转动画 */
    private RotateAnimation rotateUpAnimation, rotateDownAnimation;

    /** 头部滚动图标progress */
    private ProgressBar headProgress;

    /** 头部上方的divider */
    private ImageView headerDivider;

    /** 底部View */
    private LinearLayout footerView;

    /** 底部显示的文字 */
    private TextView footerText;

    /** 底部的progress */
    private ProgressBar footerProgress;

    /** 该View的Context信息 */
    private Context context;

    /** 该View所用 */
    private Resources resources;

    /** content provider */
    private ContentResolver contentResolver;

    /** 标识拉升刷新 */
    private boolean arrowFlipped;

    /** 标识滚动 */
    private static boolean scrolling = false;

    /** 头部原始高度 */
    private int headerHeight;

    /** 头部的宽 */
    private int headerWidth;

    /** footer的高 */
    private int footerHeight;

    /**
     * 刷新的阀值,即需要滚动多大距离才能执行刷新动作
     */
    private int refreshThreshold;

    /**
     * 下拉处理的阀值,即需要滚动多大距离才能执行下拉动作
     */
    private int pullThreshold;

    /** 刷新时初始滚动位移Y值 */
    private int touchStartY;

    /** 标识加载更多是否完成 */
    private boolean loadMoreComplete;

    /** 自动加载更多 */
    private boolean autoLoadMore;

    /** 标识是开始触摸 */
    private volatile boolean touchStarted;

    /** 是否可以滚动 */
    private boolean canScroll = true;

    /** 下拉刷新还是文夹刷新 */
    private int mode = MODE_MAIL;

    private boolean refreshEnabled = true;

    /** 标识列表滚动状态 */
    private int scrollState;

    /** 刷新计时器帮助类 */
    private MailFetchTimeout refreshHelper;

    /**
     * 刷新的状态: 0 松开刷新, 1 下拉刷新, 2 正在刷新/加载, 3 完成, 4 超时
     */
    private int refreshState;

    /**
     * The header is inflated without a parent, so measureView supplies layout params when it has
     * none. refreshThreshold is the head image height plus the add_image_top dimension, and
     * pullThreshold is the rest of the header height. For example, a 120 px header, a 40 px image
     * and a 10 px dimension give 50 and 70.
     */
    private void initHeader() {
        // 定义头部View
        headerView = (LinearLayout) inflater.inflate(R.layout.pe_mail_list_refresh_head, null);

        headImage = (ImageView) headerView.findViewById(R.id.head_image);

        measureView(headImage);
        refreshThreshold = headImage.getMeasuredHeight() + (int) resources.getDimension(R.dimen.add_image_top);
        arrowImage = (ImageView) headerView.findViewById(R.id.head_arrowImageView);
        arrowImage.setMinimumWidth((int) resources.getDimension(R.dimen.arrow_image_view_rect));
        arrowImage.setMinimumHeight((int) resources.getDimension(R.dimen.arrow_image_view_rect));
        headProgress = (ProgressBar) headerView.findViewById(R.id.head_progressBar);
        tipsTextView = (TextView) headerView.findViewById(R.id.head_tipsTextView);
        headerDivider = (ImageView) headerView.findViewById(R.id.header_divider);
        // 头部分隔条
        lastUpdatedTextView = (TextView) headerView.findViewById(R.id.head_lastUpdatedTextView);
        if (mode == MODE_MAIL) {
            lastUpdatedTextView.setText(PeApplication.appContext.getString(R.string.pe_mail_last_receive_mail,
                    MailUtil.getLastReceiveTime()));
        } else if (mode == MODE_FOLDER) {
            lastUpdatedTextView.setText(PeApplication.appContext.getString(R.string.pe_folder_last_receive_mail,
                    MailUtil.getLastReceiveTime()));
            lastUpdatedTextView.setTextColor(Color.WHITE);
        }

        // 测量headerView长宽
        measureView(headerView);

        headerHeight = headerView.getMeasuredHeight();
        pullThreshold = (headerView.getMeasuredHeight() - refreshThreshold);
        headerWidth = headerView.getMeasuredWidth();
        // A top padding of minus the full height hides the header above the list until a pull pads
        // it back down.
        headerView.setPadding(0, headerHeight * -1, 0, 0);
        headerView.invalidate();

        headerView.setEnabled(false);
        // Passing false keeps the header from being selectable as a list item.
        addHeaderView(headerView, null, false);
    }

    /**
     * 测量View方法
     *
     * @param child
     */
    private void measureView(View child) {
        // Measures a view that has not been laid out yet, so its height can be read at once. A
        // parent spec of 0 leaves the width unconstrained unless the params give a fixed size. The
        // height spec is exact only for a positive layout height and unspecified otherwise, so the
        // view reports its natural height.
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec
                    .makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * footerHeight is measured here for setFootViewVISIBLE, which uses it to slide the footer out
     * of sight. Taps on the footer go to LoadMoreClickListener.
     */
    private void initFooter() {
        footerView = (LinearLayout) inflater.inflate(R.layout.pe_mail_list_load_more,
                null);
        footerText = (TextView) footerView.findViewById(R.id.pe_mai_list_footer_text);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.pe_mai_list_footer_progress);
        // The progress bar stays hidden until updateFooterState sees state 2.
        footerProgress.setVisibility(GONE);
        addFooterView(footerView);
        measureView(footerView);
        footerHeight = footerView.getMeasuredHeight();
        footerView.setOnClickListener(new LoadMoreClickListener(this));        
    }

    /**
     * initState must come first, because both inflate steps use the inflater it creates. The
     * animations are needed only later, by updateHeaderState.
     */
    private void init(Context context) {
        initState(context);
        // 添加下拉刷新的头部
        initHeader();
        // 添加上拉刷新的尾部
        initFooter();
        // 初始化动画
        initAnimations();
    }

    private void initState(Context context) {
        this.inflater = LayoutInflater.from(context);
        // Starts idle (3) and creates the timeout helper, which state 2 starts and state 3
        // cancels.
        this.refreshState = 3;
        refreshHelper = new MailFetchTimeout(this);
    }

    /**
     * Both animations rotate the arrow 180 degrees about its centre over 250 ms. fillAfter keeps
     * the final angle, so the arrow stays flipped until the reverse animation runs.
     */
    private void initAnimations() {
        rotateUpAnimation = new RotateAnimation(0.0f, -180.0f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateUpAnimation.setInterpolator(new LinearInterpolator());
        rotateUpAnimation.setDuration(250);
        rotateUpAnimation.setFillAfter(true);

        rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateDownAnimation.setInterpolator(new LinearInterpolator());
        rotateDownAnimation.setDuration(250);
        rotateDownAnimation.setFillAfter(true);
    }

    /**
     * resources must be assigned before init, because the header and footer setup read dimensions
     * from it.
     */
    public PullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        resources = this.context.getResources();
        contentResolver = PeApplication.appContext.getContentResolver();
        init(this.context);
    }

    /**
     * While loading (state 2) the footer is disabled so it takes no taps, and it shows the
     * progress bar and loading text. Every other state shows the load-more text.
     */
    private void updateFooterState() {
        if (refreshState == 2) {
            footerView.setEnabled(false);
            footerProgress.setVisibility(VISIBLE);
            footerText.setText(R.string.pe_mail_loading);
        } else {
            footerView.setEnabled(true);
            footerProgress.setVisibility(GONE);
            footerText.setText(R.string.pe_mail_list_load_more);
        }
    }

    /**
     * Case 0 flips the arrow up. Case 1 refreshes the last-receive time and flips the arrow back
     * only if arrowFlipped says it is up. Case 2 fixes the header at its refreshing height,
     * scrolls to the top and starts the timeout. Cases 3 and TIME_OUT hide the header again, but
     * only case 3 cancels the timeout.
     */
    private void updateHeaderState() {
        switch (refreshState) {
            case 0:
                // 松开刷新
                arrowImage.setVisibility(VISIBLE);
                headProgress.setVisibility(GONE);
                tipsTextView.setVisibility(VISIBLE);
                lastUpdatedTextView.setVisibility(VISIBLE);
                arrowImage.clearAnimation();
                arrowImage.startAnimation(rotateUpAnimation);
                if (mode == MODE_MAIL) {
                    tipsTextView.setText(PeApplication.appContext.getString(R.string.pe_mail_release_refresh));
                } else if (mode == MODE_FOLDER) {
                    tipsTextView.setText(PeApplication.appContext.getString(R.string.pe_folder_release_refresh));
                    tipsTextView.setTextColor(Color.WHITE);
                }
                break;
            case 1:
                // 下拉刷新
                invalidate();
                headProgress.setVisibility(GONE);
                tipsTextView.setVisibility(VISIBLE);
                lastUpdatedTextView.setVisibility(VISIBLE);
                if (mode == MODE_MAIL) {
                    lastUpdatedTextView.setText(PeApplication.appContext.getString(R.string.pe_mail_last_receive_mail,
                            MailUtil.getLastReceiveTime()));
                } else if (mode == MODE_FOLDER) {
                    lastUpdatedTextView.setText(PeApplication.appContext.getString(R.string.pe_folder_last_receive_mail,
                            MailUtil.getLastReceiveTime()));
                    lastUpdatedTextView.setTextColor(Color.WHITE);
                }
                arrowImage.clearAnimation();
                arrowImage.setVisibility(View.VISIBLE);
                if (arrowFlipped) {
                    arrowFlipped = false;
                    arrowImage.clearAnimation();
                    arrowImage.startAnimation(rotateDownAnimation);
                }
                if (mode == MODE_MAIL) {
                    tipsTextView.setText(PeApplication.appContext.getString(R.string.pe_mail_pull_refresh));
                } else if (mode == MODE_FOLDER) {
                    tipsTextView.setText(PeApplication.appContext.getString(R.string.pe_folder_pull_refresh));
                    tipsTextView.setTextColor(Color.WHITE);
                }
                break;
            // The padding works out to minus the head image height, because refreshThreshold
            // already includes add_image_top. With a 40 px image and a 10 px dimension it is -(40
            // + 10) + 10 = -40, so the top 40 px of the header stay hidden.
            case 2:
                // 正在刷新
                headerView.setPadding(0, -1 * refreshThreshold + (int) resources.getDimension(R.dimen.add_image_top), 0,
                        0);
                headerView.invalidate();
                headProgress.setVisibility(VISIBLE);
                arrowImage.clearAnimation();
                arrowImage.setVisibility(View.GONE);
                if (mode == MODE_MAIL) {
                    tipsTextView.setText(PeApplication.appContext.getString(R.string.pe_mail_receiving));
                } else if (mode == MODE_FOLDER) {
                    tipsTextView.setText(PeApplication.appContext.getString(R.string.pe_folder_refresh));
                    tipsTextView.setTextColor(Color.WHITE);
                }
                lastUpdatedTextView.setVisibility(View.VISIBLE);
                // Jumps back to the first row so the header is in view while the refresh runs.
                setSelection(0);
                refreshHelper.startTimeout();
                break;
            case 3:
                // 完成
                headerView.setPadding(0, headerHeight * -1, 0, 0);
                headerView.invalidate();
                headProgress.setVisibility(GONE);
                arrowImage.clearAnimation();
                arrowImage.setImageResource(R.drawable.ic_pulltorefresh_arrow_down);
                if (mode == MODE_MAIL) {
                    tipsTextView.setText(PeApplication.appContext.getString(R.string.pe_mail_pull_refresh));
                } else if (mode == MODE_FOLDER) {
                    tipsTextView.setText(PeApplication.appContext.getString(R.string.pe_folder_pull_refresh));
                    tipsTextView.setTextColor(Color.WHITE);
                }
                lastUpdatedTextView.setVisibility(VISIBLE);
                // Stops the timer that was started on entering state 2.
                refreshHelper.cancelTimeout();
                break;
            // Hides the header like state 3 but leaves the texts and the timer as they were.
            case TIME_OUT:
                headerView.setPadding(0, headerHeight * -1, 0, 0);
                headerView.invalidate();
                headProgress.setVisibility(GONE);
                arrowImage.clearAnimation();
                break;
            default:
                break;
        }
    }

    /**
     * <p>描述: 刷新数据.</p>
     */
    private void notifyRefresh() {
        // Does nothing if no listener has been set.
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh();
        }
    }

    /**
     * <p>描述: 是否正在滚动.</p>
     */
    public static boolean isScrolling() {
        return scrolling;
    }

    /**
     * <p>描述: 是否有更多邮件.</p>
     */
    public boolean hasMore() {
        return false;
    }

    /**
     * <p>描述: 是否具有自动加载更多数据的能力.</p>
     */
    public boolean isAutoLoadMore() {
        return autoLoadMore;
    }

    /**
     * <p>描述: 获取可见度.</p>
     */
    public boolean isProgressVisible() {
        // isShown requires the progress bar and all its ancestors to be visible. The header
        // progress bar is made visible only in state 2.
        return headProgress.isShown();
    }

    /**
     * <p>描述: 自动加载更多数据执行的操作.</p>
     */
    public void onLoadMore() {
        // Attaches the footer and shows it in full before entering state 2, then tells the
        // listener. The header logic in onTouchEvent is skipped until something leaves state 2.
        setFooterVisible(0);
        setFootViewVISIBLE(true);
        refreshState = 2;
        updateFooterState();
        if (mRefreshListener != null) {
            mRefreshListener.onLoadMore();
        }
    }

    /**
     * <p>描述: 更新刷新视图.</p>
     */
    public void onLoadMoreComplete() {
        // Leaves state 2 and detaches the footer: 4 is View.INVISIBLE, which setFooterVisible
        // treats like GONE. The next onLoadMore attaches the footer again.
        refreshState = 3;
        setFooterVisible(4);
        updateFooterState();
    }

    /**
     * 刷新完毕后，恢复刷新表视图的状态
     */
    public void onRefreshComplete() {
        // Updates the last-receive text before collapsing the header through state 3.
        refreshState = 3;
        if (mode == MODE_MAIL) {
            lastUpdatedTextView.setText(PeApplication.appContext.getString(R.string.pe_mail_last_receive_mail,
                    MailUtil.getLastReceiveTime()));
        } else if (mode == MODE_FOLDER) {
            lastUpdatedTextView.setText(PeApplication.appContext.getString(R.string.pe_folder_last_receive_mail,
                    MailUtil.getLastReceiveTime()));
            lastUpdatedTextView.setTextColor(Color.WHITE);
        }
        updateHeaderState();
    }

    public void onRefreshTimeOut() {
        // Collapses the header without touching the texts. The next downward drag starts a new
        // pull from state 4.
        refreshState = TIME_OUT;
        updateHeaderState();

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // After setIsCanScroll(false), none of the pull or load-more logic runs and the event goes
        // straight to ListView.
        if (!canScroll) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // touchStarted keeps the first start point until ACTION_UP or ACTION_CANCEL, so repeated DOWN
                // events do not reset it.
                if (scrollState == 0 && !touchStarted) {
                    touchStartY = (int) ev.getY();
                    touchStarted = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Releasing while working (2) changes nothing. Releasing while only pulling (1)
                // collapses the header. Releasing past the threshold (0) starts the refresh and
                // calls the listener.
                if (refreshState != 2) {
                    if (refreshState == 3) {
                        // 可以什么都不执行
                    }
                    if (refreshState == 1) {
                        refreshState = 3;
                        updateHeaderState();
                    }
                    if (refreshState == 0) {
                        refreshState = 2;
                        updateHeaderState();
                        notifyRefresh();
                    }
                }
                // Cleared here so the next gesture records a new start point.
                touchStarted = false;
                arrowFlipped = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture never starts a refresh; a partial pull collapses back to
                // idle.
                if (refreshState == 0 || refreshState == 1) {
                    refreshState = 3;
                    updateHeaderState();
                }
                touchStarted = false;
                arrowFlipped = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int offset = (int) ev.getY();
                // The header logic runs only if a start point was recorded and no work is in
                // progress. offset - touchStartY is positive while the finger is below where it
                // went down.
                if (refreshState != 2 && touchStarted) {
                    if (refreshState == 0) {
                        // States 0 and 1 switch at different heights. With pullThreshold 70 and
                        // add_image_top 10, the state goes back to pulling only when the header
                        // bottom drops under 90 while the finger is below its start. It turns to
                        // release only once the bottom passes 110.
                        if (headerView.getBottom() < pullThreshold
                                + resources.getDimension(R.dimen.add_image_top) * 2 && offset - touchStartY > 0) {
                            refreshState = 1;
                            updateHeaderState();
                        } else if (offset - touchStartY <= 0) {
                            refreshState = 3;
                            updateHeaderState();
                        }
                    }
                    if (refreshState == 1) {
                        if (headerView.getBottom() > pullThreshold + 40) {
                            refreshState = 0;
                            // Records that the arrow is now up, so the next return to state 1
                            // plays the reverse rotation.
                            arrowFlipped = true;
                            updateHeaderState();
                        } else if (offset - touchStartY <= 0) {
                            refreshState = 3;
                            updateHeaderState();
                        }
                    }
                    // A downward move from idle or from a timeout starts a new pull.
                    if (refreshState == 3 || refreshState == TIME_OUT) {
                        if (offset - touchStartY > 0) {
                            refreshState = 1;
                            updateHeaderState();
                        }
                    }
                    // The header follows a third of the finger travel. With a 120 px header, a 300
                    // px drag gives 100 - 120 = -20, leaving 100 px visible.
                    if (refreshState == 1) {
                        headerView.setPadding(0, (offset - touchStartY) / 3 - headerHeight, 0, 0);
                        headerView.invalidate();
                    }
                    if (refreshState == 0) {
                        headerView.setPadding(0, (offset - touchStartY) / 3 - headerHeight, 0, 0);
                        headerView.invalidate();
                    }
                }

                // Auto load-more fires on an upward move only when all of these hold: the device
                // is connected, the last row is visible, no work is running, and
                // setAutoLoadMore(true) was called. setFootViewVISIBLE(false) first pulls the
                // footer out of sight, then onLoadMore restores it with its progress bar.
                if (offset - touchStartY < 0 // 向上滚动
                        && NetworkHelper.getInstance().isConnected() && getLastVisiblePosition() == getCount() - 1
                        && refreshState != 2 && isAutoLoadMore()) {
                    setFooterVisible(0);
                    setFootViewVISIBLE(false);
                    if (getLastVisiblePosition() == getCount() - 1) {
                        onLoadMore();
                    }
                }
                break;
        }

        // Every path passes the event on to ListView, so normal scrolling continues during a pull.
        return super.onTouchEvent(ev);
    }

    /**
     * <p>描述: 设置自动加载更多数据能力.</p>
     *
     * @param autoLoadMore
     */
    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    /**
     * <p>描述: 设置底部可见.</p>
     *
     * @param isBottomVisible
     */
    public void setFootViewVISIBLE(boolean isBottomVisible) {
        // Hiding sets a top padding of minus the footer height minus 10, so a 60 px footer gets
        // -70. This slides it fully out of sight while it stays attached.
        if (isBottomVisible) {
        	footerView.setPadding(0, 0, 0, 0);
        } else {
        	footerView.setPadding(0, footerHeight*-1 - 10, 0, 0);
        }
        footerView.invalidate();
    }

    /**
     * <p>描述: 设置底部View的可见性.</p>
     *
     * @param visibility
     */
    public void setFooterVisible(int visibility) {
        // Takes View visibility constants. VISIBLE (0) attaches the footer when no footer is
        // attached. INVISIBLE (4) and GONE (8) detach it. Other values do nothing.
        switch (visibility) {
            case VISIBLE:
                if (this.getFooterViewsCount() == 0) {
                    this.addFooterView(footerView);
                }
                break;
            case GONE:
            case INVISIBLE:
                // The count is re-read on every pass, and each removeFooterView call targets
                // footerView only.
                for (int i = 0; i < this.getFooterViewsCount(); i++) {
                    try {
                        removeFooterView(footerView);
                    } catch (NullPointerException e) {
                        // ignored
                    }
                }
                break;

            default:

                break;
        }

    }

    /**
     * <p>描述: 设置头部的divider.</p>
     *
     * @param resource
     */
    public void setHeaderDivider(int resource) {
        this.headerDivider.setBackgroundResource(resource);
    }

    /**
     * <p>描述: 控制是否可以滚动.</p>
     *
     * @param isCanScroll
     */
    public void setIsCanScroll(boolean isCanScroll) {
        canScroll = isCanScroll;
    }

    /**
     * <p>描述: 设置加载更多完成标识.</p>
     *
     * @param loadMoreComplete
     */
    public void setLoadMoreComplete(boolean loadMoreComplete) {
        this.loadMoreComplete = loadMoreComplete;
    }

    /**
     * <p>描述: 设置模式.</p>
     *
     * @param mode
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * <p>描述: 设置刷新接口.</p>
     *
     * @param onRefreshListener
     */
    public void setonRefreshListener(MailListListener onRefreshListener) {
        mRefreshListener = onRefreshListener;
    }

    /**
     * Returns the context that was passed to the constructor.
     */
    public static Context getOwnerContext(PullRefreshListView view) {
        return view.context;
    }

}
