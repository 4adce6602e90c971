package com.valtador.app.activity.center;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valtador.app.AppTestBase;
import com.valtador.app.bean.center.ResCenter;
import com.valtador.app.helper.UserSession;
import com.valtador.backend.LoginApi;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The personal centre's tests: a seed user logged in with the account the server keeps, the backend's tables. */
abstract class CenterTestBase extends AppTestBase {
    /** Logs in as the login screens leave it: the session holds the user's full record (app/login/userDesc). */
    static void login(long userId) {
        // The base URL comes from the "valtador.baseUrl" system property. If that property is
        // unset, the string concatenation produces a URL starting with "null".
        String url = System.getProperty("valtador.baseUrl") + "/app/login/userDesc?id=" + userId;
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            // The reply is parsed as ResCenter, and only its entity's app user is stored in the
            // session. An IOException fails the test as an AssertionError instead of being
            // declared.
            UserSession.saveUser(new Gson().fromJson(response.body().string(), ResCenter.class).getEntity().getAppUserVo());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        // The login state is set only after the user record has been saved.
        UserSession.setLoginState(true);
    }

    /** As AppTestBase.waitFor, also letting the screens' short postDelayed loads come due (the looper's clock moves on). */
    protected static void waitFor(BooleanSupplier done) {
        AppTestBase.waitFor(() -> {
            // Each poll moves the main looper's clock on by 50 ms. A postDelayed load of 200 ms
            // therefore comes due after about four polls.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return done.getAsBoolean();
        });
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The views with this id under root, depth first (the pages of a pager in order). */
    static List<View> views(View root, int id) {
        List<View> found = new ArrayList<>();
        // The root is added before its children, so matches come out in pre-order.
        if (root.getId() == id) found.add(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(views(((ViewGroup) root).getChildAt(i), id));
        return found;
    }

    /** The row views of a loaded list, once it has this many rows. */
    static View item(ListView list, int count, int position) {
        // This waits for exactly count rows, so a list with one row more or fewer never satisfies
        // it.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        // With a null convertView the adapter builds a fresh row. Clicks on that row reach the
        // adapter's listeners, not a row on screen.
        return list.getAdapter().getView(position, null, list);
    }

    static JsonObject row(String table, String key, Object value) {
        for (JsonElement e : LoginApi.table(table)) {
            JsonObject o = e.getAsJsonObject();
            // Values are compared as strings, so the long 2 matches both a JSON 2 and "2". Rows
            // without the key are skipped, and the first match wins.
            if (o.has(key) && String.valueOf(value).equals(o.get(key).getAsString())) return o;
        }
        // Null means no row matches, which is how tests check that a deletion happened.
        return null;
    }

    static JsonArray table(String name) {
        return LoginApi.table(name);
    }

    static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
