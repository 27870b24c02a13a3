/*
 * Robolectric tests that drive the main screen against a backend store whose user records the
 * tests change in place. They cover tab switching and the two-press back exit, a stale token
 * sending the user to login, IM names resolved from backend nicknames, and location results saved
 * in the application and uploaded as the user's city. Each test signs in a fresh user and edits
 * that record before starting a screen, so the screen reads the edited values. Replies arrive
 * asynchronously, so assertions poll with waitUntil.
 */
package com.welrerel.uulive;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.welrerel.uulive.base.MyApplication;
import com.welrerel.uulive.service.MyLocationService;
import com.welrerel.uulive.ui.activity.LoginTwoActivity;
import com.welrerel.uulive.ui.activity.MainActivity;
import com.welrerel.uulive.ui.fragment.HomeSecond2Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.Store;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainTabsTest extends AppTestSupport {

    /**
     * Parallel with TITLES and MainActivity.FRAGMENT_TAG: index i names the same tab's clickable
     * layout, its label and its fragment tag.
     */
    private static final int[] TABS = {R.id.ll_home, R.id.ll_find, R.id.ll_message, R.id.ll_mine};
    private static final int[] TITLES = {R.id.tv_home, R.id.tv_find, R.id.tv_message, R.id.tv_mine};

    /**
     * Builds a successful AMap location result, since error code 0 means success in that SDK; the
     * provider name is left empty because only city and coordinates are checked.
     */
    private static AMapLocation fix(String city, double lat, double lng) {
        AMapLocation l = new AMapLocation("");
        l.setErrorCode(0);
        l.setCity(city);
        l.setLatitude(lat);
        l.setLongitude(lng);
        return l;
    }

    @Test
    public void tabsSwitchFragmentsAndBackTwiceExits() {
        Store.User u = signInNew();
        // Set before the activity starts, so the mine tab's profile request returns this nickname.
        u.nickname = "阿木";
        MainActivity a = start(MainActivity.class);
        int selected = a.getResources().getColor(R.color.color_ff5);
        // Visits tabs 1, 2 and 3, then returns to 0, so the initial home tab is also checked after
        // a switch.
        for (int i : new int[]{1, 2, 3, 0}) {
            tap(a.findViewById(TABS[i]));
            Fragment shown = a.getSupportFragmentManager().findFragmentByTag(MainActivity.FRAGMENT_TAG[i]);
            // Only the fragment whose tag matches the tapped tab may be visible; every other
            // fragment in the manager must be hidden.
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                assertEquals(f == shown, !f.isHidden());
            }
            // Only the tapped tab's label has the selected colour; for example, with i = 2 only
            // TITLES[2] matches.
            for (int t = 0; t < 4; t++) {
                assertEquals(t == i, ((TextView) a.findViewById(TITLES[t])).getCurrentTextColor() == selected);
            }
            // The mine tab fills in its ID line and nickname after an asynchronous load, so the
            // test polls for both.
            if (i == 3) {
                waitUntil(() -> texts(shown.getView()).contains("ID:" + u.uuid) && texts(shown.getView()).contains("阿木"));
            }
        }
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press is consumed (returns true) and only shows the toast, so the activity
        // must not be finishing yet.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        waitForToast("再按一次退出程序");
        assertFalse(a.isFinishing());
        // The second press is made inside assertExits, and afterwards the activity must be
        // finishing.
        assertExits(() -> a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(a.isFinishing());
    }

    @Test
    public void invalidTokenReturnsToLoginLoggedOut() {
        Store.User u = signInNew();
        MainActivity a = start(MainActivity.class);
        // Changing the token in the store makes the app's saved token stale, so the next
        // authenticated request, triggered by opening the mine tab, is rejected.
        u.token = "signed-in-elsewhere";
        tap(a.findViewById(R.id.ll_mine));
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = nextStarted(a);
        assertEquals(LoginTwoActivity.class.getName(), next.getComponent().getClassName());
        // CLEAR_TASK means the login screen replaces the whole back stack; checkLogin returning
        // false shows that the local session was cleared as well.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(MyApplication.checkLogin());
    }

    @Test
    public void imUserInfoComesFromBackend() {
        // The other user is signed in first, so the later sign-in makes me the current session.
        Store.User other = signInNew();
        other.nickname = "小北";
        Store.User me = signInNew();
        RongIMClient.connect(me.ryToken, null);
        RongIM.getInstance().sendMessage(Message.obtain(other.ryUid, Conversation.ConversationType.PRIVATE,
                TextMessage.obtain("你好")), null, null, null);
        // Lets the send complete before the main screen starts, so the conversation already exists
        // when the message tab opens.
        settle();
        MainActivity a = start(MainActivity.class);
        tap(a.findViewById(R.id.ll_message));
        // The IM user info for the peer must carry the backend nickname rather than stay empty.
        waitUntil(() -> RongIM.getInstance().getUserInfo(other.ryUid) != null
                && "小北".equals(RongIM.getInstance().getUserInfo(other.ryUid).getName()));
        // Own info may not be cached yet; if it is, it must belong to me.
        UserInfo self = RongIM.getInstance().getUserInfo(me.ryUid);
        assertTrue(self == null || me.ryUid.equals(self.getUserId()));
    }

    @Test
    public void locationIsSavedAndCityUploaded() {
        Store.User u = signInNew();
        // Permissions are granted before start so that the activity can start the location service
        // and the home tab can create its location client.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE);
        MainActivity a = start(MainActivity.class);
        assertEquals(MyLocationService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        Fragment home = a.getSupportFragmentManager().findFragmentByTag(MainActivity.FRAGMENT_TAG[0]);
        // The home fragment hosts child fragments; the first one holds the location client and
        // listener.
        HomeSecond2Fragment tab = (HomeSecond2Fragment) home.getChildFragmentManager().getFragments().get(0);
        // The client is created asynchronously, so the test waits before calling its listener
        // directly.
        waitUntil(() -> tab.mLocationClient != null);
        tab.mLocationListener.onLocationChanged(fix("杭州市", 30.25, 120.17));
        // The upload is observed on the backend record's currCity field, which confirms the city
        // reached the server.
        waitUntil(() -> "杭州市".equals(u.currCity));
        assertEquals("杭州市", MyApplication.getCity());
        // Coordinates are kept as strings, so 30.25 reads back as "30.25".
        assertEquals("30.25", MyApplication.getLatitude());
        assertEquals("120.17", MyApplication.getLongitude());

        // A service started separately writes to the same application values, overwriting the home
        // tab's Hangzhou result with Shanghai.
        MyLocationService service = Robolectric.setupService(MyLocationService.class);
        service.mLocationListener.onLocationChanged(fix("上海市", 31.23, 121.47));
        assertEquals("上海市", MyApplication.getCity());
        assertEquals("31.23", MyApplication.getLatitude());
        assertEquals("121.47", MyApplication.getLongitude());
    }
}
