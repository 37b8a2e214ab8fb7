package com.dalneno.videopaper.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static videopaperserver.UserSteps.*;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dalneno.adsdk.dialog.CoinLackDialog;
import com.dalneno.adsdk.dialog.CommonTipDialog;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.MainActivity;
import com.dalneno.videopaper.goldcoin.GoldCoinWelfareCenterActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import videopaperserver.ContentServer;
import videopaperserver.UserSteps;

/**
 * From the "my" tab's coin panel: the welfare centre lists the VIP days to exchange for coins
 * (coinaction/1005); with 5 coins, a 300-coin exchange (1003) answers "not enough": the lack
 * dialog shows what is needed and what there is, and no coins or VIP days change hands; a 5-coin
 * exchange of 7 VIP days succeeds and its dialog shows the new VIP end date.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CoinExchangeTest {
    @Rule
    public UserSteps.Data data = new UserSteps.Data();

    @Test
    public void exchangeShortOfCoinsIsRefusedAndAPaidUpOneShowsTheNewEndDate() throws Exception {
        write(data.getRoot(), "users", "[{\"userid\":60001,\"phonenumber\":\"13400006666\",\"password\":\"pw123456\",\"nickname\":\"Me\"}]");
        write(data.getRoot(), "coin_records", "[{\"userid\":60001,\"Type\":\"reward\",\"Coin\":5,\"Detail\":\"签到\",\"time\":1700000000000}]");
        write(data.getRoot(), "coin_vip_rules", "[{\"RuleId\":7,\"Title\":\"VIP 1天\",\"PrivilegeDays\":1,\"MemberType\":0,\"Coins\":300,\"Status\":0},"
                + "{\"RuleId\":8,\"Title\":\"VIP 7天\",\"PrivilegeDays\":7,\"MemberType\":0,\"Coins\":5,\"Status\":0}]");
        write(data.getRoot(), "vip", "[{\"userid\":60001,\"ExpiredTime\":\"2099-12-01\",\"SuperVipExpiredTime\":\"\"}]");
        ContentServer server = data.start();
        MainActivity main = startOnMyTab();
        signIn(main, "13400006666", "pw123456");

        main.findViewById(R.id.ll_my_coin).performClick();
        GoldCoinWelfareCenterActivity welfare = follow(GoldCoinWelfareCenterActivity.class);
        RecyclerView rules = welfare.findViewById(R.id.exchange_vip_recycler_view);
        assertTrue("the VIP exchange list", waitFor(() -> rules.getAdapter().getItemCount() == 2));
        RecyclerView.ViewHolder holder = rules.getAdapter().createViewHolder(rules, rules.getAdapter().getItemViewType(0));
        rules.getAdapter().bindViewHolder(holder, 0);
        holder.itemView.performClick();

        assertTrue("the lack dialog", waitFor(() -> ShadowDialog.getLatestDialog() instanceof CoinLackDialog));
        Dialog lack = ShadowDialog.getLatestDialog();
        assertEquals("300", ((TextView) lack.findViewById(R.id.gold_coin_num_need)).getText().toString());
        assertEquals("5", ((TextView) lack.findViewById(R.id.gold_coin_num_available)).getText().toString());
        // drawn: a titled card, what is needed and what there is, a worded button and a close
        assertEquals(Arrays.asList(welfare.getString(R.string.coin_lack_tip_title), welfare.getString(R.string.coin_lack_tip_need), "300",
                welfare.getString(R.string.coin_lack_tip_have), "5", welfare.getString(R.string.coin_lack_tip_btn), welfare.getString(R.string.coin_tip_close)),
                seen(lack.getWindow().getDecorView(), "coin-lack"));
        assertTrue(lack.findViewById(R.id.dialog_btn).getHeight() > 0 && lack.findViewById(R.id.tv_close).getHeight() > 0);
        assertNull(server.data.find("coin_records", "Type", "exchange"));
        assertEquals("2099-12-01", server.data.find("vip", "userid", 60001).getString("ExpiredTime"));

        // 7 VIP days for the 5 coins there are: the success dialog names the exchange and the new end date
        lack.dismiss();
        RecyclerView.ViewHolder seven = rules.getAdapter().createViewHolder(rules, rules.getAdapter().getItemViewType(1));
        rules.getAdapter().bindViewHolder(seven, 1);
        seven.itemView.performClick();
        assertTrue("the success dialog", waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonTipDialog));
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("成功兑换VIP 7天", ((TextView) done.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("VIP有效期至2099-12-08", ((TextView) done.findViewById(R.id.dialog_content)).getText().toString());
        assertEquals(Arrays.asList("成功兑换VIP 7天", "VIP有效期至2099-12-08", welfare.getString(R.string.coin_common_tip_btn),
                welfare.getString(R.string.coin_tip_close)), seen(done.getWindow().getDecorView(), "coin-exchange-done"));
        assertTrue(done.findViewById(R.id.dialog_btn).getHeight() > 0 && done.findViewById(R.id.tv_close).getHeight() > 0);
    }
}
