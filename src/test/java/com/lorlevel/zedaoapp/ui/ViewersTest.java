/*
 * Drives the image and video viewers through the app's own screens. The goods banner opens the
 * image scanner, the goods video opens the full-screen player, and the single-image viewer
 * downloads into the external cache. A second test launches the scanner with a comment bean to
 * check its caption and star count, and checks which single-image launches offer a download. Every
 * screen starts from an intent on the test application, and host.settle runs posted work before
 * each assertion.
 */
package com.lorlevel.zedaoapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.lorlevel.zedaoapp.AppHost;
import com.lorlevel.zedaoapp.AppTest;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.bean.AssessBean;
import com.lorlevel.zedaoapp.ui.order.ProductDetailActivity;
import com.lorlevel.zedaoapp.widget.StarIndicator;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class ViewersTest extends AppTest {

    /**
     * Extras are chained onto the returned intent, so each launch states its inputs in one
     * expression.
     */
    private static Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    @Test
    public void goodsImagesOpenFromTheGoodsPageAndVideoAndSingleImageViewersWork() {
        AppHost host = launch(intent(ProductDetailActivity.class).putExtra("goods_id", 1));
        ViewPager banner = (ViewPager) host.find(R.id.vp_banner);
        // Tapping banner page 1 opens the scanner on that image, so the title reads 2/3: position
        // 1 counted from one, over the three images.
        Steps.tap(host, Steps.page(host, banner, 1));
        host.top(ImgScanActivity.class);
        assertEquals("2/3", host.text(R.id.tv_title));
        ((ViewPager) host.find(R.id.vp_container)).setCurrentItem(2);
        host.settle();
        assertEquals("3/3", host.text(R.id.tv_title));
        // A launch from the goods page carries none of the assess extras used in the second test,
        // and the assess panel stays hidden.
        assertEquals(View.GONE, host.find(R.id.llt_assess).getVisibility());
        host.click(R.id.tv_title_left);
        host.top(ProductDetailActivity.class);

        AppHost video = launch(intent(ProductDetailActivity.class).putExtra("goods_id", 8));
        VideoView small = (VideoView) video.find(R.id.vv_video);
        assertTrue(small.isShown());
        // The position set on the small player must carry over, so the full-screen player reports
        // 1500 ms before it has been prepared.
        small.seekTo(1500);
        video.click(R.id.vv_video);
        video.top(VideoActivity.class);
        VideoView vv = (VideoView) video.find(R.id.vv_video);
        assertEquals(server.baseUrl() + "/files/dahongpao.mp4", shadowOf(vv).getVideoPath());
        assertEquals(1500, vv.getCurrentPosition());
        // Robolectric prepares no media, so the test calls the player's prepared listener itself.
        // The screen is expected to turn on looping and start playback there.
        MediaPlayer player = new MediaPlayer();
        shadowOf(vv).getOnPreparedListener().onPrepared(player);
        assertTrue(player.isLooping());
        assertTrue(vv.isPlaying());
        video.click(R.id.tv_title_left);
        video.top(ProductDetailActivity.class);

        String img = server.baseUrl() + "/img/attorney.png";
        AppHost single = launch(intent(SingleImgScanActivity.class).putExtra("img", img).putExtra("index", 666));
        // The saved file goes into the external cache under the name checked here, and it must not
        // exist before the first tap.
        File saved = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "委托授权书.png");
        assertFalse(saved.exists());
        single.click(R.id.tv_download);
        // The download finishes asynchronously, so the test polls for the success toast for up to
        // 20 s instead of settling once.
        single.waitFor(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()), 20000);
        assertTrue(saved.length() > 0);
        // A second tap finds the file already saved and toasts at once, with no wait.
        single.click(R.id.tv_download);
        assertEquals("图片已经下载", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void commentImagesShowTheirStarsAndTextAndTheDownloadOnlyWhereOffered() {
        // Gson sets only the fields the scanner reads. The four red stars expected below match
        // goods_rank alone, since deliver_rank is 5 and service_rank is 3.
        AssessBean.DataBean.CommentListBean comment = new Gson().fromJson("{\"username\":\"茶客阿明\",\"content\":\"香气清高\","
                + "\"deliver_rank\":5,\"goods_rank\":4,\"service_rank\":3}", AssessBean.DataBean.CommentListBean.class);
        AppHost host = launch(intent(ImgScanActivity.class).putExtra("data", comment).putExtra("isFromAssess", true)
                .putExtra("imgs", new ArrayList<>(Arrays.asList(server.baseUrl() + "/img/c1.png", server.baseUrl() + "/img/c2.png")))
                .putExtra("index", 1));
        assertEquals("1/2", host.text(R.id.tv_title));
        assertEquals("茶客阿明：香气清高", host.text(R.id.tv_comment));
        StarIndicator stars = (StarIndicator) host.find(R.id.si_star);
        int red = 0;
        // A star counts as red only if its drawable was created from the red star resource.
        for (int i = 0; i < stars.getChildCount(); i++) {
            red += shadowOf(((ImageView) stars.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.drawable.ic_star_red ? 1 : 0;
        }
        assertEquals(4, red);

        // Without the index extra the download button is gone, while the launches above that pass
        // an index show it.
        AppHost exam = launch(intent(SingleImgScanActivity.class).putExtra("img", server.baseUrl() + "/img/q1.png"));
        assertEquals(View.GONE, exam.find(R.id.tv_download).getVisibility());
        // A local file path is refused for download with a toast, and no file is written.
        AppHost local = launch(intent(SingleImgScanActivity.class).putExtra("img", "/sdcard/a.png").putExtra("index", 666));
        local.click(R.id.tv_download);
        assertEquals("图片地址不合法", ShadowToast.getTextOfLatestToast());
    }
}
