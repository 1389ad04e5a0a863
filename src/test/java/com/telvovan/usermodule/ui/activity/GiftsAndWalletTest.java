/*
 * Robolectric tests of the gift center, the privilege wallet tab of MainActivity, and the
 * deleted-cards page, all run against a live server. Setup goes through blocking API calls
 * (real-name auth, then the open-card gift) before the UI is opened on a given tab. Dialog buttons
 * are reached through dialogWith. requested checks the server log for a path, counting only the
 * lines written after a logLines snapshot. Each test signs out afterwards.
 */
package com.telvovan.usermodule.ui.activity;

import static com.telvovan.usermodule.UserTestSupport.device;
import static com.telvovan.usermodule.UserTestSupport.logLines;
import static com.telvovan.usermodule.UserTestSupport.loggedIn;
import static com.telvovan.usermodule.UserTestSupport.newMobile;
import static com.telvovan.usermodule.UserTestSupport.started;
import static com.telvovan.usermodule.UserTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telvovan.blackcard.ui.activity.MainActivity;
import com.telvovan.libcore.base.BaseFragmentAdapter;
import com.telvovan.libcore.net.ILibcoreModuleServerApi;
import com.telvovan.libcore.net.RetrofitUtils;
import com.telvovan.libcore.utils.RsaUtil;
import com.telvovan.libcore.utils.preferences.SpfKey;
import com.telvovan.usermodule.R;
import com.telvovan.usermodule.net.IUserModuleServerApi;
import com.telvovan.usermodule.ui.fragment.PrivilegeCaseFragment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Gift center and claiming a gift; the privilege wallet tab; deleted cards and their restore. */
@RunWith(RobolectricTestRunner.class)
public class GiftsAndWalletTest {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @After
    public void logOut() {
        SpfKey.setToken(RuntimeEnvironment.getApplication(), ""); // the app keeps the token in a static too
    }

    /**
     * Reads the whole server log, from the path in the system property or else the default under
     * stubs/server, and searches only lines at index afterLines and later. Only requests made
     * after the snapshot count. An IOException becomes an IllegalStateException, which fails the
     * test.
     */
    private static boolean requested(int afterLines, String path) {
        try {
            List<String> log = Files.readAllLines(Paths.get(System.getProperty("standin.log", "stubs/server/target/server.log")));
            return log.subList(afterLines, log.size()).stream().anyMatch(line -> line.contains(path));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Polls until the latest dialog is showing and contains a view with that id, then returns the
     * dialog. Only the most recent dialog is checked, so an earlier one stacked beneath is never
     * found.
     */
    private static Dialog dialogWith(int id) {
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** A member with the open-card gift taken: one privilege card (the lounge) in the wallet. */
    private static IUserModuleServerApi memberWithACard() {
        // Real-name auth sends the name and the ID number RSA-encrypted with the app's public key.
        // Then the open-gift URL is fetched, which per the doc comment puts the lounge card in the
        // wallet. Each call blocks for its first response.
        Application app = device("phone-wallet");
        loggedIn(newMobile(), "secret1");
        IUserModuleServerApi api = RetrofitUtils.createService(IUserModuleServerApi.class);
        api.realNameAuth(RsaUtil.Companion.getPublicEncrypt("赵六", app), RsaUtil.Companion.getPublicEncrypt("11010519491231002X", app))
                .toBlocking().first();
        RetrofitUtils.createService(ILibcoreModuleServerApi.class).getOpenGiftUrl().toBlocking().first();
        return api;
    }

    private static ActivityController<MainActivity> walletTab() {
        return tab(2);
    }

    /** The app's main page on that tab (2 the privilege wallet, 3 Mine). */
    private static ActivityController<MainActivity> tab(int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("target", "tab://" + index);
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    private static Fragment page(ActivityController<MainActivity> main, int index) {
        ViewPager pager = main.get().findViewById(R.id.vpMain);
        // Returns the fragment the pager's adapter gives for that index; callers read its view, so
        // it must already be created.
        return ((BaseFragmentAdapter) pager.getAdapter()).getItem(index);
    }

    private static PrivilegeCaseFragment wallet(ActivityController<MainActivity> main) {
        return (PrivilegeCaseFragment) page(main, 2);
    }

    @Test
    public void claimingAGiftPackageMarksItReceivedInTheGiftCenter() {
        device("phone-gift");
        loggedIn(newMobile(), "secret1");
        // Opens Mine (tab 3); its service list puts the gift center first.
        RecyclerView services = page(tab(3), 3).getView().findViewById(R.id.rvService);
        until(() -> services.getChildCount() > 0);
        assertEquals("礼包中心", text(services.getChildAt(0), R.id.tvServiceName));
        services.getChildAt(0).findViewById(R.id.llMain).performClick();
        GiftCenterActivity center = started(GiftCenterActivity.class);
        until(() -> center.findViewById(R.id.svGift).getVisibility() == View.VISIBLE);
        // btnCheckGift is looked up through the decor view because the text helper takes a View,
        // not an activity.
        assertEquals("前往领取", text(center.getWindow().getDecorView(), R.id.btnCheckGift));

        center.findViewById(R.id.btnCheckGift).performClick();
        GiftContentActivity gift = started(GiftContentActivity.class);
        assertEquals("会员见面礼", gift.getGiftBean().getPackageName());
        gift.findViewById(R.id.btnGetGift).performClick();
        // First a confirm dialog, then a result dialog whose content text confirms the claim.
        dialogWith(R.id.btn_Right).findViewById(R.id.btn_Right).performClick();
        Dialog done = dialogWith(R.id.tv_Content);
        assertEquals("礼包已领取", ((TextView) done.findViewById(R.id.tv_Content)).getText().toString());
        done.findViewById(R.id.btn_Right).performClick();
        assertEquals("已领取", text(gift.getWindow().getDecorView(), R.id.btnGetGift));
        assertFalse(gift.findViewById(R.id.btnGetGift).isEnabled());

        // The gift center updates its button label on its own after the claim. The claimed package
        // leaves two coupons in the queried list.
        until(() -> "查看礼包".equals(text(center.getWindow().getDecorView(), R.id.btnCheckGift)));
        assertEquals(2, RetrofitUtils.createService(IUserModuleServerApi.class).queryCouponList(0, 1, 10).toBlocking().first().getData().size());
    }

    @Test
    public void theWalletTabPinsOpensAndDeletesACard() {
        memberWithACard();
        PrivilegeCaseFragment wallet = wallet(walletTab());
        RecyclerView cards = wallet.getView().findViewById(R.id.rvPrivilege);
        until(() -> cards.getChildCount() == 1);
        assertEquals("机场休息室体验", text(cards.getChildAt(0), R.id.tvPrivilgeName));
        // A card starts unpinned. Pinning changes its label to the two-line cancel-pin text while
        // the list keeps one row.
        assertEquals("置顶", text(cards.getChildAt(0), R.id.btnTop));

        cards.getChildAt(0).findViewById(R.id.btnTop).performClick();
        until(() -> cards.getChildCount() == 1 && "取消\n置顶".equals(text(cards.getChildAt(0), R.id.btnTop)));

        // the lounge card's page address is fetched fresh (with its ticket) before the web page opens
        int before = logLines();
        cards.getChildAt(0).findViewById(R.id.flContent).performClick();
        until(() -> requested(before, "holder/realtime_url?privilegeCode=EXP_LOUNGE"));

        // Deleting asks for confirmation, and the empty view appears once the only card is gone.
        cards.getChildAt(0).findViewById(R.id.btnDel).performClick();
        dialogWith(R.id.btn_Right).findViewById(R.id.btn_Right).performClick();
        until(() -> wallet.getView().findViewById(R.id.flEmpty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aDeletedCardIsRestoredAndTheWalletTabShowsItAgain() {
        IUserModuleServerApi api = memberWithACard();
        // Deletes the only card through the API, using the id of the first card the list query
        // returns, before the wallet tab is opened.
        api.delPrivilege(api.queryPrivilegeCards(0, 1, 10).toBlocking().first().getData().get(0).getId()).toBlocking().first();
        ActivityController<MainActivity> main = walletTab();
        PrivilegeCaseFragment wallet = wallet(main);
        until(() -> wallet.getView().findViewById(R.id.flEmpty).getVisibility() == View.VISIBLE);

        // The empty state offers its own link to the deleted-cards page.
        wallet.getView().findViewById(R.id.btnDeledCaseForEmpty).performClick();
        DeledPrivilegeCaseActivity deleted = started(DeledPrivilegeCaseActivity.class);
        RecyclerView cards = deleted.findViewById(R.id.rvPrivilege);
        until(() -> cards.getChildCount() == 1);
        cards.getChildAt(0).findViewById(R.id.btnRecovery).performClick();
        dialogWith(R.id.btn_Right).findViewById(R.id.btn_Right).performClick();
        until(() -> deleted.findViewById(R.id.icEmptyView).getVisibility() == View.VISIBLE);

        // Pausing and resuming MainActivity makes the wallet reload, so the restored card
        // reappears and the empty view hides.
        main.pause().resume();
        RecyclerView wallets = wallet.getView().findViewById(R.id.rvPrivilege);
        until(() -> wallets.getChildCount() == 1);
        assertEquals(View.GONE, wallet.getView().findViewById(R.id.flEmpty).getVisibility());
    }
}
