package com.lorlevel.zedaoapp;

import android.app.Activity;
import android.content.Intent;

import androidx.core.content.FileProvider;

import com.base.lib.utils.LoadDialog;
import com.base.lib.utils.SpUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lorlevel.zedaoapp.bean.UserInfoBean;
import com.lorlevel.zedaoapp.utils.SpUserUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import localapi.ApiServer;

/**
 * Base of the app's tests: the local API server back at its seed, the app's static state as at a
 * fresh start, and every screen a test opened closed again at its end.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {
    /** The seeded shopper of stubs/api/resources/localapi/seed.json. */
    protected static final String MOBILE = "13800000000";
    protected static final String PASSWORD = "tea123456";

    protected final ApiServer server = ApiServer.shared();
    private final List<AppHost> hosts = new ArrayList<>();

    @Before
    public void freshApp() throws Exception {
        server.reset();
        Field sp = SpUtils.class.getDeclaredField("spUtils");
        sp.setAccessible(true);
        sp.set(null, null);
        Constants.isLogin = false;
        Constants.areaBean = null;
        Constants.payTargetType = 0;
        Constants.isGetUA = false;
        Constants.WEB_Default_UA = null;
        LoadDialog.showCount = 0;
        // the loading dialog, and Glide with its disk cache (which keep the first test's cache dir)
        for (Field f : new Field[]{LoadDialog.class.getDeclaredField("mDialog"), Glide.class.getDeclaredField("glide"),
                DiskLruCacheWrapper.class.getDeclaredField("wrapper")}) {
            f.setAccessible(true);
            f.set(null, null);
        }
        // FileProvider keeps the paths of the first test's data dirs in a static cache
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
    }

    @After
    public void closeScreens() {
        for (AppHost host : hosts) {
            host.closeAll();
        }
    }

    protected AppHost launch(Class<? extends Activity> cls) {
        return launch(new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    protected AppHost launch(Intent intent) {
        AppHost host = AppHost.launch(intent);
        hosts.add(host);
        return host;
    }

    /** The seeded user signed in as the app keeps a sign-in: the user saved with its token, isLogin set. */
    protected void signIn() {
        JsonObject user = server.store().find("users", "mobile", MOBILE);
        String token = server.store().newToken(user.get("user_id").getAsInt());
        UserInfoBean info = new Gson().fromJson(user, UserInfoBean.class);
        info.setToken(token);
        SpUserUtils.saveUser(info);
        Constants.isLogin = true;
    }
}
