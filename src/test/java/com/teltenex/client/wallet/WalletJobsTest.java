/*
 * End-to-end tests of the wallet screens against TestServer, covering the path from the side menu
 * to the wallet, then recharge, then the payment choice with Alipay and WeChat, plus the parsing
 * of Alipay's answer. Each flow signs in first, then moves between activities through the next
 * helper. The helper takes the intent the previous screen started and builds the target activity
 * from it. Server state is read and set through TestServer's store, and the tests wait for
 * asynchronous screen updates with waitFor.
 */
package com.teltenex.client.wallet;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.teltenex.client.R;
import com.teltenex.client.TestServer;
import com.teltenex.client.other.pay.alipay.PayResult;
import com.teltenex.client.presentation.ui.activity.MainActivity;
import com.teltenex.client.presentation.ui.activity.PayChoiceActivity;
import com.teltenex.client.presentation.ui.activity.RechargeActivity;
import com.teltenex.client.presentation.ui.activity.WalletActivity;
import com.teltenex.client.presentation.ui.activity.common.WheelChoiceActivity;
import com.teltenex.server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {
    @Test
    public void sideMenuWalletShowsServerBalanceAndOpensRecharge() {
        // A signed-in user whose balance the server holds as 350.
        ApiServer.User user = TestServer.signIn();
        TestServer.get().store.setBalance(user.uid, 350);
        // Animations off, as on a test phone: the home screen's wave would otherwise run forever.
        ValueAnimator.setDurationScale(0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // After the menu tap, the next started activity must be the wallet.
        click(main, R.id.menu_item_wallet);
        WalletActivity wallet = next(main, WalletActivity.class).get();

        // The balance arrives from the server, so the test polls until the text shows it.
        TestServer.waitFor(() -> text(wallet, R.id.tv_money).equals("当前余额\n350"));
        click(wallet, R.id.btn_recharge);
        next(wallet, RechargeActivity.class);
    }

    @Test
    public void rechargeStepsByHundredPicksFromWheelAndPassesAmountToPay() {
        ApiServer.User user = TestServer.signIn();
        TestServer.get().store.setBalance(user.uid, 350);
        // Reaches the recharge screen through the wallet, after it has shown the balance.
        RechargeActivity recharge = openRecharge(user);
        assertEquals("账户余额  350", text(recharge, R.id.tv_vip_money));
        // The amount starts at 1000 and steps by 100.
        assertEquals("1000", text(recharge, R.id.tv_recharge_money));
        click(recharge, R.id.tv_plus);
        assertEquals("1100", text(recharge, R.id.tv_recharge_money));
        // From 1100, ten minus taps reach 100 and the eleventh leaves it there, so 100 is the
        // floor.
        for (int i = 0; i < 11; i++) click(recharge, R.id.tv_minus);
        assertEquals("100", text(recharge, R.id.tv_recharge_money));

        click(recharge, R.id.tv_recharge_money);
        // Tapping the amount opens the wheel for a result. Its intent carries the choices, from
        // 1000 to 5000.
        ShadowActivity.IntentForResult forWheel = shadowOf(recharge).getNextStartedActivityForResult();
        String[] items = forWheel.intent.getStringArrayExtra("items");
        assertEquals("1000", items[0]);
        assertEquals("5000", items[items.length - 1]);
        // The wheel runs on the same intent, and OK is tapped without turning it.
        WheelChoiceActivity wheel = Robolectric.buildActivity(WheelChoiceActivity.class, forWheel.intent).setup().get();
        click(wheel, R.id.tv_ok);
        // Robolectric does not return the result by itself, so the wheel's code and data are
        // handed back to recharge by hand. They set the amount to 2000.
        shadowOf(recharge).receiveResult(forWheel.intent, shadowOf(wheel).getResultCode(), shadowOf(wheel).getResultIntent());
        assertEquals("2000", text(recharge, R.id.tv_recharge_money));

        click(recharge, R.id.btn_recharge);
        PayChoiceActivity pay = next(recharge, PayChoiceActivity.class).get();
        // The chosen 2000 reaches the payment screen both as the recharge amount and as the price.
        assertEquals("充值余额  2000", text(pay, R.id.tv_recharge_money));
        assertEquals("¥  2000", text(pay, R.id.tv_pay_money));
    }

    @Test
    public void alipayAnswersUnpaidSoPaymentFailsAndBalanceStays() {
        ApiServer.User user = TestServer.signIn();
        PayChoiceActivity pay = openPay(user);
        // The Alipay answer is unpaid, so the app shows the failure toast.
        click(pay, R.id.tv_pay_alipay);

        TestServer.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // The screen stays open after a failed payment.
        assertFalse(pay.isFinishing());
        // A pending recharge of the default 1000 is recorded on the server, while the balance
        // stays at 0.
        assertEquals(1000, TestServer.get().store.pendingRecharges(user.uid).get(0).amount);
        assertEquals(0, (int) TestServer.get().store.peer(user.uid).balance);
    }

    @Test
    public void wechatNotInstalledSaysSoAndSendsNothing() {
        ApiServer.User user = TestServer.signIn();
        // Drains every intent started so far, so the later assertNull sees only what the WeChat
        // tap started.
        PayChoiceActivity pay = openPay(user);
        while (shadowOf(pay).getNextStartedActivity() != null) ; // the home screen the login opened
        click(pay, R.id.tv_pay_wechat);

        TestServer.waitFor(() -> "您未安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
        // The order was still created on the server, with the "tenpay" channel, before the missing
        // client was found.
        assertEquals("tenpay", TestServer.get().store.pendingRecharges(user.uid).get(0).channel);
        // With no WeChat client, no activity is started and no broadcast is sent.
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
        assertFalse(pay.isFinishing());
    }

    @Test
    public void payResultParsesAlipayStatusResultAndMemo() {
        // Each part's value sits between the outer braces, so nested braces stay in result
        // ("a=1&b={c}") and empty braces give "".
        PayResult paid = new PayResult("resultStatus={9000};result={a=1&b={c}};memo={}");
        assertEquals("9000", paid.resultStatus);
        assertEquals("a=1&b={c}", paid.result);
        assertEquals("", paid.memo);
        PayResult cancelled = new PayResult("resultStatus={6001};result={};memo={用户中途取消}");
        assertEquals("6001", cancelled.resultStatus);
        assertEquals("用户中途取消", cancelled.memo);
        // The "-999" that AlipayPayer puts in on an exception has no parts: a failure, not a payment.
        assertNull(new PayResult("-999").resultStatus);
        // Null input gives null fields rather than an exception.
        assertNull(new PayResult(null).memo);
    }

    private RechargeActivity openRecharge(ApiServer.User user) {
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        // Waits for the shown balance to match the server's, whatever that balance is, before
        // tapping recharge.
        TestServer.waitFor(() -> text(wallet, R.id.tv_money).equals("当前余额\n" + TestServer.get().store.peer(user.uid).balance));
        click(wallet, R.id.btn_recharge);
        return next(wallet, RechargeActivity.class).get();
    }

    private PayChoiceActivity openPay(ApiServer.User user) {
        // The default amount of 1000 goes straight to payment.
        RechargeActivity recharge = openRecharge(user);
        click(recharge, R.id.btn_recharge);
        return next(recharge, PayChoiceActivity.class).get();
    }

    /** A tap, then the main looper runs, as between a user's taps (ButterKnife takes one tap per frame). */
    private static void click(Activity activity, int id) {
        // performClick runs the listener synchronously, and idling then runs the work it posted.
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static <T extends Activity> org.robolectric.android.controller.ActivityController<T> next(Activity from, Class<T> type) {
        // Takes the oldest started intent not yet read. If there is none, intent is null and
        // getComponent throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The new activity is built from that intent, so it sees the extras the previous screen
        // passed.
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException if the id is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
