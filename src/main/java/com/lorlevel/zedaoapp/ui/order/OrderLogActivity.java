/*
 * Shows the user's orders in five tabs (all, awaiting payment, shipment, receipt and review), each
 * an OrderLogFragment given a status string. initValue builds the tab entries and fragments in
 * matching order and reads the starting tab from the intent. setData attaches them, and
 * addListener keeps the tab bar and the ViewPager on the same page in both directions.
 */
package com.lorlevel.zedaoapp.ui.order;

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

public class OrderLogActivity extends BaseActivity{
    private String[] titles;
    private ArrayList<CustomTabEntity> orderTabs;

    private List<Fragment> fragments;
    private GeneralPagerAdapter pagerAdapter;

    private int index = 0;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_log;
    }

    @Override
    protected void initValue() {
        titles = new String[]{getString(R.string.all),getString(R.string.under_pay),getString(R.string.under_send),getString(R.string.under_receive),getString(R.string.under_assess)};
        index = getIntent().getIntExtra("index", 0);
        // 0-全部订单  1-待付款 2-待发货 3-待收货 4-待评论
        if (index < 0 || index > 4) {
            index = 0;
        }
        orderTabs = new ArrayList<>();
        fragments = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            orderTabs.add(new OrderTabBean(titles[i], R.mipmap.ic_launcher, R.mipmap.ic_launcher));
        }
        // The fragment order must match titles, because tab position i and page i are treated as
        // the same; the empty status stands for all orders.
        fragments.add(new OrderLogFragment(""));
        fragments.add(new OrderLogFragment("waitpay"));
        fragments.add(new OrderLogFragment("waitsend"));
        fragments.add(new OrderLogFragment("waitreceive"));
        fragments.add(new OrderLogFragment("waitcomment"));
        pagerAdapter = new GeneralPagerAdapter(getSupportFragmentManager(), fragments);
    }

    @Override
    protected void initView() {
        //设置Toolbar标题
        initTitle(getString(R.string.my_order));
        ctl_sort = (CommonTabLayout)findViewById(R.id.ctl_sort);
        vp_container = (ViewPager) findViewById(R.id.vp_container);
        setData();
        addListener();
    }

    private void setData() {
        // A limit of 4 keeps all four other pages alive, so all five fragments stay loaded while
        // the user switches tabs.
        vp_container.setOffscreenPageLimit(4);
        ctl_sort.setTabData(orderTabs);
        vp_container.setAdapter(pagerAdapter);
        ctl_sort.setCurrentTab(index);
        vp_container.setCurrentItem(index);
    }

    private void addListener() {
        ctl_sort.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // A tap on a tab moves the pager, and onPageSelected moves the tab bar back when
                // the user swipes.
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
    private CommonTabLayout ctl_sort;
    private ViewPager vp_container;
}
