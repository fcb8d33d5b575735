/*
 * Shows the user's 培育金 records in three tabs (all, pending settlement, settled), each backed by a
 * FeedFeeLogFragment. initValue reads the starting tab "index" and the "region" from the intent,
 * then builds tab entries and fragments in the same order. setData wires them to a CommonTabLayout
 * and a ViewPager. Two listeners keep tab and page in step: selecting a tab moves the pager, and
 * swiping the pager highlights the tab.
 */
package com.lorlevel.zedaoapp.ui.partner;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.adapter.GeneralPagerAdapter;
import com.lorlevel.zedaoapp.base.BaseActivity;
import com.lorlevel.zedaoapp.bean.OrderTabBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的培育金：全部、待结算、已结算
 */
public class MyFeedFeeLogActivity extends BaseActivity {


    private CommonTabLayout ctl_sort;
    private ViewPager vp_container;

    private int region = 0;
    private int index = 0;

    private String[] titles;
    private ArrayList<CustomTabEntity> orderTabs;
    private List<Fragment> fragments;
    private GeneralPagerAdapter pagerAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_feed_fee_log;
    }

    @Override
    protected void initValue() {
        titles = new String[]{getString(R.string.all),"待结算", "已结算"};
        index = getIntent().getIntExtra("index", 0);
        region = getIntent().getIntExtra("region", 0);
        // Only 0 to 2 match the three tabs; any other value falls back to the first tab.
        if (index < 0 || index > 2) {
            index = 0;
        }
        orderTabs = new ArrayList<>();
        fragments = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            // Both icon ids are the launcher icon, so the tabs differ only by title.
            orderTabs.add(new OrderTabBean(titles[i], R.mipmap.ic_launcher, R.mipmap.ic_launcher));
        }
        // Fragment i pairs with titles[i]; each one gets the same region plus its own string
        // argument "0", "1" or "2".
        fragments.add(new FeedFeeLogFragment(region,"0"));
        fragments.add(new FeedFeeLogFragment(region,"1"));
        fragments.add(new FeedFeeLogFragment(region,"2"));
        pagerAdapter = new GeneralPagerAdapter(getSupportFragmentManager(), fragments);
    }

    @Override
    protected void initView() {
        initTitle("我的培育金");
        ctl_sort = findViewById(R.id.ctl_sort);
        vp_container = findViewById(R.id.vp_container);
        setData();
        addListener();
    }

    private void setData() {
        // A limit of 4 exceeds the three pages, so every fragment stays loaded once it has been
        // created.
        vp_container.setOffscreenPageLimit(4);
        ctl_sort.setTabData(orderTabs);
        vp_container.setAdapter(pagerAdapter);
        // Tab and pager are both set here because the listeners that sync them are registered only
        // afterwards in addListener.
        ctl_sort.setCurrentTab(index);

        vp_container.setCurrentItem(index);
    }

    private void addListener() {
        ctl_sort.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                vp_container.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        vp_container.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                ctl_sort.setCurrentTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }
}
