/*
 * Hosts three order-list tabs for a client, each a ClientOrderLogFragment with type "0", "1" or
 * "2", shown in a ViewPager kept in step with a CommonTabLayout. The intent supplies the agent
 * bean, whose user id scopes the lists, along with the starting tab and the region. When region is
 * 0, the title bar gets a filter action that opens FilterSetActivity. Its result is broadcast as
 * an OnFilterEvent on the default EventBus rather than handed to one fragment, so every subscribed
 * fragment reloads with the new time range.
 */
package com.lorlevel.zedaoapp.ui.partner;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.base.lib.utils.LogUtils;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.adapter.GeneralPagerAdapter;
import com.lorlevel.zedaoapp.base.BaseActivity;
import com.lorlevel.zedaoapp.bean.MyAgentBean;
import com.lorlevel.zedaoapp.bean.OrderTabBean;
import com.lorlevel.zedaoapp.event.OnFilterEvent;
import com.lorlevel.zedaoapp.utils.SpUserUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ClientOrderLogActivity extends BaseActivity {

    private CommonTabLayout ctl_sort;
    private ViewPager vp_container;
    private String titles[];
    private ArrayList<CustomTabEntity> orderTabs;
    private GeneralPagerAdapter pagerAdapter;
    private List<Fragment> fragments;
    private int index = 0;
    private MyAgentBean.DataBean.ListBean dataBean;
    private int region = 0;
    /**
     * Request code for FilterSetActivity, checked in onActivityResult.
     */
    private final int TO_FILTER = 4097;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_client_order_log;
    }

    @Override
    protected void initValue() {
        titles = new String[]{getString(R.string.all), "待结算", "已结算"};
        dataBean = (MyAgentBean.DataBean.ListBean) getIntent().getSerializableExtra("data");
        index = getIntent().getIntExtra("index", 0);
        region = getIntent().getIntExtra("region", 0);
        // Clamps the start tab to the three pages; for example, an index of 5 or -1 opens the
        // first tab.
        if (index < 0 || index > 2)
            index = 0;
        orderTabs = new ArrayList<>();
        fragments = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            // Every tab uses the same icon resource for both its states.
            orderTabs.add(new OrderTabBean(titles[i], R.mipmap.ic_launcher, R.mipmap.ic_launcher));
        }
        int uid = 0;
        // Without a bean, every fragment is given user id 0.
        if (dataBean != null)
            uid = dataBean.getUser_id();
        // Fragment order must match titles: position 0 is type "0", position 1 is "1", position 2
        // is "2".
        fragments.add(new ClientOrderLogFragment(region, "0", uid));
        fragments.add(new ClientOrderLogFragment(region, "1", uid));
        fragments.add(new ClientOrderLogFragment(region, "2", uid));
        pagerAdapter = new GeneralPagerAdapter(getSupportFragmentManager(), fragments);
    }

    @Override
    protected void initView() {
        if (region == 0){
            // Region 0 titles depend on the stored user's bis_version: 1 picks one title, and any
            // other value picks the other.
            if (SpUserUtils.getUser().getBis_version() == 1){
                initTitle("订单总公司收益");
            }else{
                initTitle("订单服务费");
            }
        }
        else
            initTitle("客户订单");
        ctl_sort = findViewById(R.id.ctl_sort);
        vp_container = findViewById(R.id.vp_container);
        setData();
        addListener();
    }

    private void setData() {
        // A limit of 4 is above the two neighbours needed for three pages, so all three fragments
        // stay created, and stay subscribed to filter events, while the user switches tabs.
        vp_container.setOffscreenPageLimit(4);
        ctl_sort.setTabData(orderTabs);
        vp_container.setAdapter(pagerAdapter);

        // Both are set so the tab strip and the pager start on the same page; the listeners keep
        // them aligned afterwards.
        ctl_sort.setCurrentTab(index);
        vp_container.setCurrentItem(index);
    }

    /**
     * Overrides the one-argument form that initView calls. It reads region, so region must already
     * be set from the intent before initTitle runs.
     */
    @Override
    protected void initTitle(String titleString) {
        super.initTitle(titleString);
        if (region == 0){
            tv_right.setText("筛选");
            tv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityForResult(new Intent(mContext, FilterSetActivity.class), TO_FILTER);
                }
            });
        }else
            tv_right.setText("");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.e(TAG, "onActivityResult");
        if (requestCode == TO_FILTER && resultCode == RESULT_OK) {
            // data is read without a null check, so FilterSetActivity must return an Intent
            // whenever it sets RESULT_OK.
            if (data.getBooleanExtra("isReset", false)){
                LogUtils.e(TAG, "onActivityResult-isReset");
                // A reset is sent as isReset true with zero times, which makes the fragments clear
                // their range.
                EventBus.getDefault().post(new OnFilterEvent(true, 0, 0));
            }else {
                long startTime = data.getLongExtra("startTime", 0);
                long endTime = data.getLongExtra("endTime", 0);
                LogUtils.e(TAG, "onActivityResult:" + startTime + "," + endTime);
                // The times are passed on unchanged; 0 is used when an extra is missing.
                EventBus.getDefault().post(new OnFilterEvent(false, startTime, endTime));
            }
        }
    }

    private void addListener() {
        ctl_sort.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tab taps drive the pager and onPageSelected drives the tabs back, so swipes and
                // taps both keep the two in sync.
                vp_container.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        vp_container.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ctl_sort.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
