/*
 * Collects a review for one purchased goods line: three star ratings, a required text, an
 * anonymity flag and up to three photos from the camera or gallery, then uploads them in one
 * multipart request. initValue reads the order, goods and line ids from the launching intent, and
 * initView binds the views and wires listeners that write each rating and the anonymity choice
 * into fields. Photos come in through PopSelectImg, which starts either the camera or the picker,
 * and onActivityResult appends the resulting file path to imgBeen. Submitting runs postPre and
 * then post; a successful server result sets RESULT_OK and finishes, so the caller can react.
 */
package com.lorlevel.zedaoapp.ui.cart;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.lib.utils.BaseUtils;
import com.base.lib.utils.LoadDialog;
import com.base.lib.utils.LogUtils;
import com.base.lib.utils.SDUtils;
import com.google.gson.Gson;
import com.http.lib.HttpUtils;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.adapter.ApplyImgAdapter;
import com.lorlevel.zedaoapp.base.BaseActivity;
import com.lorlevel.zedaoapp.bean.GeneralResultBean;
import com.lorlevel.zedaoapp.bean.ImgBean;
import com.lorlevel.zedaoapp.utils.PopSelectImg;
import com.lorlevel.zedaoapp.utils.http.WebUrl;
import com.lorlevel.zedaoapp.widget.StarIndicator;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AssessActivity extends BaseActivity {
    private StarIndicator si_star_quality;
    private StarIndicator si_star_service;
    private StarIndicator si_star_logistics;
    private EditText et_leave_msg;
    private RecyclerView rv_img;
    private CheckBox cb_anonymous;
    private TextView tv_submit;

    /**
     * Shared with applyImgAdapter, so adding an entry and calling notifyDataSetChanged is enough
     * to show it; postPre later reads the same list to collect the upload paths.
     */
    private List<ImgBean> imgBeen;
    private ApplyImgAdapter applyImgAdapter;

    private PopSelectImg popSelectImg;
    /**
     * Set before the camera starts and read back in onActivityResult, because the capture intent
     * writes to the given URI and returns no path of its own.
     */
    private String imgPath;
    /**
     * Request codes that let onActivityResult tell a gallery pick from a camera capture.
     */
    private final int PICK_IMG = 0x1001;
    private final int CAMERA_IMG = 0x1002;

    /**
     * initValue overwrites these three with intent extras, and an absent extra yields 0.
     */
    private int order_id = 1645;// 订单ID
    private int goods_id = 1934;// 商品ID
    private int rec_id = 144;// 商品详情id
    /**
     * Each rank stays 0 until the user taps that indicator, and is then sent unchanged.
     */
    private int goods_rank = 0;// 商品评价等级
    private int service_rank = 0;// 服务评价等级
    private int deliver_rank = 0;// 物流评价等级
    private int hide_username = 0;// 是否匿名评价

    @Override
    protected int getLayoutId() {
        return R.layout.activity_assess;
    }

    @Override
    protected void initValue() {
        order_id = getIntent().getIntExtra("order_id", 0);
        goods_id = getIntent().getIntExtra("goods_id", 0);
        rec_id = getIntent().getIntExtra("rec_id", 0);
        imgBeen = new ArrayList<>();
        applyImgAdapter = new ApplyImgAdapter(mContext, imgBeen);
        popSelectImg = new PopSelectImg(mContext);
    }

    @Override
    protected void initView() {
        initTitle(getString(R.string.assess_title));
        si_star_quality = $(R.id.si_star_quality);
        si_star_service = $(R.id.si_star_service);
        si_star_logistics = $(R.id.si_star_logistics);
        et_leave_msg = $(R.id.et_leave_msg);
        rv_img = $(R.id.rv_img);
        cb_anonymous = $(R.id.cb_anonymous);
        tv_submit = $(R.id.tv_submit);
        setData();
        addListener();
    }

    private void setData() {
        // Thumbnails run in a single horizontal row.
        rv_img.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        rv_img.setAdapter(applyImgAdapter);
    }

    private void addListener() {
        popSelectImg.setOnItemClickListener(new PopSelectImg.OnItemClickListener() {
            @Override
            public void onItem0Click() {
                cameraPic();
            }

            @Override
            public void onItem1Click() {
                pickImg();
            }

            @Override
            public void onCancelClick() {

            }
        });

        applyImgAdapter.setOnItemClickListener(new ApplyImgAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Opens the source chooser only when the tapped position equals the current image
                // count, the slot one past the last image, and fewer than three images are held;
                // with two images a tap on position 2 opens it, while with three images no tap
                // does anything.
                if (position == imgBeen.size() && imgBeen.size() < 3) {
                    popSelectImg.show(getWindow().getDecorView());
                }
            }
        });

        si_star_quality.setStarChoseListener(new StarIndicator.StarChoseListener() {
            @Override
            public void choseNumber(int index) {
                goods_rank = index;
            }
        });

        si_star_service.setStarChoseListener(new StarIndicator.StarChoseListener() {
            @Override
            public void choseNumber(int index) {
                service_rank = index;
            }
        });

        si_star_logistics.setStarChoseListener(new StarIndicator.StarChoseListener() {
            @Override
            public void choseNumber(int index) {
                deliver_rank = index;
            }
        });

        cb_anonymous.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Sent to the server as an integer flag: 1 when checked, 0 otherwise.
                hide_username = isChecked ? 1 : 0;
            }
        });

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postPre();
            }
        });
    }

    private void postPre() {
        // Trimmed, so text made only of spaces counts as empty and blocks submission with a toast.
        String content = et_leave_msg.getText().toString().trim();
        // Paths are gathered in display order, which becomes the order of the files in the upload.
        List<String> imgPaths = new ArrayList<>();
        for (int i = 0; i < imgBeen.size(); i++) {
            imgPaths.add(imgBeen.get(i).getImgPath());
        }
        if (null == content || content.equals("")) {
            showToast(R.string.please_input_assess);
            return;
        } else {
            post(content, imgPaths);
        }
    }

    private void cameraPic() {
        // Makes sure the target directory exists, then names the file by the current time in
        // milliseconds so each capture gets a new path.
        String path = SDUtils.rootPath();
        File img = new File(path);
        if (!img.exists()) {
            img.mkdir();
        }
        imgPath = path + java.io.File.separator + System.currentTimeMillis() + ".png";
        Uri imgUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(mContext, "com.lorlevel.zedaoapp.fileprovider", new File(imgPath)) : Uri.fromFile(new File(imgPath));
        Intent cameraIntent;
        cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
        startActivityForResult(cameraIntent, CAMERA_IMG);
    }

    private void pickImg() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_IMG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PICK_IMG:
                // Any result other than a cancel is treated as success.
                if (resultCode != RESULT_CANCELED) {
                    Uri uri = data.getData();
                    // The picker returns a content URI, which is turned into a file path because
                    // the upload works on paths.
                    ImgBean imgBean = new ImgBean(BaseUtils.getRealPath(mContext, uri));
                    imgBeen.add(imgBean);
                    applyImgAdapter.notifyDataSetChanged();
                }
                break;

            case CAMERA_IMG:
                if (resultCode != RESULT_CANCELED) {
                    // The camera wrote straight to imgPath, so the stored path is added without
                    // reading data.
                    ImgBean imgBean = new ImgBean(imgPath);
                    imgBeen.add(imgBean);
                    applyImgAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    private void post(String content, List<String> imgPaths) {
        LoadDialog.showLoad(mContext);

        HttpUtils httpUtils = HttpUtils.getInsance().post(mContext, WebUrl.addComment)
                .addParam("order_id", order_id)
                .addParam("goods_id", goods_id)
                .addParam("rec_id", rec_id)
                .addParam("goods_rank", goods_rank)
                .addParam("service_rank", service_rank)
                .addParam("deliver_rank", deliver_rank)
                .addParam("content", content)
                .addParam("hide_username", hide_username);
        // The file field is added only when at least one image was chosen, so a review without
        // photos carries no file part.
        if (imgPaths.size() > 0) {
            httpUtils.addFiles("comment_img_file[]", imgPaths);
        }
        httpUtils.excute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                LoadDialog.dismissLoad();
                GeneralResultBean resultBean = new Gson().fromJson(response.body(), GeneralResultBean.class);
                // On success RESULT_OK is set before finish, and ToAssessActivity acts only on
                // that code; otherwise the server's message is shown and the screen stays open for
                // another try.
                if (WebUrl.SUCCESS == resultBean.getResult()) {
                    showToast(R.string.assess_success);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showToast(resultBean.getMsg());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // The loading dialog is closed on both paths; on error only a log line is written
                // and the user gets no toast.
                LoadDialog.dismissLoad();
                LogUtils.e(TAG, "onError");
            }
        });
    }
}
