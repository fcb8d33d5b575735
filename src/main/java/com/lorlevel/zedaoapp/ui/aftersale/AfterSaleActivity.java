/*
 * Shows two after-sale pages, apply and progress, under a tab bar, with a ViewPager holding one
 * fragment per tab in the same order. initValue builds the tab entries, fragments and adapter
 * before initView binds them to the views. The index extra chooses the page opened first. Tab taps
 * move the pager and page swipes move the tab highlight, keeping both on the same position.
 */
package com.lorlevel.zedaoapp.ui.aftersale;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.adapter.PagerAdapter;
import com.lorlevel.zedaoapp.base.BaseActivity;
import com.lorlevel.zedaoapp.bean.OrderTabBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 售后列表
 */
public class AfterSaleActivity extends BaseActivity {

    private CommonTabLayout ctl_sort;
    private String[]titles;
    private ArrayList<CustomTabEntity> orderTabs;
    private ViewPager vp_container;
    private PagerAdapter pagerAdapter;
    private List<Fragment> fragments;
    private int index = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_after_sale;
    }

    @Override
    protected void initValue() {
        // The titles array fixes the tab count, and its order must match the two fragments added
        // below.
        titles = new String[]{getString(R.string.after_sale_apply_txt),getString(R.string.progress_check_txt)};
        // Defaults to 0, the apply page.
        index = getIntent().getIntExtra("index",0);
        setStatusBarDarkMode();
        orderTabs = new ArrayList<>();
        fragments = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            orderTabs.add(new OrderTabBean(titles[i],R.mipmap.ic_launcher,R.mipmap.ic_launcher));
        }
        fragments.add(new AfterSaleFragment());
        fragments.add(new AfterSaleProgressFragment());
        pagerAdapter = new PagerAdapter(getSupportFragmentManager(),fragments);
    }

    @Override
    protected void initView() {
        initTitle(getString(R.string.after_sale_order_list_txt));
        ctl_sort = (CommonTabLayout) findViewById(R.id.ctl_sort);

        vp_container = (ViewPager)findViewById(R.id.vp_container);
        setData();
        addListener();
    }

    private void setData() {
        // Tab data and the adapter are set before the index is selected, so the selection has tabs
        // and pages to apply to.
        ctl_sort.setTabData(orderTabs);
        vp_container.setAdapter(pagerAdapter);
        ctl_sort.setCurrentTab(index);
        vp_container.setCurrentItem(index);
    }

    private void addListener() {
        // Each listener only forwards the position to the other view, keeping them in step
        // whichever one the user touches.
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
