/*
 * Robolectric tests of the redeem flow: the coin screen's redeem button opens PaymentType, whose
 * two tabs list exchange options and past transfers, and an exchange row opens
 * TrasferMoneyActivity, which checks its fields, asks the backend and updates the balance kept in
 * preferences. openRedeemWithPoints prepares a user by starting the app once, adding points with a
 * direct API call and starting the app again so the new balance is loaded. Helpers find a tab's
 * view by fragment class and force RecyclerView layout so rows can be clicked and read. Tests edit
 * the backend's settings JSON before a screen loads to choose what it receives.
 */
package com.normelor.jmioon;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.normelor.jmioon.activity.CoinActivity;
import com.normelor.jmioon.activity.PaymentType;
import com.normelor.jmioon.activity.TrasferMoneyActivity;
import com.normelor.jmioon.fragment.frm_PaymentHistory;
import com.normelor.jmioon.fragment.frm_PaymentType;
import com.normelor.jmioon.utils.Constant;
import com.normelor.jmioon.utils.Preferences;
import com.normelor.jmioon.webservice.ApiHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RedeemTest extends AppTestBase {

    /** Starts the app for a user whom the backend has given these points, and opens the redeem screen. */
    private PaymentType openRedeemWithPoints(int points) throws Exception {
        // The first start gives the backend this device before any points are added to it.
        startApp();
        Map<String, String> spin = new HashMap<>();
        spin.put("imei_no", DEVICE_ID);
        // Every value in the request map is a string, so the count is turned into one here.
        spin.put("point", "" + points);
        // execute runs the call synchronously on the test thread, so the points are stored before
        // the second start reads the balance.
        ApiHandler.getApiService(Constant.BASE_URL).addPoint(spin).execute();
        // The second start opens the coin screen, which startApp returns by the class named in the
        // splash screen's intent.
        CoinActivity coin = startApp();
        coin.findViewById(R.id.act_spin_btn_redeem).performClick();
        // getNextStartedActivity takes the intent out of the queue, so it is read once and handed
        // to the redeem screen.
        Intent redeem = shadowOf(coin).getNextStartedActivity();
        assertStarted(redeem, PaymentType.class);
        return Robolectric.buildActivity(PaymentType.class, redeem).setup().get();
    }

    /**
     * Returns the view of the first fragment of the given class; throws if the pager has not
     * created that page yet.
     */
    private static View page(PaymentType paymentType, Class<? extends Fragment> page) {
        for (Fragment fragment : paymentType.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + page.getSimpleName());
    }

    /**
     * Waits until the adapter reports the expected count, then measures and lays the list out at
     * 1080 by 1920, because view holders exist only after layout; without it
     * findViewHolderForAdapterPosition returns null.
     */
    private static RecyclerView waitForRows(View page, int rows) {
        RecyclerView list = page.findViewById(R.id.act_paymenttype_recy_paymenttype);
        waitFor(rows + " rows", () -> list.getAdapter().getItemCount() == rows);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private TrasferMoneyActivity openTransfer(PaymentType paymentType) {
        // The settings give two exchange rows; tapping the first starts the transfer screen.
        waitForRows(page(paymentType, frm_PaymentType.class), 2).findViewHolderForAdapterPosition(0).itemView.performClick();
        // peek leaves the intent queued, so a test can take it again to read its extras and send a
        // result back to PaymentType.
        Intent transfer = shadowOf(paymentType).peekNextStartedActivity();
        assertStarted(transfer, TrasferMoneyActivity.class);
        return Robolectric.buildActivity(TrasferMoneyActivity.class, transfer).setup().get();
    }

    private static void submit(TrasferMoneyActivity transfer, String mobile, String points) {
        // Cleared so each submit's check sees only the toast this submit produced.
        ShadowToast.reset();
        ((EditText) transfer.findViewById(R.id.act_paytrasfer_edt_number)).setText(mobile);
        ((EditText) transfer.findViewById(R.id.act_paytrasfer_edt_amount)).setText(points);
        // The submit button of this screen reuses an id prefixed like the spin screen's.
        transfer.findViewById(R.id.act_spin_btn_submit).performClick();
    }

    @Test
    public void redeemScreenShowsBalanceAndBothTabs() throws Exception {
        // A user given 30 points sees a balance of "Rs. 30".
        PaymentType paymentType = openRedeemWithPoints(30);
        assertEquals("Rs. 30", text(paymentType, R.id.activity_main_txt_balance));
        TabLayout tabs = paymentType.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Payment Type", tabs.getTabAt(0).getText().toString());
        assertEquals("Payment History", tabs.getTabAt(1).getText().toString());
        // The back arrow finishes the redeem screen.
        paymentType.findViewById(R.id.act_paymenttype_img_backbutton).performClick();
        assertTrue(paymentType.isFinishing());
    }

    @Test
    public void transferTakesThePointsAndShowsInTheHistory() throws Exception {
        // a fixed charge, not a percentage
        backend.settings.getAsJsonArray("exchanges").get(0).getAsJsonObject().addProperty("charge_type", "fixed");
        PaymentType paymentType = openRedeemWithPoints(100);
        TrasferMoneyActivity transfer = openTransfer(paymentType);
        // Takes the transfer intent that openTransfer only peeked at.
        Intent started = shadowOf(paymentType).getNextStartedActivity();
        // The first exchange's id "1" and its minimum of 50 points travel as string extras.
        assertEquals("1", started.getStringExtra("exchange_id"));
        assertEquals("50", started.getStringExtra("min_point"));
        // Transferring 60 of the 100 points leaves 40.
        submit(transfer, "9876543210", "60");
        assertEquals("Your transfer request has been received", waitForDialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the click's queued work on the main looper before the result is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(transfer).getResultCode());
        assertTrue(transfer.isFinishing());
        assertEquals("40", new Preferences(application).getVelue_fromSharedPreferences("balance", "str"));

        // Robolectric does not deliver results between screens by itself, so the result is handed
        // to PaymentType here.
        shadowOf(paymentType).receiveResult(started, Activity.RESULT_OK, null);
        // On RESULT_OK the redeem screen shows the new balance, "Rs. 40" after 100 - 60, and
        // switches to the history tab at index 1.
        assertEquals("Rs. 40", text(paymentType, R.id.activity_main_txt_balance));
        assertEquals(1, PaymentType.viewPager.getCurrentItem());
        RecyclerView history = waitForRows(page(paymentType, frm_PaymentHistory.class), 1);
        String row = ((TextView) history.findViewHolderForAdapterPosition(0).itemView).getText().toString();
        // The history row begins with the mobile number and the points, in the adapter's "mobile:
        // N points" format.
        assertTrue(row, row.startsWith("9876543210: 60 points"));
    }

    @Test
    public void transferChecksItsFieldsAndShowsARefusal() throws Exception {
        TrasferMoneyActivity transfer = openTransfer(openRedeemWithPoints(100));
        // The checks run in order: an empty amount is rejected first.
        submit(transfer, "9876543210", "");
        assertEquals("Please enter valid Information", ShadowToast.getTextOfLatestToast());
        // 101 exceeds the balance of 100.
        submit(transfer, "9876543210", "101");
        assertEquals("you have insufficient Self Mobile Recharge", ShadowToast.getTextOfLatestToast());
        // 49 is below the minimum of 50 carried in the intent.
        submit(transfer, "9876543210", "49");
        assertEquals("Minimum Transfer Mobile Recharge is: 50", ShadowToast.getTextOfLatestToast());

        // the backend raised its minimum since the exchange types were loaded
        backend.settings.getAsJsonArray("exchanges").get(0).getAsJsonObject().addProperty("min_point", 80);
        // 60 passes the screen's own check against the minimum of 50, so the refusal comes from
        // the backend as a dialog.
        submit(transfer, "9876543210", "60");
        assertEquals("This transfer is below the exchange's minimum", waitForDialogMessage());
        // A refused transfer leaves the stored balance at 100.
        assertEquals("100", new Preferences(application).getVelue_fromSharedPreferences("balance", "str"));

        // Reset clears both fields.
        transfer.findViewById(R.id.act_spin_btntxt_reset).performClick();
        assertEquals("", text(transfer, R.id.act_paytrasfer_edt_number));
        assertEquals("", text(transfer, R.id.act_paytrasfer_edt_amount));
        // The back arrow finishes the transfer screen.
        transfer.findViewById(R.id.act_paymenttype_img_backbutton).performClick();
        assertTrue(transfer.isFinishing());
    }

    @Test
    public void callsFailingAfterTheRedeemScreenClosedShowNothing() throws Exception {
        CoinActivity coin = startApp();
        coin.findViewById(R.id.act_spin_btn_redeem).performClick();
        // a backend that takes the calls and drops them only once the screen has closed
        List<Socket> taken = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port; the socket listens only on the loopback
        // address.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            // Accepts connections and keeps them open without answering, so the redeem screen's
            // calls hang.
            Thread taking = new Thread(() -> {
                try {
                    while (true) {
                        taken.add(silent.accept());
                    }
                } catch (IOException closed) {
                    // the backend is gone
                }
            });
            taking.start();
            // Only calls made after this line reach the silent server.
            System.setProperty(ApiHandler.BASE_URL_PROPERTY, "http://127.0.0.1:" + silent.getLocalPort() + "/api/v1/");
            // The redeem screen is created, paused, stopped and destroyed while its calls still
            // wait for answers.
            Robolectric.buildActivity(PaymentType.class, shadowOf(coin).getNextStartedActivity()).setup().pause().stop().destroy();
            // Closing the server socket makes accept throw, which ends the accepting thread; join
            // waits for it.
            silent.close();
            taking.join();
        }
        // Closing the accepted connections makes the waiting calls fail now, after their screen
        // was destroyed.
        for (Socket socket : taken) {
            socket.close();
        }
        // Waits until no call is running and their failure callbacks have run on the main looper.
        waitForCalls();
        // Expects Constant.isShowing() to be false once the late failures were handled.
        assertFalse(Constant.isShowing());
    }

    @Test
    public void exchangeOutsideTheRedeemWindowShowsItsTimes() throws Exception {
        // The settings' redeem end time is put in the past, so choosing an exchange falls outside
        // the redeem window.
        backend.settings.getAsJsonObject("profile").addProperty("redeem_end_time", "2021-01-01 00:00:00");
        PaymentType paymentType = openRedeemWithPoints(100);
        waitForRows(page(paymentType, frm_PaymentType.class), 2).findViewHolderForAdapterPosition(0).itemView.performClick();
        // The dialog shows the window's start and end times from the settings.
        assertEquals("Redeem is open between 2020-01-01 00:00:00 and 2021-01-01 00:00:00", waitForDialogMessage());
        // No transfer screen is started for an exchange outside the window.
        assertEquals(null, shadowOf(paymentType).getNextStartedActivity());
    }

    @Test
    public void emptyListsShowTheMessageView() throws Exception {
        // An empty exchanges array makes the exchange list empty.
        backend.settings.add("exchanges", new JsonArray());
        // With 0 points and no transfers, the history list is empty too.
        PaymentType paymentType = openRedeemWithPoints(0);
        for (View page : new View[]{page(paymentType, frm_PaymentType.class), page(paymentType, frm_PaymentHistory.class)}) {
            View message = page.findViewById(R.id.act_paymenttype_txt_msg);
            // Each page shows its message view once its list loads empty, and its list is GONE.
            waitFor("the message view", () -> message.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, page.findViewById(R.id.act_paymenttype_recy_paymenttype).getVisibility());
        }
    }
}
