package com.valtador.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.okhttputils.OkHttpUtils;
import com.valtador.app.bean.common.AppUserVo;
import com.valtador.app.helper.UserSession;
import com.valtador.backend.Backend;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The app under Robolectric with the backend stand-in on loopback, reached through the valtador.baseUrl setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    @BeforeClass
    public static void startBackend() {
        // The backend starts before any test in the class, and its address is passed through this
        // property.
        System.setProperty("valtador.baseUrl", Backend.start());
    }

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
        System.clearProperty("valtador.baseUrl");
    }

    /** Runs the main looper until the condition holds (replies come back on okhttp's threads); fails after 10 s. */
    protected static void waitFor(BooleanSupplier done) {
        // The deadline is 10 seconds. Each round idles the main looper so that replies posted from
        // okhttp's threads run.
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
        // One more idle after the count reaches 0 runs replies posted just as their call ended.
        waitFor(() -> OkHttpUtils.getInstance().client().dispatcher().runningCallsCount() == 0);
        ShadowLooper.idleMainLooper();
    }

    /** Logs in as a seed user (backend seed.json "users"), as the app's login screens leave the session. */
    protected static void loginAs(long userId, String mobile) {
        // Only the stored session changes. No request is made.
        AppUserVo vo = new AppUserVo();
        vo.setId(userId);
        vo.setMobile(mobile);
        UserSession.saveUser(vo);
        UserSession.setLoginState(true);
    }

    /** The gallery stand-in (ImageGridActivity) holds one picture, me.png (1x1), in a new folder set as valtador.galleryDir; storage and camera are allowed. */
    protected static void galleryWithAPicture() throws IOException {
        File dir = Files.createTempDirectory("gallery").toFile();
        Files.write(new File(dir, "me.png").toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
        // Cleared in endTest, so each test that needs the picture calls this again.
        System.setProperty("valtador.galleryDir", dir.getPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** Picks the first picture in the gallery stand-in the screen opened, and hands it back to that screen. */
    protected static void pickFromGallery(Activity from) {
        Intent pick = shadowOf(from).getNextStartedActivity();
        assertEquals(ImageGridActivity.class.getName(), pick.getComponent().getClassName());
        ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class, pick).setup().get();
        ((ListView) shadowOf(grid).getContentView()).performItemClick(null, 0, 0);
        // The grid's result goes back to the opening screen as if it had returned normally.
        shadowOf(from).receiveResult(pick, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
    }

    /** The screens the test has created and not destroyed. */
    private final List<Activity> screens = new ArrayList<>();

    @Before
    public void trackScreens() {
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle state) { screens.add(a); }
            public void onActivityDestroyed(Activity a) { screens.remove(a); }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle state) { }
        });
    }

    /**
     * A test ends with its requests answered and handled, and its screens destroyed: their onDestroy stops the countdown
     * threads (SMS codes, the splash ad) that would otherwise post into a later test's set-up.
     */
    @After
    public void endTest() {
        // Replies are handled first so that none reach a destroyed screen.
        settle();
        // A copy is iterated because each destroy removes the screen from the list through the
        // callback above.
        for (Activity a : new ArrayList<>(screens)) InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(a);
        System.clearProperty("valtador.galleryDir");
    }
}
