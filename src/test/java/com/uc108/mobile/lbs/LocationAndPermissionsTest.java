/*
 * Covers two areas on top of the sign-in fixture and stub servers. First, location: after a login,
 * two other users' positions are placed on the LBS stub server and a GPS fix is simulated. The
 * test then checks that `LBS` reports the fix, that the server stores it, and that the position
 * can be read back for the current user, for another user by ID, and through a nearby search.
 * Second, the game activity's start-up permission request: `askedAtStart` opens it and checks the
 * request, `results` builds the grant array, and three tests answer with different grants and
 * inspect the refusal dialog or its absence.
 */
package com.uc108.mobile.lbs;

import static com.ct108.sdk.identity.SignInFixture.click;
import static com.ct108.sdk.identity.SignInFixture.showing;
import static com.ct108.sdk.identity.SignInFixture.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.TextView;

import com.ct108.sdk.R;
import com.ct108.sdk.identity.SignInFixture;
import com.ct108.sdk.profile.ProfileManager;
import com.uc108.mobile.lbs.http.MCallBack;
import com.uc108.mobile.lbs.http.Requests;
import com.uc108.mobile.runtime.AppActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import stubs.server.LbsServer;
import stubs.server.SignInServer;

@RunWith(RobolectricTestRunner.class)
public class LocationAndPermissionsTest {

    @After
    public void dismissDialogs() {
        // Dialogs left open by one test would otherwise be found by `showing` lookups in the next.
        SignInFixture.dismissDialogs();
    }

    @Test
    public void aFixBecomesTheStoredPositionAndThePositionsCanBeQueried() throws Exception {
        final SignInFixture fixture = new SignInFixture();
        SignInServer.addAccount("lbs_user", "pass6000", null);
        fixture.login("lbs_user", "pass6000");
        final int me = ProfileManager.getInstance().getUserProfile().getUserId();
        // The two positions are placed under IDs relative to the logged-in user, so they never
        // collide with the user's own stored position.
        LbsServer.place(me + 500, 30.2800, 120.1600, "杭州市");
        LbsServer.place(me + 501, 39.9000, 116.4000, "北京市");
        LocationManager locationManager = (LocationManager) fixture.activity.getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider must be enabled on the shadow location manager for the simulated fix to
        // reach `LBS`.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        final List<PositionData> got = new ArrayList<PositionData>();
        LBSListener listener = new LBSListener() {
            public void onActionCompleted(boolean isSucceed, String msg, HashMap<String, Object> data) {
                fixture.results.add("lbs " + isSucceed);
                // Only callbacks that carry a `UserPoiInfo` entry add to `got`. Entries 0, 1 and 2
                // therefore come from `startLocation`, `getLBSInfo` and `getLBSInfoByUserID`, in
                // that order.
                if (data != null && data.get("UserPoiInfo") != null) {
                    got.add((PositionData) data.get("UserPoiInfo"));
                }
            }
        };
        LBS.getInstance().init(fixture.activity);
        LBS.getInstance().startLocation(listener);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.2741);
        fix.setLongitude(120.1551);
        shadowOf(locationManager).simulateLocation(fix);
        // The success result arrives only after the fix was reported and the callback ran.
        fixture.await("lbs true");
        assertEquals(30.2741, got.get(0).Latitude, 1e-9);
        // The server stub holds the same longitude as the fix, which shows the fix was uploaded
        // and not only reported locally.
        assertEquals(120.1551, LbsServer.positionOf(me).getDouble("Longitude"), 1e-9);

        LBS.getInstance().getLBSInfo(listener);
        // The query for the user's own position should return the fix just stored, so its latitude
        // is checked again.
        until(() -> got.size() == 2);
        assertEquals(30.2741, got.get(1).Latitude, 1e-9);
        // This user is the one placed in Hangzhou above, so the returned city name must match.
        LBS.getInstance().getLBSInfoByUserID(me + 500, listener);
        until(() -> got.size() == 3);
        assertEquals("杭州市", got.get(2).CityName);

        // The search is centred on the fix, which lies under a kilometre from the Hangzhou point
        // and far from the Beijing one. The expected answer is therefore one record, for Hangzhou.
        HashMap<String, Object> near = new HashMap<String, Object>();
        near.put("Latitude", 30.2741);
        near.put("Longitude", 120.1551);
        near.put("PageIndex", 1);
        near.put("PageSize", 10);
        near.put("MaxDistance", 10000);
        Requests.searchNear(new HashMap<String, String>(), near, new MCallBack() {
            public void onCompleted(int result, String msg, HashMap<String, Object> data) {
                fixture.results.add("near " + data.get("RecordCount") + " "
                        + ((List<PositionData>) data.get("UserPoiResultList")).get(0).CityName);
            }
        });
        fixture.await("near 1 杭州市");
    }

    /**
     * Builds the game activity and clicks the `tvOpen` button on the dialog it shows. It then
     * expects the runtime permission request to use request code 999 and to list 5 permissions.
     * The `SignInFixture` is constructed only for its set-up.
     */
    private static AppActivity askedAtStart() throws Exception {
        new SignInFixture();
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        click(showing(R.id.tvOpen), R.id.tvOpen);
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        assertEquals(999, request.requestCode);
        assertEquals(5, request.requestedPermissions.length);
        return game;
    }

    /**
     * Marks each asked permission as granted if it appears in `granted`, and denied otherwise. For
     * example, five asked permissions with only `READ_EXTERNAL_STORAGE` granted give one
     * `PERMISSION_GRANTED` and four `PERMISSION_DENIED`, in the request's order.
     */
    private static int[] results(String[] permissions, String... granted) {
        int[] results = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            results[i] = java.util.Arrays.asList(granted).contains(permissions[i])
                    ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        return results;
    }

    @Test
    public void refusedNecessaryPermissionsEndTheGameOrLeadToTheSettings() throws Exception {
        AppActivity game = askedAtStart();
        String[] asked = shadowOf(game).getLastRequestedPermission().requestedPermissions;
        // With the rationale flag set for phone state and write storage, the dialog names both and
        // closes the game. The two other denied permissions do not appear in the message.
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        game.onRequestPermissionsResult(999, asked, results(asked, Manifest.permission.READ_EXTERNAL_STORAGE));
        Dialog refused = showing(R.id.btn_positive);
        assertEquals("您拒绝了\"手机/电话权限\"和\"存储权限\"权限，无法正常使用",
                ((TextView) refused.findViewById(R.id.tv_description)).getText().toString());
        click(refused, R.id.btn_positive);
        assertTrue(game.isFinishing());

        game = askedAtStart();
        asked = shadowOf(game).getLastRequestedPermission().requestedPermissions;
        // Phone state is now denied with no rationale to show, so the dialog points to the system
        // settings instead.
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, false);
        game.onRequestPermissionsResult(999, asked, results(asked, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE));
        refused = showing(R.id.btn_positive);
        assertEquals("您拒绝了\"手机/电话权限\"权限，请到系统设置开启权限",
                ((TextView) refused.findViewById(R.id.tv_description)).getText().toString());
        click(refused, R.id.btn_positive);
        // The button opens the app-details settings page and also finishes the game.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(game).getNextStartedActivity().getAction());
        assertTrue(game.isFinishing());
    }

    @Test
    public void aRefusedOptionalPermissionLetsTheGameGoOn() throws Exception {
        AppActivity game = askedAtStart();
        String[] asked = shadowOf(game).getLastRequestedPermission().requestedPermissions;
        // Phone and both storage permissions are granted; the remaining two of the five are
        // denied.
        game.onRequestPermissionsResult(999, asked, results(asked, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // A refusal dialog is one that is showing and has a positive button. None may exist,
            // and the game must keep running.
            assertFalse(dialog.isShowing() && dialog.findViewById(R.id.btn_positive) != null);
        }
        assertFalse(game.isFinishing());
    }
}
