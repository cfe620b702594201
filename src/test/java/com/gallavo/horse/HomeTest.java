/*
 * Robolectric tests of the home page: the banner list fetched from the gateway and the links it
 * offers, the banner rotation thread's lifetime, a banner reply that arrives after its page is
 * gone, and the user center of a member still under review. A final test checks that the web
 * screen shows its title and loads its address. Tests find threads by the frames on their stacks
 * and temporarily wrap the base dispatcher to hold replies back.
 */
package com.gallavo.horse;

import android.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.gallavo.horse.activity.AccountActivity;
import com.gallavo.horse.activity.HomeActivity;
import com.gallavo.horse.activity.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home page of a verified store, and the user center's checks of a member under review. */
public class HomeTest extends AppTestBase {
    private static final String ADS = "cn.gallavo.termmng.queryAdvpicByAppKey";

    @Test
    public void verifiedStoreSeesTheGatewaysBannerAndItsLinks() {
        signIn("4", "2");
        // The banner picture address points at the mock server, so the image download shows up in
        // requests as a GET.
        replies.put("cn.gallavo.termmng.queryAdvpicByAppKey", "{\"success\":true,\"advpics_json\":[{\"pic_path_url\":\""
                + server.url("/banner1.png") + "\"}]}");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        request("cn.gallavo.termmng.queryAdvpicByAppKey");
        idleUntil(() -> ((ViewPager) home.findViewById(R.id.head_gallery)).getAdapter() != null);
        assertEquals(1, ((ViewPager) home.findViewById(R.id.head_gallery)).getAdapter().getCount());
        // The image counts as fetched once a GET for its path has been recorded.
        idleUntil(() -> requests.stream().anyMatch(r -> "/banner1.png".equals(r.get("GET"))));

        home.findViewById(R.id.tv_sign).performClick();
        // The sign link's URL must end with the SIGN marker and the token T1 from the login. This
        // getNextStartedActivity takes that intent, so next() below sees the bill screen.
        assertTrue(shadowOf(home).getNextStartedActivity().getStringExtra("URL").endsWith("red=SIGN&token=T1"));
        home.findViewById(R.id.tv_account).performClick();
        next(home, AccountActivity.class);
        home.findViewById(R.id.iv_add_adv).performClick();
        assertEquals("com.gallavo.horse.activity.AdvertActivity", shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** The banner rotation threads running now. */
    private static Set<Thread> rotations() {
        return Thread.getAllStackTraces().entrySet().stream().filter(e -> Arrays.toString(e.getValue()).contains("HomeFragment"))
                .map(Map.Entry::getKey).collect(Collectors.toSet());
    }

    @Test
    public void bannerRotationEndsWithItsViewAndALateReplyBuildsNoPage() throws Exception {
        signIn("4", "2");
        // Threads from earlier tests are recorded first, so only a thread started by this home
        // page counts as new.
        Set<Thread> before = rotations();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idleUntil(() -> rotations().size() > before.size());
        Thread rotation = rotations().stream().filter(t -> !before.contains(t)).findFirst().get();
        Fragment fragment = home.getFragmentManager().findFragmentById(R.id.content_view);
        // Detaching the fragment destroys its view, and the rotation thread must then end within 2
        // seconds.
        home.getFragmentManager().beginTransaction().detach(fragment).commitNow();
        rotation.join(2000);
        assertFalse(rotation.isAlive());
        // Attaching the fragment again must start a new rotation thread.
        home.getFragmentManager().beginTransaction().attach(fragment).commitNow();
        idleUntil(() -> rotations().size() > before.size());

        // a home page left before its banners' reply
        CountDownLatch left = new CountDownLatch(1);
        Dispatcher gateway = server.getDispatcher();
        // Each request waits up to 5 seconds for the latch and is then handed to the original
        // dispatcher, which records it and answers.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                left.await(5, TimeUnit.SECONDS);
                return gateway.dispatch(request);
            }
        });
        HomeActivity late = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The home fragment is removed while its banner request is still held.
        late.getFragmentManager().beginTransaction().remove(late.getFragmentManager().findFragmentById(R.id.content_view)).commitNow();
        left.countDown();
        // Requests are recorded only after the latch opens, so a count of three means the held
        // requests have been answered.
        idleUntil(() -> requests.stream().filter(r -> ADS.equals(r.get("method"))).count() == 3);
        // The pause lets the late reply reach the app. The single idle pass then runs whatever it
        // posted, and the test passes as long as that throws nothing.
        Thread.sleep(300);
        idleUntil(() -> true);
    }

    @Test
    public void memberUnderReviewRefreshesTheStatusAndCannotChooseTheSettlement() {
        // Member status 2 and store status 1 describe a member whose verification is still under
        // review.
        signIn("2", "1");
        // The refresh reply reports the member and the store as verified, which the labels must
        // show afterwards.
        replies.put("cn.gallavo.merchant.mcode.refresh.state", "{\"success\":true,\"auth_state\":\"4\",\"shop_state\":\"2\",\"bank_state\":\"4\"}");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The test waits until the pay type row exists and is shown before clicking it.
        idleUntil(() -> home.findViewById(R.id.rl_pay_type) != null && home.findViewById(R.id.rl_pay_type).isShown());
        home.findViewById(R.id.rl_pay_type).performClick();
        // An unverified member must be refused the settlement choice with a toast.
        assertEquals("请先通过实名认证审核", ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.rl_user_auth).performClick();
        // Tapping the verification row sends the refresh, and the toast marks the reply as
        // handled.
        idleUntilToast("认证状态已更新");
        assertEquals("已认证 已认证", ((TextView) home.findViewById(R.id.tv_auth_status)).getText() + " "
                + ((TextView) home.findViewById(R.id.tv_store_status)).getText());
    }

    @Test
    public void webPageShowsItsTitleAndAddress() {
        // The title and address come only from the TITLE and URL extras. The WebView shadow
        // records the last URL loaded.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, new android.content.Intent()
                .putExtra("TITLE", "签到").putExtra("URL", "https://m.shop.example/x")).setup().get();
        assertEquals("签到", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("https://m.shop.example/x", shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
