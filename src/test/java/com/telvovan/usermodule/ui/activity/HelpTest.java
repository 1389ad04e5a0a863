/*
 * Robolectric tests of the help center, its answer page and the feedback form, run against a live
 * server. Category lists and answer lists are LinearLayouts whose item rows are
 * ItemArrowRightView, with separator lines between them. A category that has subcategories opens
 * another help center page, and a leaf category opens its answers. Only the feedback test signs
 * in.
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
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvovan.libcore.utils.preferences.SpfKey;
import com.telvovan.libcore.view.ItemArrowRightView;
import com.telvovan.usermodule.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Help center (nested categories), the answers of a category, feedback. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    @After
    public void logOut() {
        SpfKey.setToken(RuntimeEnvironment.getApplication(), ""); // the app keeps the token in a static too
    }

    /**
     * The cast holds only at item indexes; the separator lines in between are other views.
     */
    private static ItemArrowRightView item(LinearLayout list, int index) {
        return (ItemArrowRightView) list.getChildAt(index);
    }

    @Test
    public void aCategoryWithSubCategoriesOpensTheNextLevelAndALeafItsAnswers() {
        device("phone-help");
        // Browsing help needs no login.
        HelpFeedbackActivity help = open("Black://user/helpfeedback", HelpFeedbackActivity.class);
        LinearLayout types = help.findViewById(R.id.llType);
        until(() -> types.getChildCount() == 3); // two categories and the line between them
        assertEquals("会员卡", item(types, 0).getLeftText());

        // A category with subcategories opens the same activity again, one level down.
        item(types, 0).performClick();
        HelpFeedbackActivity second = started(HelpFeedbackActivity.class);
        LinearLayout subTypes = second.findViewById(R.id.llType);
        until(() -> subTypes.getChildCount() == 3);
        assertEquals("激活与绑定", item(subTypes, 0).getLeftText());

        // A leaf category opens the answers page, titled with the category's name.
        item(subTypes, 0).performClick();
        HelpAnswerActivity answers = started(HelpAnswerActivity.class);
        assertEquals("激活与绑定", ((TextView) answers.findViewById(R.id.tv_TitleName)).getText().toString());
    }

    @Test
    public void aQuestionOpensAndClosesItsAnswer() {
        device("phone-help");
        // typeName becomes the page title and type selects which answers are loaded.
        HelpAnswerActivity answers = open("Black://user/helpanswer?typeName=" + "激活与绑定" + "&type=11", HelpAnswerActivity.class);
        LinearLayout list = answers.findViewById(R.id.llAnswer);
        until(() -> list.getChildCount() == 6); // question, line, answer for each of two
        assertEquals("如何激活会员卡？", item(list, 0).getLeftText());
        // Index 2 is the first answer: question at 0, line at 1, answer at 2.
        View answer = list.getChildAt(2);
        assertEquals(View.GONE, answer.getVisibility());
        // Tapping the question toggles its answer, so a second tap hides it again.
        item(list, 0).performClick();
        assertEquals(View.VISIBLE, answer.getVisibility());
        // Answers are shown in an EditText.
        assertTrue(((EditText) answer).getText().toString().startsWith("在激活页输入手机号"));
        item(list, 0).performClick();
        assertEquals(View.GONE, answer.getVisibility());
    }

    @Test
    public void feedbackIsSentFromTheHelpCenter() {
        device("phone-help");
        loggedIn(newMobile(), "secret1");
        HelpFeedbackActivity help = open("Black://user/helpfeedback", HelpFeedbackActivity.class);
        // The title bar's right action opens feedback, and submit stays disabled until text is
        // entered.
        help.findViewById(R.id.tv_Right).performClick();
        FeedbackActivity feedback = started(FeedbackActivity.class);
        assertFalse(feedback.findViewById(R.id.tvSubmit).isEnabled());
        ((EditText) feedback.findViewById(R.id.etFeedBack)).setText("希望增加更多城市的机场贵宾厅");
        feedback.findViewById(R.id.tvSubmit).performClick();
        until(feedback::isFinishing);
        assertEquals("我们已收到您的反馈！", ShadowToast.getTextOfLatestToast());
    }
}
