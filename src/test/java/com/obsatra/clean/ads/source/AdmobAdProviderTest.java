/*
 * Tests AdmobAdProvider under Robolectric for both ad kinds, interstitial and native, with the
 * unit id string steering the outcome: a blank unit fails to load, and words such as no_headline
 * or video shape the native ad that comes back. Counters in the two shared callbacks record every
 * load and show result, and log lines under AdMgr, EventTracker and AdStats show how often the ad
 * service was asked and what was reported. Each test gets a fresh activity whose content is an
 * empty FrameLayout into which native ads are placed.
 */
package com.obsatra.clean.ads.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.obsatra.clean.R;
import com.obsatra.clean.ads.AdManager;
import com.obsatra.clean.ads.AdStyle;
import com.obsatra.clean.ads.AdType;
import com.obsatra.clean.ads.AdUnitIds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdmobAdProviderTest {

    private Activity activity;
    private FrameLayout container;
    /**
     * loaded and failed count load outcomes, shown and notShown count show outcomes; JUnit makes a
     * new test instance for each test, so each test starts at 0.
     */
    private int loaded;
    private int failed;
    private int shown;
    private int notShown;
    /**
     * One callback serves every load in a test, so the counts add up across all providers a test
     * creates.
     */
    private final AdManager.AdLoadCallback loadCallback = new AdManager.AdLoadCallback() {
        public void onSuccess() { loaded++; }
        public void onFailed() { failed++; }
    };
    private final AdManager.AdShowCallback showCallback = new AdManager.AdShowCallback() {
        public void onSuccess() { shown++; }
        public void onFailed() { notShown++; }
    };

    @Before
    public void setUp() {
        // setup brings the activity to resumed, so it can host dialogs and the views added below.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    private static void idle() {
        // Robolectric's main looper runs posted work only when asked, so asserts that follow a
        // show or a dismiss call this first.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** How often the ad service was asked, counted by a label each request logs once. */
    private static long asked(String label) {
        // ShadowLog keeps every line logged during the test, so the count grows across calls and
        // providers rather than resetting after each one.
        return ShadowLog.getLogsForTag("AdMgr").stream().filter(l -> l.msg.startsWith(label)).count();
    }

    private View show(AdmobAdProvider provider, String scene, AdStyle style) {
        // Loading right before each show means the show finds a ready ad, even after an earlier
        // show used one up.
        provider.loadNativeAd(activity, loadCallback);
        assertTrue(provider.showNativeAd(activity, container, scene, style, showCallback, false));
        idle();
        // A single child proves that a show replaces whatever the container held before.
        assertEquals(1, container.getChildCount());
        return container.getChildAt(0);
    }

    private static int visibility(View ad, int id) {
        return ad.findViewById(id).getVisibility();
    }

    @Test
    public void interstitialLoadsShowsOnceFromActivityAndReleases() {
        AdmobAdProvider provider = new AdmobAdProvider(AdType.INSERT, "boost", "unit-i", 0);
        provider.loadInsertAd(activity, loadCallback);
        assertEquals(1, loaded);
        assertTrue(provider.isInsertReady());
        // An application context cannot host the interstitial, so the show is refused and the ad
        // stays ready for the activity-based show that follows.
        assertFalse(provider.showInterstitial(activity.getApplicationContext(), "boost", null));

        assertTrue(provider.showInterstitial(activity, "boost", null));
        Dialog ad = ShadowDialog.getLatestDialog();
        idle();
        assertTrue(ad.isShowing());
        // The first EventTracker line names the show event together with the unit id.
        assertEquals("ad_result adx_insert_show unit-i", ShadowLog.getLogsForTag("EventTracker").get(0).msg);
        // The ad was used by the first show, so a second show with no new load is refused.
        assertFalse(provider.showInterstitial(activity, "boost", null));
        ad.dismiss();
        idle();
        // Exactly one "ad shown" line appears under AdStats once the dialog has been dismissed and
        // the looper has run.
        assertEquals(1, ShadowLog.getLogsForTag("AdStats").stream().filter(l -> l.msg.endsWith("ad shown")).count());

        provider.loadInsertAd(activity, loadCallback);
        assertTrue(provider.isInsertReady());
        provider.releaseInsertAd(activity);
        assertFalse(provider.isInsertReady());
        provider.loadInsertAd(activity, loadCallback);
        // Three requests: the first load, the reload after the show, and the load after the
        // release; release therefore clears the ready ad so the next load must ask again.
        assertEquals(3, asked("adx_main_insert_loading"));
    }

    @Test
    public void nativeAdFillsEachStyleIntoContainerOverWhatItHeld() {
        // A placeholder child, which the first show has to remove.
        container.addView(new View(activity));
        AdmobAdProvider provider = new AdmobAdProvider(AdType.NATIVE, "junk", "unit-n", 0);
        View ad = null;
        // null checks the default layout next to the three named styles.
        for (AdStyle style : new AdStyle[]{AdStyle.APP_LOCK, AdStyle.BIG_NATIVE, AdStyle.SMALL_NATIVE, null}) {
            ad = show(provider, "junk", style);
            assertTrue(ad instanceof NativeAdView);
        }
        // Each show used up the ad, so each of the four loads asked again and reported success.
        assertEquals(4, loaded);
        assertEquals(4, shown);
        // The headline, body and call to action are derived from the unit id in this test setup.
        assertEquals("unit-n", ((TextView) ad.findViewById(R.id.ad_headline)).getText().toString());
        assertEquals("About unit-n", ((TextView) ad.findViewById(R.id.ad_body)).getText().toString());
        assertEquals("Install", ((TextView) ad.findViewById(R.id.ad_call_to_action)).getText().toString());
        assertNotNull(((ImageView) ad.findViewById(R.id.ad_icon)).getDrawable());
        assertNotNull(((ImageView) ad.findViewById(R.id.ad_image)).getDrawable());
        // Without video the media view stays hidden and the still image is shown instead.
        assertEquals(View.GONE, visibility(ad, R.id.ad_media));
        // With an image present, both the container and the image get a bitmap background; the
        // no_image case below leaves the container's background null.
        assertTrue(ad.findViewById(R.id.adContainer).getBackground() instanceof BitmapDrawable);
        assertTrue(ad.findViewById(R.id.ad_image).getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void missingAssetsHideTheirViewsAndVideoReplacesTheImage() {
        // The full-screen scene with every asset missing except video: each view for a missing
        // asset is hidden and the media view takes the image's place.
        View ad = show(new AdmobAdProvider(AdType.NATIVE, AdUnitIds.FULL_SCREEN_SCENE,
                "unit no_headline no_body no_cta no_icon video", 0), AdUnitIds.FULL_SCREEN_SCENE, null);
        for (int id : new int[]{R.id.ad_headline, R.id.ad_body, R.id.ad_call_to_action, R.id.ad_icon, R.id.ad_image}) {
            assertEquals(View.GONE, visibility(ad, id));
        }
        assertEquals(View.VISIBLE, visibility(ad, R.id.ad_media));
        // In the full-screen scene tvInfo is stretched to fill its parent.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, ad.findViewById(R.id.tvInfo).getLayoutParams().height);

        // With only the image missing, the text views stay visible, no media view appears because
        // there is no video, and neither the image nor the container gets a bitmap.
        ad = show(new AdmobAdProvider(AdType.NATIVE, "junk", "unit no_image", 0), "junk", null);
        assertEquals(View.VISIBLE, visibility(ad, R.id.ad_headline));
        assertEquals(View.GONE, visibility(ad, R.id.ad_media));
        assertNull(((ImageView) ad.findViewById(R.id.ad_image)).getDrawable());
        assertNull(ad.findViewById(R.id.adContainer).getBackground());
    }

    @Test
    public void loadsAskOnlyWhenNothingIsLoadingOrReady() throws Exception {
        AdmobAdProvider insert = new AdmobAdProvider(AdType.INSERT, "s", "unit-i", 0);
        insert.loadInsertAd(activity, loadCallback);
        // The second load finds an interstitial already ready, so it neither asks the service nor
        // reports again.
        insert.loadInsertAd(activity, loadCallback);
        AdmobAdProvider loading = new AdmobAdProvider(AdType.INSERT, "s", "unit-i", 0);
        // Reflection sets the private insertLoading flag to fake a load in flight, so renaming
        // that field breaks this test.
        java.lang.reflect.Field flag = AdmobAdProvider.class.getDeclaredField("insertLoading");
        flag.setAccessible(true);
        flag.set(loading, true);
        loading.loadInsertAd(activity, loadCallback);
        // Only the first load on the first provider reached the ad service.
        assertEquals(1, asked("adx_main_insert_loading"));
        // Neither the load on a ready ad nor the load while another is in flight reports success.
        assertEquals(1, loaded);

        // A ready native ad is reported at once; once shown (used) it is loaded anew.
        AdmobAdProvider nativeAds = new AdmobAdProvider(AdType.NATIVE, "s", "unit-n", 0);
        nativeAds.loadNativeAd(activity, loadCallback);
        nativeAds.loadNativeAd(activity, loadCallback);
        assertEquals(1, asked("adx_native_done"));
        // Native ads differ: a second load on a ready ad asks nothing but still reports success at
        // once, so loaded goes from 1 to 3.
        assertEquals(3, loaded);
        // show's own load finds the ad ready and reports it (4), then the show uses it up.
        show(nativeAds, "s", null);
        nativeAds.loadNativeAd(activity, loadCallback);
        // With the ad used, this load asks the service again and reports success (5).
        assertEquals(2, asked("adx_native_done"));
        loading = new AdmobAdProvider(AdType.NATIVE, "s", "unit-n", 0);
        flag = AdmobAdProvider.class.getDeclaredField("nativeLoading");
        flag.setAccessible(true);
        flag.set(loading, true);
        loading.loadNativeAd(activity, loadCallback);
        // A native provider marked as loading neither asks nor reports, leaving the counts at 2
        // and 5.
        assertEquals(2, asked("adx_native_done"));
        assertEquals(5, loaded);

        // Wrong type: nothing is loaded, and a native show reports failure.
        insert.loadNativeAd(activity, loadCallback);
        // Each call names the kind its provider was not built for, so neither loads anything nor
        // reports a result.
        nativeAds.loadInsertAd(activity, loadCallback);
        assertFalse(insert.showNativeAd(activity, container, "s", null, showCallback, false));
        assertEquals(5, loaded);
        assertEquals(0, failed);
        // The refused native show from the interstitial provider reached showCallback.onFailed,
        // its only failure so far.
        assertEquals(1, notShown);

        // A failed load (blank unit) is reported and does not block the next one.
        new AdmobAdProvider(AdType.INSERT, "s", " ", 0).loadInsertAd(activity, loadCallback);
        // Both blank-unit loads fail and report, bringing failed to 2, one for each kind.
        new AdmobAdProvider(AdType.NATIVE, "s", " ", 0).loadNativeAd(activity, loadCallback);
        assertEquals(2, failed);
    }
}
