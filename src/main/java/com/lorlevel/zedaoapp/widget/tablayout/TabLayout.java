package com.lorlevel.zedaoapp.widget.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.utils.UnreadMsgUtils;
import com.flyco.tablayout.widget.MsgView;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.widget.tablayout.entity.TabEntity;
import com.lorlevel.zedaoapp.widget.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

public class TabLayout extends FrameLayout {
    /** 标志 **/
    private final String TAG = "TabLayout";
    /** 标签页Entity **/
    private List<TabEntity> mTabEntitys = new ArrayList<>();
    /** 当前选中标签页 */
    private int mCurrentTab = -1;
    /** 标签页总数 */
    private int mTabCount;
    /** 控件Context */
    private Context mContext;
    /** 容器 */
    private LinearLayout mTabsContainer;
    /** 文字未选中大小 */
    private float mUnCheckTxtSize;
    /** 文字选中大小 */
    private float mCheckTxtSize;
    /** 图片的宽 */
    private float mIconWidth;
    /** 图片的高 */
    private float mIconHeight;
    /** 底部间距 **/
    private int padBottom;
    /** 顶部间距 **/
    private int padTop;
    /** 是否缩放 */
    private boolean isCheckScale = false;
    /** 高度 */
    private int viewHeight;
    /** 宽度 */
    private int viewWidth;
    /** 中间图标是否凸出 */
    private boolean isCenterOver = true;
    /** 字体选中颜色 */
    private int mTextSelectColor;
    /** 字体未选颜色 */
    private int mTextUnselectColor;
    /** tab点击监听 */
    private OnTabSelectListener mListener;

    /**
     * 设置监听
     *
     * @param listener 监听
     */
    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.mListener = listener;
    }
    public TabLayout(Context context) {
        this(context, null);
    }
    public TabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        mContext = context;
        mTabsContainer = new LinearLayout(context);
        setClipChildren(false);
        setClipToPadding(false);
        mTabsContainer.setClipChildren(false);
        mTabsContainer.setClipToPadding(false);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        mTabsContainer.setPadding(0, padTop, 0, padBottom);
        mTabsContainer.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        addView(mTabsContainer);
    }
    private void init() {
        // 字体大小
        mUnCheckTxtSize = 10.0f;
        mCheckTxtSize = 10.0f;
        // 间距
        padTop = 5;
        padBottom = 5;
        // 选择颜色
        mTextSelectColor = Color.parseColor("#E24640");
        // 未选择颜色
        mTextUnselectColor = Color.parseColor("#9bcccccc");
    }

    /**
     * 设置Tab数据
     *
     * @param data 标签页Entity集合
     */
    public void setTabData(List<TabEntity> data) {
        if (data == null || data.size() == 0) {
            throw new IllegalStateException("TabEntitys can not be NULL or EMPTY !");
        }
        if (mTabEntitys == null) {
            mTabEntitys = new ArrayList<>();
        }
        mTabEntitys.clear();
        mTabEntitys.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * 更新数据
     */
    public void notifyDataSetChanged() {
        mTabsContainer.removeAllViews();
        mTabCount = mTabEntitys.size();
        View tabView;
        for (int i = 0; i < mTabCount; i++) {
            tabView = View.inflate(mContext, R.layout.tab_item, null);
            tabView.setTag(i);
            addTab(i, tabView);
        }
    }

    /**
     * 添加单个Tab
     *
     * @param position 下标
     * @param tabView  帧布局
     */
    private void addTab(int position, View tabView) {
        TextView tv = (TextView) tabView.findViewById(R.id.tv_tab_title);
        tv.setTextSize(mUnCheckTxtSize);
        tv.setTextColor(mTextUnselectColor);
        tv.setText(mTabEntitys.get(position).getTabTitle());
        ImageView iv = (ImageView) tabView.findViewById(R.id.iv_tab_icon);
        iv.setImageResource(mTabEntitys.get(position).getTabUnselectedIcon());
        tabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                if (mCurrentTab != position) {
                    updateTabSelection(position);
                    if (mListener != null) {
                        mListener.onTabSelect(position);
                    }
                } else {
                    if (mListener != null) {
                        mListener.onTabReselect(position);
                    }
                }
            }
        });
        /** tab */
        LinearLayout.LayoutParams lp_tab = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        mTabsContainer.addView(tabView, position, lp_tab);
    }

    /**
     * 设置当前选项卡
     *
     * @param currentTab 下标
     */
    public void setCurrentTab(int currentTab) {
        updateTabSelection(currentTab);
    }

    /**
     * 更新选项卡
     *
     * @param position 下标
     */
    private void updateTabSelection(int position) {
        mCurrentTab = position;
        for (int i = 0; i < mTabCount; ++i) {
            View tabView = mTabsContainer.getChildAt(i);
            final boolean isSelect = i == position;
            TextView tab_title = (TextView) tabView.findViewById(R.id.tv_tab_title);
            tab_title.setTextColor(isSelect ? mTextSelectColor : mTextUnselectColor);
            ImageView tab_img = (ImageView) tabView.findViewById(R.id.iv_tab_icon);
            TabEntity tabEntity = mTabEntitys.get(i);
            tab_img.setImageResource(isSelect ? tabEntity.getTabSelectedIcon() : tabEntity.getTabUnselectedIcon());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        viewWidth = r - l;
        viewHeight = b - t;
        if (isCenterOver) {
            if (mTabCount / 2 > 0) {
                View view = mTabsContainer.getChildAt(mTabCount / 2);
                ImageView tv_tab_icon = (ImageView) view.findViewById(R.id.iv_tab_icon);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tv_tab_icon.getLayoutParams();
                int a = tv_tab_icon.getMeasuredHeight();
                // Only on a change: setLayoutParams asks for another layout pass, so setting it on every pass never ends.
                if (lp.height != viewHeight - 10 || lp.topMargin != a - (viewHeight - 10)) {
                    lp.height = viewHeight - 10;
                    lp.setMargins(0, a - lp.height, 0, 0);
                    tv_tab_icon.setLayoutParams(lp);
                }
            }
        }
    }

    /**
     * 隐藏小红点
     *
     * @param position 下标
     */
    public void hideMsg(int position) {
        if (position >= mTabCount) {
            position = mTabCount - 1;
        }
        MsgView tipView = (MsgView) mTabsContainer.getChildAt(position).findViewById(R.id.rtv_msg_tip);
        if (tipView != null) {
            tipView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示消息数目
     *
     * @param position 下标
     * @param num      数目大于0就显示具体数目，小于等于0就显示一个小红点
     */
    public void showMsg(int position, int num) {
        if (position >= mTabCount) {
            position = mTabCount - 1;
        }

        MsgView tipView = (MsgView) mTabsContainer.getChildAt(position).findViewById(R.id.rtv_msg_tip);
        if (tipView != null) {
            UnreadMsgUtils.show(tipView, num);
        }
    }

    /**
     * 显示红点
     *
     * @param position 下标
     */
    public void showDot(int position) {
        if (position >= mTabCount) {
            position = mTabCount - 1;
        }
        showMsg(position, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
