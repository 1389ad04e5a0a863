package com.telvovan.usermodule.ui.activity;

import static com.telvovan.usermodule.UserTestSupport.device;
import static com.telvovan.usermodule.UserTestSupport.loggedIn;
import static com.telvovan.usermodule.UserTestSupport.newMobile;
import static com.telvovan.usermodule.UserTestSupport.open;
import static com.telvovan.usermodule.UserTestSupport.started;
import static com.telvovan.usermodule.UserTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.telvovan.component.city.CityPickerActivity;
import com.telvovan.http.City;
import com.telvovan.libcore.model.PersonDetailVO;
import com.telvovan.libcore.net.RetrofitUtils;
import com.telvovan.libcore.view.DoubleTextView;
import com.telvovan.libcore.view.ItemArrowRightView;
import com.telvovan.libcore.utils.preferences.SpfKey;
import com.telvovan.usermodule.R;
import com.telvovan.usermodule.net.IUserModuleServerApi;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Profile card and avatar, edit profile, nickname, signature, real name and the verified identity. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Runs after every test, so a token saved by one test's login is not seen by the next.
     */
    @After
    public void logOut() {
        SpfKey.setToken(RuntimeEnvironment.getApplication(), ""); // the app keeps the token in a static too
    }

    /**
     * Fetches the profile the server holds by blocking on the first item of the RxJava Observable.
     * Each call is a new request, so a condition that calls it sees fresh data every time it is
     * checked.
     */
    private static PersonDetailVO profile() {
        return RetrofitUtils.createService(IUserModuleServerApi.class).queryPersonInfo().toBlocking().first().getData();
    }

    @Test
    public void profileCardShowsTheNicknameAndAPickedAvatarIsUploaded() throws Exception {
        Application app = device("phone-a");
        loggedIn(newMobile(), "secret1");
        // ImageIO writes a real 400 by 300 RGB PNG into the app's external Pictures folder; this
        // is the image the avatar click is expected to upload.
        File picked = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "me.png");
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", picked);

        ShowPersonInfoActivity page = open("Black://user/showPersonInfo", ShowPersonInfoActivity.class);
        TextView name = page.findViewById(R.id.tvName);
        // The nickname must reach the card from the server before the avatar is tapped.
        until(() -> profile().getNickname().equals(name.getText().toString()));
        page.findViewById(R.id.ivAvator).performClick();
        // Upload success is judged only on the server: a head picture path must appear and contain
        // avatar/.
        until(() -> profile().getHeadPic() != null);
        assertTrue(profile().getHeadPic().contains("avatar/"));
    }

    @Test
    public void nicknameSignatureAndAreaAreSavedFromTheEditPage() {
        Application app = device("phone-a");
        loggedIn(newMobile(), "secret1");
        EditPersonInfoActivity edit = open("Black://user/editPersonInfo", EditPersonInfoActivity.class);
        ItemArrowRightView nickRow = edit.findViewById(R.id.arvNickName);
        until(() -> nickRow.getRightText().equals(profile().getNickname()));
        nickRow.performClick();
        // Tapping the row starts the nickname editor, which opens filled with the current
        // nickname.
        EditNickNameActivity nick = started(EditNickNameActivity.class);
        assertEquals(profile().getNickname(), ((EditText) nick.findViewById(R.id.etNickName)).getText().toString());
        ((EditText) nick.findViewById(R.id.etNickName)).setText("小明");
        nick.findViewById(R.id.tv_Right).performClick();
        // Saving finishes the editor, and the edit page's row then shows the new name without
        // being reopened.
        until(nick::isFinishing);
        assertEquals("小明", ((ItemArrowRightView) edit.findViewById(R.id.arvNickName)).getRightText());

        EditSignatureActivity sign = open("Black://user/editSignature?signature=hi", EditSignatureActivity.class);
        // The counter reads 28 with the two-character hi from the query, which is consistent with
        // 30 characters minus those already typed.
        assertEquals("28", ((TextView) sign.findViewById(R.id.tvAvailableLength)).getText().toString());
        ((EditText) sign.findViewById(R.id.etSignature)).setText("天天向上");
        sign.findViewById(R.id.tv_Right).performClick();
        until(sign::isFinishing);

        edit.findViewById(R.id.arvArea).performClick();
        // The area row starts the city picker for a result, but the picker never runs. Instead,
        // receiveResult hands back a one-city list under the result extra as if the picker had
        // returned it.
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(CityPickerActivity.class.getName(), pick.getComponent().getClassName());
        City city = new City();
        city.setName("杭州");
        ArrayList<City> result = new ArrayList<>();
        result.add(city);
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("result", result));
        // The city is saved to the server, and the nickname and signature saved earlier in this
        // test are still there.
        until(() -> "杭州".equals(profile().getArea()));
        assertEquals("小明", profile().getNickname());
        assertEquals("天天向上", profile().getSignature());
    }

    @Test
    public void realNameNeedsAValidIdNumberThenTheIdentityIsShown() {
        Application app = device("phone-a");
        loggedIn(newMobile(), "secret1");
        RealNameAuthWhiteActivity auth = open("Black://user/realnameauthwhite", RealNameAuthWhiteActivity.class);
        ((EditText) auth.findViewById(R.id.etName)).setText("张三");
        ((EditText) auth.findViewById(R.id.etIDCard)).setText("1101051949123");
        // Thirteen digits keep the button disabled.
        assertFalse(auth.findViewById(R.id.btnNext).isEnabled());
        ((EditText) auth.findViewById(R.id.etIDCard)).setText("110105194912310021");
        // An 18-character number alone is not enough either: the rule checkbox must be ticked
        // before the button enables.
        assertFalse(auth.findViewById(R.id.btnNext).isEnabled());
        auth.findViewById(R.id.cbRule).performClick();
        assertTrue(auth.findViewById(R.id.btnNext).isEnabled());
        auth.findViewById(R.id.btnNext).performClick();
        // The number is judged only after tapping. This one, ending in 1, is refused with a toast
        // saying the ID number is incorrect.
        until(() -> "身份证号码不正确".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) auth.findViewById(R.id.etIDCard)).setText("11010519491231002X");
        // The same number ending in X passes: the auth page finishes, and a result page reports
        // that real-name verification succeeded.
        auth.findViewById(R.id.btnNext).performClick();
        until(auth::isFinishing);
        ResultWhiteActivity result = started(ResultWhiteActivity.class);
        assertEquals("实名认证成功", ((TextView) result.findViewById(R.id.tvTopTip)).getText().toString());

        // The verified identity page shows the stored ID number and name.
        RealNameProfileActivity identity = open("Black://user/alreadyrealname", RealNameProfileActivity.class);
        DoubleTextView id = identity.findViewById(R.id.dtvIdCard);
        until(() -> "11010519491231002X".equals(id.getTvRight().getText().toString()));
        assertEquals("张三", ((DoubleTextView) identity.findViewById(R.id.dtvName)).getTvRight().getText().toString());
    }
}
