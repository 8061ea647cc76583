package com.pm.android.ui.profile;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peoplemedia.ldsplanet.R;
import com.pm.android.abtest.AbTestManager2;
import com.pm.android.abtest.AbTestRequest2;
import com.pm.model.profile.ProfileQuestion;
import com.pm.model.profile.ProfileQuestionGroup;
import com.pm.model.profile.ProfileQuestionResponse;

import java.util.List;

/**
 * Binds personality questions to the screen.
 */
public class PersonalityQuestionBinder {
    /**
     * Binds the supplied list of profile questions objects to the screen.
     *
     * @param rootView The linear layout view to inflated and bound views to.
     * @param profileQuestions List of grouped profile questions and answers to inflate and bind.
     */
    public static void populatePersonality(LinearLayout rootView, List<ProfileQuestionGroup> profileQuestions){

        // Checks if the service returned an valid/initialized result
        boolean isResultValid = (profileQuestions != null);

        // Stops right here if and only if result is null or empty
        if (!isResultValid || profileQuestions.size() <= 0) return;
        
        // The variant result is fetched but not used here; the call still runs, so its side
        // effects happen on every populate.
        AbTestRequest2 abTestRequest = new AbTestRequest2();
		AbTestManager2.getInstance().getTest(abTestRequest).getAssignment().getVariant();
		
		
        LayoutInflater inflater = LayoutInflater.from(rootView.getContext());

        /* Removes any existing views and add back the spacer view,
           ASSUMES there is ONLY ONE VIEW before the populate call! */
        View spacerView = rootView.getChildAt(0);
        rootView.removeAllViews();
        // The spacer is re-added first so question rows always come after it.
        rootView.addView(spacerView);

        for(ProfileQuestionGroup group : profileQuestions) {

            List<ProfileQuestion> questions = group.getQuestions();

            if (questions != null)
            {
            	// Groups with null question lists are skipped; rows are added in group, then
            	// question order.
            	for (ProfileQuestion question : questions) {

                    // get fields data
                    String questionText = question.getText();
                    
		            List<ProfileQuestionResponse> responses = question.getResponses();

		            String answerText = null;
		            if (responses != null && responses.size() > 0) {
		            	// Only the first response is shown; later responses are ignored.
		            	answerText = responses.get(0).getText();
		            
		            }
		             
		            // Inflates layout elements and binds them to the current profile question values
		            if (!TextUtils.isEmpty(questionText) && !TextUtils.isEmpty(answerText))
		            {
		            	View view = inflater.inflate(R.layout.listitem_personality_question, null, false);
		
		            	TextView questionView = (TextView) view.findViewById(R.id.question);
		            	questionView.setText(questionText);
		
		            	TextView answerView = (TextView) view.findViewById(R.id.answer);
		            	answerView.setText(answerText);
		
		            	// Adds the inflated view to the result view
		            	rootView.addView(view);
		            }
            	}
            	             
            }
        	
        }
    }
}
