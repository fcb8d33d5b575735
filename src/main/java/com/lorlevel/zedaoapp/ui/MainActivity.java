/*
 * Hosts the app's five bottom tabs, each backed by one fragment kept in a fixed array. A tab
 * switch hides the shown fragment and shows or adds the chosen one. tab_index holds the requested
 * tab and currentTabIndex the one on screen. Every switch, from a tap or an EventBus event, sets
 * tab_index first and then calls showModule. Started from a notification, it also opens the screen
 * named by the push data.
 */
package com.lorlevel.zedaoapp.ui;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.base.lib.utils.LogUtils;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.base.BaseActivity;
import com.lorlevel.zedaoapp.bean.MainTabBean;
import com.lorlevel.zedaoapp.bean.PushMsgBean;
import com.lorlevel.zedaoapp.event.OnCartNumEvent;
import com.lorlevel.zedaoapp.event.OnMainTabChangeEvent;
import com.lorlevel.zedaoapp.ui.article.ArticleFragment;
import com.lorlevel.zedaoapp.ui.cart.CartFragment;
import com.lorlevel.zedaoapp.ui.home.HomeFragment;
import com.lorlevel.zedaoapp.ui.me.MeFragment;
import com.lorlevel.zedaoapp.ui.order.ProductDetailActivity;
import com.lorlevel.zedaoapp.ui.sort.SortFragment;
import com.lorlevel.zedaoapp.widget.tablayout.TabLayout;
import com.lorlevel.zedaoapp.widget.tablayout.entity.TabEntity;
import com.lorlevel.zedaoapp.widget.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends BaseActivity {

    private TabLayout tl_main;
    private ArrayList<TabEntity> tabEntities;
    /**
     * Titles and both icon arrays are read by the same index, so they must keep the order of the
     * five fragment slots; index 3 is the cart tab that the badge code addresses.
     */
    private int[] titles = {R.string.home,R.string.sort,R.string.brand,R.string.cart,R.string.mine};
    private int[] checkImgId = {R.drawable.ic_home_on,R.drawable.ic_sort_on,R.drawable.ic_brand,R.drawable.ic_cart_on,R.drawable.ic_me_on};
    private int[] unCheckImgId = {R.drawable.ic_home_upon,R.drawable.ic_sort_upon,R.drawable.ic_brand,R.drawable.ic_cart_upon,R.drawable.ic_me_upon};
    private Fragment []fragments = new Fragment[5];
    /**
     * -1 means nothing is shown yet, so the first showModule call has nothing to hide.
     */
    private int currentTabIndex = -1;
    private int tab_index = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initValue() {
        tabEntities = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            tabEntities.add(new MainTabBean(getString(titles[i]),checkImgId[i],unCheckImgId[i]));
        }
    }

    @Override
    protected void initView() {
        tl_main = $(R.id.tl_main);
        setData();
        addListener();
        //手动第一次展示生成所有Fragment
        for (int i = 0; i < 5; i++) {
            tab_index = i;
            showModule();
        }
        //显示首页
        tab_index = 0;
        tl_main.setCurrentTab(tab_index);
        showModule();

        if (getIntent().getBooleanExtra("isfromNotify",false)){
            jumpMsg((PushMsgBean)getIntent().getSerializableExtra("data"));
        }
    }

    /**
     * Push type 2 opens product detail with the value parsed as an int goods id, and 9 opens the
     * value as a web URL with an empty title; any other type leaves the intent null and nothing
     * starts.
     */
    private void jumpMsg(PushMsgBean data) {
        LogUtils.e(TAG,"jumpMsg");
        Intent intent = null;
        switch (data.getType()){
            case 2:
                intent = new Intent(mContext, ProductDetailActivity.class);
                intent.putExtra("goods_id", Integer.parseInt(data.getValue()));
                break;
            case 9:
                intent = new Intent(mContext, GeneralWebActivity.class);
                intent.putExtra("title", "");
                intent.putExtra("url", data.getValue());
                break;
        }
        if (intent != null){
            startActivity(intent);
        }
    }

    private void setData() {
        tl_main.setTabData(tabEntities);
    }

    private void addListener() {
        tl_main.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                tab_index = position;
                showModule();
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }


    /**
     * Returns early when the requested tab is already shown; otherwise it hides the current
     * fragment, then shows or creates and adds the requested one in the same transaction,
     * committed with state loss allowed so a switch after state saving does not throw.
     */
    public void showModule(){
        if (currentTabIndex == tab_index)
            return;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (currentTabIndex != -1 && fragments[currentTabIndex] != null){
            ft.hide(fragments[currentTabIndex]);
        }
        if (fragments[tab_index] != null){
            ft.show(fragments[tab_index]).commitAllowingStateLoss();
        } else {
            switch (tab_index){
                case 0:
                    fragments[0] = new HomeFragment();
                    break;
                case 1:
                    fragments[1] = new SortFragment();
                    break;
                case 2:
                    fragments[2] = new ArticleFragment();
                    break;
                case 3:
                    fragments[3] = new CartFragment();
                    break;
                case 4:
                    fragments[4] = new MeFragment();
                    break;
            }
            ft.add(R.id.flt_container,fragments[tab_index]).commitAllowingStateLoss();
        }
        currentTabIndex = tab_index;
    }

    //连续点击2次退出应用
    long firstClick = 0;
    @Override
    public void onBackPressed() {
        long secondClick = System.currentTimeMillis();
        // The first press always toasts because firstClick starts at 0; a second press within 2000
        // ms, for example 1500 ms later, falls through to the default back handling.
        if (secondClick - firstClick > 2000){
            firstClick = secondClick;
            showToast(R.string.next_click_exit);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Paired with unregister in onDestroy, so the two subscriber methods stop receiving events
        // once the activity is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onCartNumChange(OnCartNumEvent event){
        LogUtils.e(TAG,"onCartNumChange" + event.cartNum);
        // A count above zero shows on the cart tab's badge; zero or less hides it.
        if (event.cartNum >0){
            tl_main.showMsg(3,event.cartNum);//计数显示
        } else {
            tl_main.hideMsg(3);
        }
    }

    @Subscribe
    public void onMainTabChange(OnMainTabChangeEvent event){
        LogUtils.e(TAG,"onMainTabChange" + event.index);
        // Indexes outside 0 to 4 are ignored because they have no fragment slot.
        if (event.index >= 0 && event.index <= 4){
            tab_index = event.index;
            tl_main.setCurrentTab(tab_index);
            showModule();
        }
    }

}
