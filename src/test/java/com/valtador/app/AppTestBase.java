package com.valtador.app;

import static org.junit.Assert.fail;

import com.lzy.okhttputils.OkHttpUtils;
import com.valtador.app.bean.common.AppUserVo;
import com.valtador.app.helper.UserSession;
import com.valtador.backend.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** The app under Robolectric with the backend stand-in on loopback, reached through the valtador.baseUrl setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    @BeforeClass
    public static void startBackend() {
        System.setProperty("valtador.baseUrl", Backend.start());
    }

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
        System.clearProperty("valtador.baseUrl");
    }

    /** Runs the main looper until the condition holds (replies come back on okhttp's threads); fails after 10 s. */
    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until no request is under way and their replies have been handled (a screen's own first load). */
    protected static void settle() {
        waitFor(() -> OkHttpUtils.j().client().dispatcher().runningCallsCount() == 0);
        ShadowLooper.idleMainLooper();
    }

    /** Logs in as a seed user (backend seed.json "users"), as the app's login screens leave the session. */
    protected static void loginAs(long userId, String mobile) {
        AppUserVo vo = new AppUserVo();
        vo.setId(userId);
        vo.setMobile(mobile);
        UserSession.saveUser(vo);
        UserSession.setLoginState(true);
    }
}
