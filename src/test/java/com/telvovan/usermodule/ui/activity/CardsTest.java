/*
 * Covers card binding, the Mine tab, the UserService that the module registers with the component
 * router, the card manager and a replacement-card order, all against the test server. Fragments
 * handed out by UserService are hosted by host() in a bare FragmentActivity, so their views exist
 * as soon as it returns. The binding test goes through the real-name and bind pages. The
 * card-manager test sets up real name, card and address through the API and then checks only the
 * pages on top.
 */
package com.telvovan.usermodule.ui.activity;

import static com.telvovan.usermodule.UserTestSupport.device;
import static com.telvovan.usermodule.UserTestSupport.loggedIn;
import static com.telvovan.usermodule.UserTestSupport.newMobile;
import static com.telvovan.usermodule.UserTestSupport.open;
import static com.telvovan.usermodule.UserTestSupport.started;
import static com.telvovan.usermodule.UserTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.luojilab.component.componentlib.router.Router;
import com.luojilab.component.componentlib.router.ui.UIRouter;
import com.telvovan.componentservice.UserService;
import com.telvovan.libcore.model.AddressEvent;
import com.telvovan.libcore.net.RetrofitUtils;
import com.telvovan.libcore.utils.RxBus;
import com.telvovan.libcore.utils.RsaUtil;
import com.telvovan.libcore.utils.preferences.SpfKey;
import com.telvovan.usermodule.R;
import com.telvovan.usermodule.applike.UserAppLike;
import com.telvovan.usermodule.model.CardBindParam;
import com.telvovan.usermodule.net.IUserModuleServerApi;
import com.telvovan.usermodule.ui.fragment.NewMineFragment;
import com.telvovan.usermodule.ui.fragment.PrivilegeCaseFragment;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Bind a card (real name first), the Mine tab and UserService, card manager, replacement card. */
@RunWith(RobolectricTestRunner.class)
public class CardsTest {

    @After
    public void logOut() {
        SpfKey.setToken(RuntimeEnvironment.getApplication(), ""); // the app keeps the token in a static too
    }

    /**
     * Looks the service up by its simple class name; after the app-like's onStop the lookup
     * returns null, as the second test asserts.
     */
    private static UserService userService() {
        return (UserService) Router.getInstance().getService(UserService.class.getSimpleName());
    }

    /**
     * commitNow runs the add transaction at once instead of queueing it, so getView() is ready as
     * soon as host returns.
     */
    private static Fragment host(Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void bindingACardAsksForTheRealNameFirstThenTheMineTabShowsTheCardFace() {
        Application app = device("phone-a");
        loggedIn(newMobile(), "secret1");
        Fragment before = host(userService().getMineFragment());
        // Before any card is bound, the Mine tab shows both the flRegist and the ivUpgrade views.
        until(() -> before.getView().findViewById(R.id.flRegist).getVisibility() == View.VISIBLE
                && before.getView().findViewById(R.id.ivUpgrade).getVisibility() == View.VISIBLE);

        BindCardActivity bind = open("Black://user/bindCard", BindCardActivity.class);
        // Opening the bind page for an account without a real name raises a dialog carrying the
        // real_name_before_bind_card_tip text, and its right button leads to the real-name page.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_Right) != null);
        assertEquals(app.getString(R.string.real_name_before_bind_card_tip),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_Content)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_Right).performClick();
        RealNameAuthWhiteActivity auth = started(RealNameAuthWhiteActivity.class);
        ((EditText) auth.findViewById(R.id.etName)).setText("王五");
        ((EditText) auth.findViewById(R.id.etIDCard)).setText("11010519491231002X");
        // The rule checkbox is ticked before btnNext so the real-name form can be submitted.
        auth.findViewById(R.id.cbRule).performClick();
        auth.findViewById(R.id.btnNext).performClick();
        until(auth::isFinishing);
        started(ResultWhiteActivity.class);

        ((EditText) bind.findViewById(R.id.etCardNo)).setText("6200000003");
        ((EditText) bind.findViewById(R.id.etCardPwd)).setText("100003");
        assertTrue(bind.findViewById(R.id.btnNext).isEnabled());
        bind.findViewById(R.id.btnNext).performClick();
        until(bind::isFinishing);
        // After the bind, isLoginAsRegist reads false for this account.
        assertFalse(SpfKey.isLoginAsRegist(app));
        BindCardSuccessActivity success = started(BindCardSuccessActivity.class);
        until(success::isFinishing);

        // A new Mine fragment is hosted after binding so it loads the bound state from scratch
        // rather than reusing the earlier instance.
        NewMineFragment mine = (NewMineFragment) host(userService().getMineFragment());
        // The wait holds until llLeftNo and llRightNo on the card face each have five children.
        until(() -> ((ViewGroup) mine.getView().findViewById(R.id.llLeftNo)).getChildCount() == 5
                && ((ViewGroup) mine.getView().findViewById(R.id.llRightNo)).getChildCount() == 5);
        assertEquals(View.VISIBLE, mine.getView().findViewById(R.id.flCard).getVisibility());
        assertEquals(3, userService().getLocationList(mine).getList().size());
    }

    @Test
    public void userServiceHandsOutThePagesAndTheAppLikeRegistersAndUndoesTheHost() {
        device("phone-a");
        assertTrue(userService().getPrivilegeCaseFragment() instanceof PrivilegeCaseFragment);
        assertEquals(SelectCouponActivity.class, userService().getCouponActivity().getClass());
        assertEquals(AddressManagerActivity.class, userService().getAddressManagerActivity().getClass());
        // With a null fragment, getLocationList returns null instead of a list.
        assertNull(userService().getLocationList(null));

        UserAppLike appLike = new UserAppLike();
        // onStop unregisters the service and the user routes, so the lookup and the login URI both
        // fail; onCreate is called last to register them again for later tests, since the router
        // is shared global state.
        appLike.onStop();
        assertNull(Router.getInstance().getService(UserService.class.getSimpleName()));
        assertFalse(UIRouter.getInstance().openUri(RuntimeEnvironment.getApplication(), "Black://user/login", null));
        appLike.onCreate();
        assertTrue(UIRouter.getInstance().openUri(RuntimeEnvironment.getApplication(), "Black://user/login", null));
    }

    @Test
    public void cardManagerListsTheCardAndAReplacementIsOrderedToTheDefaultAddress() {
        Application app = device("phone-a");
        String mobile = loggedIn(newMobile(), "secret1");
        IUserModuleServerApi api = RetrofitUtils.createService(IUserModuleServerApi.class);
        // The name and ID number are RSA-encrypted and the card password is Base64-encoded before
        // the calls, as these API methods take them.
        api.realNameAuth(RsaUtil.Companion.getPublicEncrypt("赵六", app), RsaUtil.Companion.getPublicEncrypt("11010519491231002X", app)).toBlocking().first();
        api.bindCard(new CardBindParam(Base64.encodeToString("100004".getBytes(), Base64.DEFAULT), "6200000004")).toBlocking().first();

        Fragment mine = host(userService().getMineFragment());
        // The card-manager entry is clicked only after the fragment's membership has loaded.
        until(() -> ((NewMineFragment) mine).getUserMembership() != null);
        mine.getView().findViewById(R.id.tvCardManager).performClick();
        CardManagerActivity manager = started(CardManagerActivity.class);
        TextView count = manager.findViewById(R.id.tvCardNum);
        until(() -> "您共有1张联合黑卡".equals(count.getText().toString()));
        assertEquals("6200000004", ((TextView) manager.findViewById(R.id.tvBlackCardNo)).getText().toString());

        manager.findViewById(R.id.tvApplyCard).performClick();
        ApplyCardReplacementActivity apply = started(ApplyCardReplacementActivity.class);
        until(() -> apply.findViewById(R.id.llNoSetAddress).getVisibility() == View.VISIBLE
                && ((TextView) apply.findViewById(R.id.tvTotalFee)).getText().length() > 0);
        assertEquals("¥99.0", ((TextView) apply.findViewById(R.id.tvTotalFee)).getText().toString());
        apply.findViewById(R.id.btnApply).performClick();
        // With no default address, applying is refused with a toast right after the click.
        assertEquals("请填写收货地址", ShadowToast.getTextOfLatestToast());

        Map<String, Object> address = new HashMap<>();
        address.put("receiveName", "赵六");
        address.put("receiveMobile", mobile);
        address.put("locateAddress", "杭州市西湖区");
        address.put("receiveAddress", "文三路1号");
        api.addAddress(address).toBlocking().first();
        RxBus.getDefault().post(new AddressEvent(4)); // what the address page posts after saving
        // After the address event, the page reloads its address, and the receiver's name showing
        // marks that it is done.
        until(() -> "赵六".equals(((TextView) apply.findViewById(R.id.tvName)).getText().toString()));
        apply.findViewById(R.id.btnApply).performClick();
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm) != null);
        assertEquals("6200000004", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvCardNo)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        // The order is checked through the list call with arguments 2, 1 and 10, and the wait ends
        // when that list holds exactly one order.
        until(() -> api.getAllOrderList(2, 1, 10).toBlocking().first().getData().size() == 1);

        CardReplacementResultActivity result = open("Black://user/replacementresult", CardReplacementResultActivity.class);
        // The result page finishes within the confirm click, so no wait is needed.
        result.findViewById(R.id.btnConfirm).performClick();
        assertTrue(result.isFinishing());
    }
}
