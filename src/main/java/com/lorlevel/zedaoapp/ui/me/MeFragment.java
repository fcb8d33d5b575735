/*
 * Builds the account page: it reads the cached user from SpUserUtils and shows or hides the
 * wallet, points, apply and manage sections based on login state and the numeric business type. It
 * also wires each row to a destination screen. Navigation goes through a login check that opens
 * LoginActivity under TO_LOGIN when Constants.isLogin is false, and onActivityResult redraws
 * through setData once such a screen returns OK. Network calls fill the order-count badges on
 * resume, pick an application screen for a chosen role, and refresh the cached user by token after
 * a role change or the upgrade page. EventBus events, registered in initEvent and dropped in
 * onDestroy, trigger the same redraw and refresh.
 */
package com.lorlevel.zedaoapp.ui.me;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.lib.utils.LoadDialog;
import com.base.lib.utils.LogUtils;
import com.google.gson.Gson;
import com.http.lib.HttpUtils;
import com.lorlevel.zedaoapp.Constants;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.base.BaseFragment;
import com.lorlevel.zedaoapp.bean.GetInvestInfoBean;
import com.lorlevel.zedaoapp.bean.LoginResultBean;
import com.lorlevel.zedaoapp.bean.MsgCountBean;
import com.lorlevel.zedaoapp.event.OnLoginStateChangeEvent;
import com.lorlevel.zedaoapp.event.OnRoleChangeEvent;
import com.lorlevel.zedaoapp.ui.GeneralWebActivity;
import com.lorlevel.zedaoapp.ui.aftersale.AfterSaleActivity;
import com.lorlevel.zedaoapp.ui.login.LoginActivity;
import com.lorlevel.zedaoapp.ui.order.OrderLogActivity;
import com.lorlevel.zedaoapp.ui.partner.ExamResultActivity;
import com.lorlevel.zedaoapp.ui.partner.PartnerOrAgentApplyActivity;
import com.lorlevel.zedaoapp.ui.partner.PartnerOrAgentManageActivity;
import com.lorlevel.zedaoapp.ui.partner.ServiceProviderManageActivity;
import com.lorlevel.zedaoapp.utils.ImgLoadUtils;
import com.lorlevel.zedaoapp.utils.NumFormatUtils;
import com.lorlevel.zedaoapp.utils.SpUserUtils;
import com.lorlevel.zedaoapp.utils.http.WebUrl;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Fragment whose views are cached in fields by initView; every later method dereferences those
 * fields and assumes the lookups have already run.
 */
public class MeFragment extends BaseFragment {

    private ImageView img_set;
    private ImageView img_head;
    private ImageView img_svip;
    private TextView tv_name;
    private LinearLayout llt_interal;
    private TextView tv_interal;
    private LinearLayout llt_wallet;
    private TextView tv_wallet_txt;
    private TextView tv_wallet;
    private TextView tv_upgrade_attest;
    private TextView tv_check_all_order;
    private TextView tv_under_pay;
    private TextView tv_under_send;
    private TextView tv_under_receive;
    private TextView tv_under_assess;
    private TextView tv_after_sale;
    private TextView tv_my_info;
    private TextView tv_scan_history;
    private TextView tv_my_coupon;
    private TextView tv_my_tea_garden;
    private TextView tv_my_collection;
    private LinearLayout llt_apply;
    private TextView tv_partner_apply;
    private TextView tv_agent_apply;
    private TextView tv_service_apply;
    private TextView tv_msg_count_under_pay;
    private TextView tv_msg_count_under_send;
    private TextView tv_msg_count_under_receive;
    private TextView tv_msg_count_under_assess;
    private TextView tv_msg_count_after_sale;
    private LinearLayout llt_manage;
    private TextView tv_partner_manage;
    private TextView tv_agent_manage;
    private RelativeLayout rlt_service_manage;
    private TextView tv_under_exam_agent_count;
    private TextView tv_shop_title;
    private TextView tv_5_0;
    private TextView tv_6_0;
    private TextView tv_5;
    private TextView tv_6;
    /**
     * Request codes for startActivityForResult. onActivityResult handles TO_LOGIN, TO_USER_INFO
     * and TO_UOGRADE; a return from the TO_SVIP page matches no case and changes nothing.
     */
    private final int TO_SVIP = 4241;
    private final int TO_UOGRADE = 4242;
    /**
     * Role code of the last apply button tapped: 3 from partner, 2 from agent, 1 from service
     * provider. These are the same values setUserBtn tests in bis_type and dealApplyData compares
     * with the server's store_type.
     */
    private int applyRoleType = 3;

    private final int TO_LOGIN = 4097;
    private final int TO_USER_INFO = 4104;
    private LinearLayout llt_lock_wallet;
    private TextView tv_lock_wallet;
    private TextView tv_service_manage;



    /**
     * Layout inflated by BaseFragment; every id looked up in initView is expected to be present in
     * it.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me;
    }


    @Override
    protected void initView() {
        // Views are resolved first because setData and addListener, called at the end of this
        // method, read these fields.
        img_set = $(R.id.img_set);
        img_head = $(R.id.img_head);
        img_svip = $(R.id.img_svip);

        tv_name = $(R.id.tv_name);

        llt_interal = $(R.id.llt_interal);
        tv_interal = $(R.id.tv_interal);

        llt_wallet = $(R.id.llt_wallet);
        tv_wallet_txt = $(R.id.tv_wallet_txt);
        tv_wallet = $(R.id.tv_wallet);
        tv_upgrade_attest = $(R.id.tv_upgrade_attest);
        tv_check_all_order = $(R.id.tv_check_all_order);
        tv_under_pay = $(R.id.tv_under_pay);
        tv_under_send = $(R.id.tv_under_send);
        tv_under_receive = $(R.id.tv_under_receive);
        tv_under_assess = $(R.id.tv_under_assess);
        tv_after_sale = $(R.id.tv_after_sale);
        tv_my_info = $(R.id.tv_my_info);
        tv_scan_history = $(R.id.tv_scan_history);
        tv_my_coupon = $(R.id.tv_my_coupon);
        tv_my_tea_garden = $(R.id.tv_my_tea_garden);
        tv_my_collection = $(R.id.tv_my_collection);

        llt_apply = $(R.id.llt_apply);
        tv_partner_apply = $(R.id.tv_partner_apply);
        tv_agent_apply = $(R.id.tv_agent_apply);
        tv_service_apply = $(R.id.tv_service_apply);

        tv_msg_count_under_pay = $(R.id.tv_msg_count_under_pay);
        tv_msg_count_under_send = $(R.id.tv_msg_count_under_send);
        tv_msg_count_under_receive = $(R.id.tv_msg_count_under_receive);
        tv_msg_count_under_assess = $(R.id.tv_msg_count_under_assess);
        tv_msg_count_after_sale = $(R.id.tv_msg_count_after_sale);

        llt_manage = $(R.id.llt_manage);
        tv_partner_manage = $(R.id.tv_partner_manage);
        tv_agent_manage = $(R.id.tv_agent_manage);
        rlt_service_manage = $(R.id.rlt_service_manage);
        tv_under_exam_agent_count = $(R.id.tv_under_exam_agent_count);
        tv_shop_title = $(R.id.tv_shop_title);

        tv_5_0 = $(R.id.tv_5_0);
        tv_6_0 = $(R.id.tv_6_0);
        tv_5 = $(R.id.tv_5);
        tv_6 = $(R.id.tv_6);
        llt_lock_wallet = $(R.id.llt_lock_wallet);
        tv_lock_wallet = $(R.id.tv_lock_wallet);
        tv_service_manage = $(R.id.tv_service_manage);

        // The first draw uses whatever user SpUserUtils has cached; badge counts arrive later
        // through getMsgCount in onResume.
        setData();
        addListener();
    }

    /**
     * Attaches click handlers. Most rows go through to(), toOrder() or toWallet(), which share one
     * login check; the rest repeat that check inline so they can pass extras or their own request
     * code.
     */
    private void addListener() {
        img_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                to(SetActivity.class);
            }
        });

        img_svip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The SVIP page opens as a web screen with an empty title and a request code, but
                // no branch of onActivityResult reacts to its return.
                if (Constants.isLogin) {
                    Intent intent = new Intent(mContext, GeneralWebActivity.class);
                    intent.putExtra("title", "");
                    intent.putExtra("url", WebUrl.url_svip);
                    startActivityForResult(intent, TO_SVIP);
                } else {
                    startActivityForResult(new Intent(mContext, LoginActivity.class), TO_LOGIN);
                }
            }
        });

        llt_interal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                to(InteralActivity.class);
            }
        });

        llt_wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a business type above zero the row opens the balance wallet (tag 1).
                // Otherwise a signed-in user gets the upgrade web page under TO_UOGRADE, so
                // onActivityResult can refetch the user once that page closes.
                if (SpUserUtils.getUser().getBis_type() > 0) {
                    toWallet(1);
                } else {
                    if (Constants.isLogin) {
                        Intent intent = new Intent(mContext, GeneralWebActivity.class);
                        intent.putExtra("title", "升级认证");
                        intent.putExtra("url", WebUrl.url_upgradeAuthentication);
                        startActivityForResult(intent, TO_UOGRADE);
                    } else {
                        startActivityForResult(new Intent(mContext, LoginActivity.class), TO_LOGIN);
                    }
                }
            }
        });

        // Tag 2 opens the frozen-balance view; this row is visible only in setUserBtn's bis_type
        // 1, bis_version 1 case.
        llt_lock_wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toWallet(2);
            }
        });

        // Index 0 is the all-orders entry. The four status rows below pass 1 to 4 in the order
        // pay, send, receive, assess, and toOrder forwards the number unchanged as the "index"
        // extra.
        tv_check_all_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toOrder(0);
            }
        });

        tv_under_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toOrder(1);
            }
        });

        tv_under_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toOrder(2);
            }
        });

        tv_under_receive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toOrder(3);
            }
        });

        tv_under_assess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toOrder(4);
            }
        });

        tv_after_sale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                to(AfterSaleActivity.class);
            }
        });
        // Signed out, this opens login. Signed in, it opens the profile screen under TO_USER_INFO,
        // whose OK result triggers a redraw from the updated cached user.
        img_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Constants.isLogin) {
                    startActivityForResult(new Intent(mContext, LoginActivity.class), TO_LOGIN);
                } else {
                    startActivityForResult(new Intent(mContext, UserInfoActivity.class), TO_USER_INFO);
                }
            }
        });

        // Same routing as the avatar, so both entries share one result path in onActivityResult.
        tv_my_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Constants.isLogin) {
                    startActivityForResult(new Intent(mContext, LoginActivity.class), TO_LOGIN);
                } else {
                    startActivityForResult(new Intent(mContext, UserInfoActivity.class), TO_USER_INFO);
                }
            }
        });
        tv_scan_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                to(ScanHistoryActivity.class);
            }
        });

        tv_my_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                to(CouponActivity.class);
            }
        });

        tv_my_collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                to(CollectionActivity.class);
            }
        });

        tv_my_tea_garden.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                to(TeaGardenActivity.class);
            }
        });

        // Each apply button records its role code and asks the server for the current application
        // state; dealApplyData then chooses the screen.
        tv_partner_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Constants.isLogin) {
                    startActivityForResult(new Intent(mContext, LoginActivity.class), TO_LOGIN);
                } else {
                    applyRoleType = 3;
                    getApplyStoreInfo(applyRoleType);
                }
            }
        });

        tv_agent_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Constants.isLogin) {
                    startActivityForResult(new Intent(mContext, LoginActivity.class), TO_LOGIN);
                } else {
                    applyRoleType = 2;
                    getApplyStoreInfo(applyRoleType);
                }
            }
        });

        tv_service_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Constants.isLogin) {
                    startActivityForResult(new Intent(mContext, LoginActivity.class), TO_LOGIN);
                } else {
                    applyRoleType = 1;
                    getApplyStoreInfo(applyRoleType);
                }
            }
        });


        // Partner management passes type 0 and agent management type 1 to the same activity, while
        // the service provider row opens its own screen without extras. None of the three waits
        // for a result.
        tv_partner_manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Constants.isLogin) {
                    startActivityForResult(new Intent(mContext, LoginActivity.class), TO_LOGIN);
                } else {
                    Intent intent = new Intent(mContext, PartnerOrAgentManageActivity.class);
                    intent.putExtra("type", 0);
                    startActivity(intent);
                }
            }
        });
        tv_agent_manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Constants.isLogin) {
                    startActivityForResult(new Intent(mContext, LoginActivity.class), TO_LOGIN);
                } else {
                    Intent intent = new Intent(mContext, PartnerOrAgentManageActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
            }
        });
        rlt_service_manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Constants.isLogin) {
                    startActivityForResult(new Intent(mContext, LoginActivity.class), TO_LOGIN);
                } else {
                    Intent intent = new Intent(mContext, ServiceProviderManageActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Opens an empty application form for the role. attorneyImg carries the server's mandate_url
     * through to the form.
     */
    private void toApply(int role, String attorneyImg) {
        Intent intent = new Intent(mContext, PartnerOrAgentApplyActivity.class);
        intent.putExtra("type", role);
        intent.putExtra("attorneyImg", attorneyImg);
        startActivity(intent);
    }

    /**
     * Chooses a screen from the server's apply_status and store_type. Status -9 opens a fresh
     * form. Status -2 or -1 shows the exam result when the store type matches the role, and
     * otherwise reopens the form with data attached. Any other status shows the result only for a
     * matching type, and otherwise refuses with a toast. Example: role 2, status -1, store_type 3
     * opens PartnerOrAgentApplyActivity with the data extra; the same role with status 1 only
     * shows the toast.
     */
    private void dealApplyData(int role, GetInvestInfoBean.DataBean data) {
        if (data.getApply_status() == -9) {
            toApply(role, data.getMandate_url());
        } else if (data.getApply_status() == -2 || data.getApply_status() == -1) {
            if (role == data.getStore_type()) {
                Intent intent = new Intent(mContext, ExamResultActivity.class);
                intent.putExtra("type", role);
                intent.putExtra("data", data);
                intent.putExtra("attorneyImg", data.getMandate_url());
                startActivity(intent);
            } else {
                Intent intent = new Intent(mContext, PartnerOrAgentApplyActivity.class);
                intent.putExtra("type", role);
                intent.putExtra("data", data);
                intent.putExtra("attorneyImg", data.getMandate_url());
                startActivity(intent);
            }
        } else {
            if (role == data.getStore_type()) {
                Intent intent = new Intent(mContext, ExamResultActivity.class);
                intent.putExtra("type", role);
                intent.putExtra("attorneyImg", data.getMandate_url());
                intent.putExtra("data", data);
                startActivity(intent);
            } else
                showLToast("您已经申请了其他门店");
        }

    }

    /**
     * Last parsed reply of getApplyStoreInfo, overwritten by each call; only its data part is
     * passed on.
     */
    GetInvestInfoBean getInvestInfoBean;

    /**
     * Shows LoadDialog, which both callbacks dismiss. A reply whose result equals WebUrl.SUCCESS
     * goes to dealApplyData with the role captured at tap time. Any other result shows the
     * server's msg, and a transport error shows the net_error string.
     */
    private void getApplyStoreInfo(final int role) {
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.getApplyStoreInfo).excute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                LoadDialog.dismissLoad();
                LogUtils.e(TAG, "getApplyStoreInfo-body：" + response.body());
                Gson gson = new Gson();
                getInvestInfoBean = gson.fromJson(response.body(), GetInvestInfoBean.class);
                if (WebUrl.SUCCESS == getInvestInfoBean.getResult()) {
                    dealApplyData(role, getInvestInfoBean.getData());
                } else {
                    showToast(getInvestInfoBean.getMsg());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                showToast(getString(R.string.net_error));
                LoadDialog.dismissLoad();
                LogUtils.e(TAG, "onError");
            }
        });
    }

    /**
     * Shared by the five order rows. When signed out, the position is dropped and the user goes to
     * login instead; after logging in they must tap again, since onActivityResult only redraws.
     */
    private void toOrder(int position) {
        if (Constants.isLogin) {
            Intent intent = new Intent(mContext, OrderLogActivity.class);
            intent.putExtra("index", position);
            startActivity(intent);
        } else {
            startActivityForResult(new Intent(mContext, LoginActivity.class), TO_LOGIN);
        }
    }

    /**
     * Login gate for screens that need no extras. As with toOrder, a successful login does not
     * continue on to the requested screen.
     */
    private void to(Class<?> t) {
        if (Constants.isLogin) {
            startActivity(new Intent(mContext, t));
        } else {
            startActivityForResult(new Intent(mContext, LoginActivity.class), TO_LOGIN);
        }
    }

    /**
     * Tag 1 comes from the balance row and tag 2 from the frozen row; WalletActivity receives it
     * as the "type" extra.
     */
    private void toWallet(int tag) {
        if (Constants.isLogin) {
            Intent intent = new Intent(mContext, WalletActivity.class);
            intent.putExtra("type", tag);
            startActivity(intent);
        } else {
            startActivityForResult(new Intent(mContext, LoginActivity.class), TO_LOGIN);
        }
    }

    @Override
    protected void initValue() {

    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * Redraws the header and sections from the cached user. Signed in, it fills avatar, nickname,
     * points and frozen amount, then hands role-dependent visibility to setUserBtn. Signed out, it
     * shows the default avatar and a fixed greeting, formats points from 0, swaps the frozen row
     * for points, and hides balance, shop title, apply and manage blocks. It also passes a newly
     * built DataBean to setMsgCount in place of server counts.
     */
    private void setData() {
        LogUtils.e(TAG, "getHead_pic：" + SpUserUtils.getUser().getHead_pic());
        LogUtils.e(TAG, "getNickname：" + SpUserUtils.getUser().getNickname());
        if (Constants.isLogin) {
            ImgLoadUtils.loadHeader(mContext, SpUserUtils.getUser().getHead_pic(), img_head);
            tv_name.setText(SpUserUtils.getUser().getNickname());
            tv_interal.setText(NumFormatUtils.formatIntegral(SpUserUtils.getUser().getPay_points()));
            tv_lock_wallet.setText(NumFormatUtils.formatIntegral(SpUserUtils.getUser().getFrozen_money()));
            setUserBtn();
        } else {
            img_head.setImageResource(R.drawable.ic_user_header_default);
            tv_name.setText("·示例商城欢迎您·");
            tv_interal.setText(NumFormatUtils.formatIntegral(0));
            llt_lock_wallet.setVisibility(View.GONE);
            llt_interal.setVisibility(View.VISIBLE);

            tv_wallet_txt.setVisibility(View.GONE);
            tv_wallet.setVisibility(View.GONE);
            tv_upgrade_attest.setVisibility(View.VISIBLE);
            MsgCountBean.DataBean dataBean = new MsgCountBean.DataBean();
            setMsgCount(dataBean);

            tv_shop_title.setVisibility(View.GONE);
            llt_apply.setVisibility(View.GONE);
            llt_manage.setVisibility(View.GONE);
        }
    }

    /**
     * Sets visibility from bis_type, bis_version and the three invite flags. Types 1, 2 and 3 show
     * the balance and the manage block, each with a different mix of manage entries. Any other
     * type shows the upgrade entry and, when invited, the apply block.
     */
    private void setUserBtn() {
        // Only type 1 with version 1 swaps the points row for the frozen-balance row; every other
        // combination shows points.
        if (1 == SpUserUtils.getUser().getBis_type() && SpUserUtils.getUser().getBis_version() == 1) {
            llt_lock_wallet.setVisibility(View.VISIBLE);
            llt_interal.setVisibility(View.GONE);
        } else {
            llt_lock_wallet.setVisibility(View.GONE);
            llt_interal.setVisibility(View.VISIBLE);
        }

        // Type 1 labels the service-manage entry by bis_version and shows agent and service
        // management while hiding partner management.
        if (SpUserUtils.getUser().getBis_type() == 1) {
            if (SpUserUtils.getUser().getBis_version() == 1) {
                tv_service_manage.setText("销售总公司");
            } else {
                tv_service_manage.setText("城市运营中心");
            }
            tv_wallet_txt.setVisibility(View.VISIBLE);
            tv_wallet.setVisibility(View.VISIBLE);
            tv_upgrade_attest.setVisibility(View.GONE);
            tv_wallet.setText(NumFormatUtils.formatPrice(SpUserUtils.getUser().getUser_money()));

            tv_shop_title.setVisibility(View.VISIBLE);
            llt_apply.setVisibility(View.GONE);
            llt_manage.setVisibility(View.VISIBLE);

            tv_partner_manage.setVisibility(View.GONE);
            tv_agent_manage.setVisibility(View.VISIBLE);
            rlt_service_manage.setVisibility(View.VISIBLE);

            // Type 1 shows two manage entries and hides tv_6_0, while types 2 and 3 show one entry
            // and keep both tv_5_0 and tv_6_0. Visible entries plus these views therefore make
            // three in each role branch.
            tv_5_0.setVisibility(View.VISIBLE);
            tv_6_0.setVisibility(View.GONE);
        } else if (SpUserUtils.getUser().getBis_type() == 2) {
            tv_wallet_txt.setVisibility(View.VISIBLE);
            tv_wallet.setVisibility(View.VISIBLE);
            tv_upgrade_attest.setVisibility(View.GONE);
            tv_wallet.setText(NumFormatUtils.formatPrice(SpUserUtils.getUser().getUser_money()));

            tv_shop_title.setVisibility(View.VISIBLE);
            llt_apply.setVisibility(View.GONE);
            llt_manage.setVisibility(View.VISIBLE);

            tv_partner_manage.setVisibility(View.GONE);
            tv_agent_manage.setVisibility(View.VISIBLE);
            rlt_service_manage.setVisibility(View.GONE);

            tv_5_0.setVisibility(View.VISIBLE);
            tv_6_0.setVisibility(View.VISIBLE);
        } else if (SpUserUtils.getUser().getBis_type() == 3) {
            tv_wallet_txt.setVisibility(View.VISIBLE);
            tv_wallet.setVisibility(View.VISIBLE);
            tv_upgrade_attest.setVisibility(View.GONE);
            tv_wallet.setText(NumFormatUtils.formatPrice(SpUserUtils.getUser().getUser_money()));

            tv_shop_title.setVisibility(View.VISIBLE);
            llt_apply.setVisibility(View.GONE);
            llt_manage.setVisibility(View.VISIBLE);

            tv_partner_manage.setVisibility(View.VISIBLE);
            tv_agent_manage.setVisibility(View.GONE);
            rlt_service_manage.setVisibility(View.GONE);

            tv_5_0.setVisibility(View.VISIBLE);
            tv_6_0.setVisibility(View.VISIBLE);
        } else {
            tv_wallet_txt.setVisibility(View.GONE);
            tv_wallet.setVisibility(View.GONE);
            tv_upgrade_attest.setVisibility(View.VISIBLE);

            // The sum of the three invite flags decides whether the apply block appears. With each
            // flag 0 or 1, a sum of 1 shows tv_5 and tv_6, 2 shows tv_5 only, and 3 hides both, so
            // buttons plus these views again make three. Example: agent 1, service 0, partner 1
            // gives 2, so tv_5 shows, tv_6 hides, and the agent and partner buttons show.
            if (SpUserUtils.getUser().getIs_invite_agent() + SpUserUtils.getUser().getIs_invite_service() + SpUserUtils.getUser().getIs_invite_partner() > 0) {
                tv_shop_title.setVisibility(View.VISIBLE);
                llt_apply.setVisibility(View.VISIBLE);
                llt_manage.setVisibility(View.GONE);
                if (SpUserUtils.getUser().getIs_invite_agent() + SpUserUtils.getUser().getIs_invite_service() + SpUserUtils.getUser().getIs_invite_partner() == 1) {
                    tv_5.setVisibility(View.VISIBLE);
                    tv_6.setVisibility(View.VISIBLE);
                } else if (SpUserUtils.getUser().getIs_invite_agent() + SpUserUtils.getUser().getIs_invite_service() + SpUserUtils.getUser().getIs_invite_partner() == 2) {
                    tv_5.setVisibility(View.VISIBLE);
                    tv_6.setVisibility(View.GONE);
                } else {
                    tv_5.setVisibility(View.GONE);
                    tv_6.setVisibility(View.GONE);
                }
                // Each apply button follows its own flag, as the sum above counts them.
                tv_partner_apply.setVisibility(SpUserUtils.getUser().getIs_invite_partner() == 0 ? View.GONE : View.VISIBLE);

                if (SpUserUtils.getUser().getIs_invite_agent() == 0) {
                    tv_agent_apply.setVisibility(View.GONE);
                } else {
                    tv_agent_apply.setVisibility(View.VISIBLE);
                }
                if (SpUserUtils.getUser().getIs_invite_service() == 0) {
                    tv_service_apply.setVisibility(View.GONE);
                } else {
                    tv_service_apply.setVisibility(View.VISIBLE);
                }
            } else {
                tv_shop_title.setVisibility(View.GONE);
                llt_apply.setVisibility(View.GONE);
                llt_manage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Writes each badge through NumFormatUtils.formatMsgCount. The after-sale badge is given a
     * constant 0, and store_unapply_num goes to tv_under_exam_agent_count in the manage block.
     */
    private void setMsgCount(MsgCountBean.DataBean data) {
        NumFormatUtils.formatMsgCount(tv_msg_count_under_pay, data.getWaitPay());
        NumFormatUtils.formatMsgCount(tv_msg_count_under_send, data.getWaitSend());
        NumFormatUtils.formatMsgCount(tv_msg_count_under_receive, data.getWaitReceive());
        NumFormatUtils.formatMsgCount(tv_msg_count_under_assess, data.getWaitComment());
        NumFormatUtils.formatMsgCount(tv_msg_count_after_sale, 0);
        NumFormatUtils.formatMsgCount(tv_under_exam_agent_count, data.getStore_unapply_num());
    }

    /**
     * Redraws from the cached user when login state changes. EventBus delivers this only while the
     * fragment is registered, between initEvent and onDestroy.
     */
    @Subscribe
    public void onLoginChange(OnLoginStateChangeEvent event) {
        LogUtils.e(TAG, "onLoginChange");
        setData();
    }

    /**
     * Result code -1 is Activity.RESULT_OK, so a cancelled login or profile screen leaves the view
     * unchanged. After the upgrade page the result code is ignored: if the cached type is still 0,
     * the user is fetched again so a server-side upgrade shows up.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TO_LOGIN:
                if (-1 == resultCode) {
                    setData();
                }
                break;
            case TO_USER_INFO:
                if (-1 == resultCode) {
                    setData();
                }
                break;
            case TO_UOGRADE:
                if (SpUserUtils.getUser().getBis_type() == 0) {
                    loginByTokenHttp();
                }
                break;
        }
    }

    /**
     * Registers onLoginChange and onRoleChange. The matching unregister in onDestroy stops the bus
     * from holding the fragment after it is destroyed.
     */
    @Override
    protected void initEvent() {
        super.initEvent();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * Badge counts are fetched on every resume while signed in, so they update after returning
     * from order screens. Signed out, the badges keep what setData wrote.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtils.e(TAG, "onResume");
        if (Constants.isLogin) {
            getMsgCount();
        }
    }

    /**
     * Only a result equal to WebUrl.SUCCESS updates the badges; other results and errors leave the
     * previous counts on screen.
     */
    private void getMsgCount() {
        HttpUtils.getInsance().get(mContext, WebUrl.getOrdersNum).excute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                LogUtils.e(TAG, "getMsgCount：" + response.body());
                Gson gson = new Gson();
                MsgCountBean msgCountBean = gson.fromJson(response.body(), MsgCountBean.class);
                if (WebUrl.SUCCESS == msgCountBean.getResult()) {
                    setMsgCount(msgCountBean.getData());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                LoadDialog.dismissLoad();
                LogUtils.e(TAG, "onError");
            }
        });
    }

    /**
     * A role change refetches the user so setUserBtn sees the new bis_type.
     */
    @Subscribe
    public void onRoleChange(OnRoleChangeEvent event){
        loginByTokenHttp();
    }


    /**
     * Calls the loginByToken endpoint. On WebUrl.SUCCESS the returned userInfo replaces the cached
     * user in SpUserUtils before setData runs; the save must come first because setData reads only
     * the cache. Failures only log.
     */
    private void loginByTokenHttp() {
        HttpUtils.getInsance().get(mContext,WebUrl.loginByToken).excute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                LogUtils.e(TAG,"response-body："+response.body());
                Gson gson = new Gson();
                LoginResultBean bean = gson.fromJson(response.body(),LoginResultBean.class);
                if(WebUrl.SUCCESS == bean.getResult()){
                    SpUserUtils.saveUser(bean.getData().getUserInfo());
                    setData();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                LogUtils.e(TAG,"onError");
            }
        });
    }

}
