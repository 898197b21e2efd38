/*
 * Opens the question-and-answer screen for a signed-in user. It checks that the first title from
 * faq_arr_title is shown with its answer hidden. Clicking that title must then reveal the answer
 * view holding the faq_arr_content text at the same index.
 */
package com.mirelor.insulink;

import android.view.View;
import android.view.ViewGroup;

import com.mirelor.R;
import com.mirelor.settings.SettingsTestSupport;
import com.mirelor.user.UserTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The pen's questions and answers; a question opens its answer. */
@RunWith(RobolectricTestRunner.class)
public class PenQuestionsTest {

    @Before
    public void setUp() throws Exception {
        UserTestSupport.start();
        SettingsTestSupport.boot();
        UserTestSupport.signIn("quinn", "secret1");
    }

    @Test
    public void questionOpensItsAnswer() {
        InsulinkQuestionActivity a = Robolectric.buildActivity(InsulinkQuestionActivity.class).setup().get();
        String[] questions = a.getResources().getStringArray(R.array.faq_arr_title);
        String[] answers = a.getResources().getStringArray(R.array.faq_arr_content);
        ViewGroup faq = a.findViewById(R.id.faq_question);
        assertTrue(UserTestSupport.texts(faq).contains(questions[0]));
        // findViewById returns the first match in the list, which is the first question's answer
        // panel.
        View answer = faq.findViewById(R.id.content_layout);
        assertEquals(View.GONE, answer.getVisibility());
        faq.findViewById(R.id.title).performClick();
        // The lookup is repeated after the click instead of reusing the earlier reference, so the
        // check holds whichever view the click leaves in place.
        answer = faq.findViewById(R.id.content_layout);
        assertEquals(View.VISIBLE, answer.getVisibility());
        // Index 0 of both arrays pairs the first question with its own answer.
        assertTrue(UserTestSupport.texts(answer).contains(answers[0]));
    }
}
