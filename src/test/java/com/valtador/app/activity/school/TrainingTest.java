/*
 * Drives buying a training class as a logged-in user: it picks the training from the school list,
 * opens its detail, opens the sign-up form, chooses a class and pays for it, then checks the
 * stored order. Opening the sign-up form again for the same class must be refused with a toast.
 * PayClient's test flag makes payment succeed and is reset after each test, and the orders are
 * read back through LoginApi.table(). names() and shownList() read list rows once the lists have
 * loaded.
 */
package com.valtador.app.activity.school;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valtador.app.AppTestBase;
import com.valtador.app.R;
import com.valtador.app.bean.pay.PayParams;
import com.valtador.app.fragment.school.TrainCourseInfoFragment;
import com.valtador.app.pay.NewPayActivity;
import com.valtador.backend.LoginApi;
import com.valtador.billing.PayClient;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The training list (SchoolActivity, as the home page opens it), a training, its classes and paying for one. */
public class TrainingTest extends AppTestBase {
    @After
    public void unpaid() {
        // Clears the paid flag so that a successful payment does not carry over into other tests.
        PayClient.setPaidForTest(false);
    }

    static List<String> names(ListView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            out.add(((TextView) list.getAdapter().getView(i, null, (ViewGroup) list).findViewById(id)).getText().toString());
        return out;
    }

    static ListView shownList(Activity a) {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);   // lists load 10-20 ms after they show
        return (ListView) a.findViewById(R.id.listView);
    }

    @Test
    public void pickAClassAndPayForIt() {
        // The form later prefills this phone number, which is checked before the number is
        // changed.
        loginAs(1, "13800000001");
        SchoolActivity school = Robolectric.buildActivity(SchoolActivity.class).setup().get();
        ListView offline = shownList(school);
        waitFor(() -> names(offline, R.id.name_tv).contains("Java求职训练营"));
        // Clicks the adapter-built row for that name; its click handler starts the detail screen.
        offline.getAdapter().getView(names(offline, R.id.name_tv).indexOf("Java求职训练营"), null, offline).performClick();
        Intent detail = shadowOf(school).getNextStartedActivity();
        assertEquals(200, detail.getIntExtra("id", 0));

        SchoolTrainDetailActivity d = Robolectric.buildActivity(SchoolTrainDetailActivity.class, detail).setup().get();
        // The detail has loaded once the progress view stops being visible.
        waitFor(() -> d.findViewById(R.id.progressView).getVisibility() != android.view.View.VISIBLE);
        d.findViewById(R.id.sign_up_tv).performClick();
        Intent signUp = shadowOf(d).getNextStartedActivity();
        assertEquals(OffLineSignUpActivity.class.getName(), signUp.getComponent().getClassName());

        OffLineSignUpActivity s = Robolectric.buildActivity(OffLineSignUpActivity.class, signUp).setup().get();
        waitFor(() -> ((ViewPager) s.findViewById(R.id.viewpager)).getAdapter().getCount() == 3);   // 全部, 北京, 上海
        ListView classes = shownList(s);
        waitFor(() -> names(classes, R.id.type_tv).size() == 3);
        EditText phone = (EditText) s.findViewById(R.id.phone_tv);
        assertEquals("13800000001", phone.getText().toString());
        // Chooses the first of the three classes.
        classes.getAdapter().getView(0, null, classes).findViewById(R.id.full_layout).performClick();
        // The edited number, not the login phone, is what reaches the payment parameters as
        // attach.
        phone.setText("13900001111");
        s.findViewById(R.id.sign_up_tv).performClick();
        Intent pay = shadowOf(s).getNextStartedActivity();
        PayParams params = (PayParams) pay.getSerializableExtra("bean");
        // All three values are joined into one string, so a failure shows every value at once.
        assertEquals("200 edu_line_open_class 13900001111", params.getGoodsId() + " " + params.getGoodsType() + " " + params.getAttach());

        PayClient.setPaidForTest(true);
        NewPayActivity p = Robolectric.buildActivity(NewPayActivity.class, pay).setup().get();
        p.findViewById(R.id.pay_submit_btn).performClick();
        // The pay screen finishing marks the end of the payment flow.
        waitFor(p::isFinishing);
        JsonObject order = null;
        // If several orders match the object type, the last one in the table is checked.
        for (JsonElement e : LoginApi.table("orders"))
            if ("edu_line_open_class".equals(e.getAsJsonObject().get("objectType").getAsString())) order = e.getAsJsonObject();
        assertEquals("200 SUCCESS 13900001111", order.get("courseId").getAsString() + " " + order.get("trxStatus").getAsString() + " " + order.get("attach").getAsString());

        // the class is now the user's: signing up again is refused
        OffLineSignUpActivity again = Robolectric.buildActivity(OffLineSignUpActivity.class, signUp).setup().get();
        // Reuses the earlier sign-up Intent to open a fresh form for the same training.
        waitFor(() -> ((ViewPager) again.findViewById(R.id.viewpager)).getAdapter().getCount() == 3);
        ListView bought = shownList(again);
        waitFor(() -> names(bought, R.id.type_tv).size() == 3);
        bought.getAdapter().getView(0, null, bought).findViewById(R.id.full_layout).performClick();
        again.findViewById(R.id.sign_up_tv).performClick();
        assertEquals("您已报名该培训，请进入个人中心-我的培训查看", ShadowToast.getTextOfLatestToast());
    }
}
