/*
 * Checks that ConditionCache picks up a newer position list once its dictionaries have been
 * refreshed. After the launch-time dictionaries and positions are in, reflection edits the static
 * db JsonObject of Backend: it raises the sort and position versions and adds one position row.
 * loadAllConditions must then report a save. Only after that is loadPositionList called, and the
 * new position must then appear among the stored PositionVo rows.
 */
package com.valtador.app.activity.center.mycv;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valtador.app.AppTestBase;
import com.valtador.app.bean.db.position.PositionVo;
import com.valtador.app.cache.ConditionCache;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

import c.f.a.a_2;

/** The dictionaries and the position list ConditionCache keeps, each refreshed only when the server's is newer. */
public class ConditionCacheTest extends AppTestBase {
    static boolean hasPosition(String name) {
        return a_2.a(RuntimeEnvironment.getApplication()).c(PositionVo.class).stream().anyMatch(p -> name.equals(p.getProName()));
    }

    @Test
    public void newerPositionListIsFetchedAfterTheDictionariesWereRefreshed() throws Exception {
        Cv.dictionaries();
        Cv.waitFor(() -> hasPosition("新媒体运营"));
        Field f = Class.forName("com.valtador.backend.Backend").getDeclaredField("db");
        f.setAccessible(true);
        JsonObject db = (JsonObject) f.get(null);
        db.getAsJsonObject("versions").addProperty("sort", 5);
        db.getAsJsonObject("versions").addProperty("position", 4);
        db.getAsJsonArray("positions").add(JsonParser.parseString("{\"id\": 9, \"parentId\": 7, \"level\": 3, \"proName\": \"社群运营\"}"));
        AtomicBoolean saved = new AtomicBoolean();
        // compareAndSet(false, ok) turns the flag true on the first successful report and keeps it
        // true; false reports leave it false, so waitFor keeps polling.
        ConditionCache.loadAllConditions(ok -> saved.compareAndSet(false, ok));
        Cv.waitFor(saved::get);
        ConditionCache.loadPositionList(RuntimeEnvironment.getApplication());
        Cv.waitFor(() -> hasPosition("社群运营"));
    }
}
