/*
 * Robolectric tests of the coin screen, reached through the app's real launch path with startApp
 * and backed by a local backend whose settings JSON supplies the expected texts. A toss is driven
 * by tapping the coin and moving the main looper clock forward; the outcome can differ between
 * tosses, so the tests repeat tosses, up to 40, until the outcome they need appears. Wins are told
 * from losses by whether a toast appeared, and the coin's face by the resource its drawable came
 * from. The last test checks that the banner, full-screen and video ad counters in Constant each
 * move on by one, modulo 2.
 */
package com.normelor.jmioon;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.normelor.jmioon.activity.CoinActivity;
import com.normelor.jmioon.activity.PaymentType;
import com.normelor.jmioon.utils.Constant;
import com.normelor.jmioon.webservice.ApiHandler;

import backend.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CoinTest extends AppTestBase {

    /** Taps the coin and lets it turn to its end; true when the pick won. */
    private static boolean toss(CoinActivity coin) {
        // Resetting first makes the latest toast and dialog belong to this toss; without it a
        // toast from an earlier loss would make a win look like a loss.
        ShadowToast.reset();
        ShadowDialog.reset();
        coin.findViewById(R.id.iv_spin_coin_image).performClick();
        // Moves the main looper clock 11 seconds ahead and runs everything due by then, so the
        // delayed steps of the toss finish before the result is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // A loss and a missing pick both show a toast, so no toast means the pick won.
        return ShadowToast.getLatestToast() == null;
    }

    /**
     * The resource id the coin's drawable was created from, which tells which face ended up
     * showing.
     */
    private static int face(CoinActivity coin) {
        return shadowOf(((ImageView) coin.findViewById(R.id.iv_spin_coin_image)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tossWinsPointsOrLoses() throws Exception {
        CoinActivity coin = startApp();
        // The message line shows the profile's home_desc from the backend settings.
        assertEquals(backend.settings.getAsJsonObject("profile").get("home_desc").getAsString(),
                ((TextView) coin.findViewById(R.id.act_spin_txt_msg)).getText().toString());
        Button head = coin.findViewById(R.id.btn_coin_head);
        head.performClick();
        // Picking head swaps the two buttons' backgrounds: selected for head, not selected for
        // tail.
        assertEquals(R.drawable.ic_btn_head_tail_selected, shadowOf(head.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.ic_btn_head_tail_not_selected,
                shadowOf(coin.findViewById(R.id.btn_coin_tail).getBackground()).getCreatedFromResId());
        boolean won = false;
        boolean lost = false;
        // Stops as soon as both a win and a loss were seen; if 40 tosses never give both, the
        // final assertion fails.
        for (int tosses = 0; tosses < 40 && !(won && lost); tosses++) {
            if (toss(coin)) {
                TextView message = waitForPointDialog().findViewById(R.id.tv_dialog_point_message);
                // Only the first win is checked for text and total, since later totals depend on
                // how many wins came before; after one 10-point win the amount reads "Rs. 10".
                if (!won) {
                    assertEquals("Congratulations!, You win 10 points", message.getText().toString());
                    assertEquals("Rs. 10", ((TextView) coin.findViewById(R.id.act_spin_txt_amount)).getText().toString());
                }
                // Head was picked, so a win ends on the head face and a loss on the tail face.
                assertEquals(R.drawable.ic_head, face(coin));
                won = true;
            } else {
                assertEquals("You Loose", ShadowToast.getTextOfLatestToast());
                assertEquals(R.drawable.ic_tail, face(coin));
                lost = true;
            }
        }
        assertTrue(won && lost);
    }

    /**
     * Waits for the dialog that holds the points message; another dialog, such as a progress
     * dialog, may be the latest one first.
     */
    private static Dialog waitForPointDialog() {
        waitFor("the points dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_point_message) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void tossWithoutPickAndRefusedSpin() throws Exception {
        CoinActivity coin = startApp();
        // Tapping the coin before picking head or tail only shows a toast asking for a pick.
        toss(coin);
        assertEquals("Please Select Head/Tail", ShadowToast.getTextOfLatestToast());

        // a backend that no longer knows the user refuses the points
        backend.stop();
        backend = new BackendServer(BackendServer.readSettings());
        // ApiHandler reads this property at each getApiService call, so calls made from now on go
        // to the new backend, which has never seen this device.
        System.setProperty(ApiHandler.BASE_URL_PROPERTY, backend.url());
        coin.findViewById(R.id.btn_coin_tail).performClick();
        boolean won = false;
        // Tosses until a win, because only a win asks the backend for points.
        for (int tosses = 0; tosses < 40 && !won; tosses++) {
            won = toss(coin);
        }
        // The refusal shown is the settings' messages.unknown_user text.
        assertEquals(backend.settings.getAsJsonObject("messages").get("unknown_user").getAsString(), waitForDialogMessage());
        // The refused points leave the amount at "Rs. 0".
        assertEquals("Rs. 0", ((TextView) coin.findViewById(R.id.act_spin_txt_amount)).getText().toString());
    }

    @Test
    public void shareOffersTheStoreLink() throws Exception {
        CoinActivity coin = startApp();
        coin.findViewById(R.id.act_spin_btntxt_share_earn).performClick();
        // The share button opens a chooser that wraps an ACTION_SEND intent whose text ends with
        // the app's store details path for this package.
        Intent chooser = shadowOf(coin).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("store/apps/details?id=com.normelor.jmioon"));
    }

    @Test
    public void adsComeFromTheServersUnitsInTurn() throws Exception {
        // Counters start at 0 in each test, but the expectations are taken relative to the value
        // read here, so they hold from any start.
        int banner = Constant.lastAdShowID;
        CoinActivity coin = startApp();
        assertTrue(((LinearLayout) coin.findViewById(R.id.layoutViewAdd)).getChildAt(0) instanceof AdView);
        assertTrue(((LinearLayout) coin.findViewById(R.id.ll_adview)).getChildAt(0) instanceof AdView);
        // Starting the coin screen moves the banner counter on by one: from 0 it expects (0 + 1) %
        // 2 = 1.
        assertEquals((banner + 1) % 2, Constant.lastAdShowID);

        int full = Constant.lastFullScreenAdShowID;
        Constant.ShowFullScreenAds(coin, 0);
        // From a counter of 0 the full-screen ad uses unit "full-unit-1" and the counter becomes
        // (0 + 1) % 2 = 1.
        assertEquals("full-unit-" + (full + 1), Constant.interstitial.getAdUnitId());
        assertEquals((full + 1) % 2, Constant.lastFullScreenAdShowID);

        int video = Constant.lastVideoAdShowID;
        // Opening the redeem screen moves the video ad counter on by one, modulo 2.
        Robolectric.buildActivity(PaymentType.class).setup();
        assertEquals((video + 1) % 2, Constant.lastVideoAdShowID);
    }
}
