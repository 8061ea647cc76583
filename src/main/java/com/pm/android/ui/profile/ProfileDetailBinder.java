package com.pm.android.ui.profile;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peoplemedia.ldsplanet.R;
import com.pm.android.abtest.AbTestManager2;
import com.pm.android.abtest.AbTestRequest2;
import com.pm.android.ab.tests.profile.AbTestVariant;
import com.pm.model.profile.Gender;
import com.pm.model.profile.ProfileQuestion;
import com.pm.model.profile.ProfileQuestionGroup;
import com.pm.model.profile.ProfileQuestionResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Binds profile questions to the screen.
 */
public class ProfileDetailBinder {

    /**
     * Binds the supplied list of profile questions objects to the screen.
     *
     * @param rootView The linear layout view to inflated and bound views to.
     * @param profileQuestions List of grouped profile questions and answers to inflate and bind.
     */
    public static void populateProfileDetails(LinearLayout rootView, List<ProfileQuestionGroup> profileQuestions, Gender gender, int age, boolean simpleProfileEnabled){

        // normal populate
        populateProfileDetailsInternal(rootView, profileQuestions, gender, age, simpleProfileEnabled);
    }

    /**
     * Passing 0 makes addAgeRangeRow add nothing, because it only runs for positive ages.
     */
    public static void populateProfileDetailsNoAge(LinearLayout rootView, List<ProfileQuestionGroup> profileQuestions, Gender gender, boolean simpleProfileEnabled){

        // normal populate, age param of 0 will result in no age row (handled in internal)
        populateProfileDetailsInternal(rootView, profileQuestions, gender, 0, simpleProfileEnabled);
    }

    private static void populateProfileDetailsInternal(LinearLayout rootView, List<ProfileQuestionGroup> profileQuestions, Gender gender, int age, boolean simpleProfileEnabled){

        // Checks if the service returned an valid/initialized result
        boolean isResultValid = (profileQuestions != null);

        // Stops right here if and only if result is null or empty
        if (!isResultValid || profileQuestions.size() <= 0)
        {
            return;
        }
        
        AbTestRequest2 abTestRequest = new AbTestRequest2();
		// A null variant, or the simpleProfileEnabled flag, selects the classic per-question
		// layout.
		AbTestVariant variant = AbTestManager2.getInstance().getTest(abTestRequest).getAssignment().getVariant();
		
        LayoutInflater inflater = LayoutInflater.from(rootView.getContext());

        // Removes any existing views before populating
        rootView.removeAllViews();
        
        
        // Simple profile redesign
        if (variant != null && variant.isEnabled() && simpleProfileEnabled == false)
        {
        	View headerView = inflater.inflate(R.layout.listitem_profiledetail_header, null, false);
        	
        	int headerIconId;
        	// Any gender other than Female, including null, gets the male icon.
        	if (gender == Gender.Female)
        	{
        		headerIconId = R.drawable.ic_stick_woman;
        	}
        	else
        	{
        		headerIconId = R.drawable.ic_stick_man;
        	}
        	
        	
        	ImageView mainIcon = (ImageView)headerView.findViewById(R.id.header_icon);
        	mainIcon.setImageResource(headerIconId);
        	
        	rootView.addView(headerView);
        	
        	// The age row always sits right after the header and before the group summaries.
        	addAgeRangeRow(inflater, rootView, age);

        	
        	for (ProfileQuestionGroup pqg : profileQuestions)
        	{
        		// The redesign shows one summary line per group instead of the individual
        		// questions.
        		String responseSummary = pqg.getResponseSummary();

		        if (TextUtils.isEmpty(responseSummary) == false)
		        {
		            //Inflates layout elements and binds them to the current profile question values
		            View view = inflater.inflate(R.layout.listitem_profiledetail_redesign, null, false);
		            
		            TextView questionView = (TextView) view.findViewById(R.id.summary);
		            questionView.setText(responseSummary);
		            
		            // Adds the inflated view to the result view
		            rootView.addView(view);
		        }
        	}
        }
        else
        {
	        // gets temporary single list
	        List<ProfileQuestion> singleQuestions = new ArrayList<ProfileQuestion>();
	        for(ProfileQuestionGroup group : profileQuestions) {
	            // A group whose question list is null is skipped, as the personality binder does.
	            if (group.getQuestions() != null) {
	                singleQuestions.addAll(group.getQuestions());
	            }
	        }
	
	        for(ProfileQuestion question : singleQuestions){
	
	            //Inflates layout elements and binds them to the current profile question values
	            View view = inflater.inflate(R.layout.listitem_profiledetail, null, false);
	
	            // populate the delimited response string
	            List<ProfileQuestionResponse> questionResponses = question.getResponses();
	            if (questionResponses == null || questionResponses.size() <= 0)
	            {
	                continue;
	            }
	
	            String joinedResponseValues = joinResponses(questionResponses);
	
	            // make sure there is SOMETHING to inflate before adding to rootview
	            if(!TextUtils.isEmpty(joinedResponseValues)) {
	
	                String questionText = question.getText();
	                
	                String hardCodedQuestion = translateLabel(questionText);
	                
	                TextView questionView = (TextView) view.findViewById(R.id.list_profile_question_text);
	                // Label rule matches the classic About Me row: strip "..." and append a colon.
	                questionView.setText(hardCodedQuestion.replace("...", "")+":");
	
	                TextView responseView = (TextView) view.findViewById(R.id.list_profile_response_text);
	                responseView.setText(joinedResponseValues);
	
	                // Adds the inflated view to the result view
	                rootView.addView(view);
	            }
	        }
        }
    }
    
    private static void addAgeRangeRow(LayoutInflater inflater, LinearLayout rootView, int age)
    {
        if(age > 0) {

            // The age_range array must hold at least 25 entries; indices 0 to 24 are read below.
            String[] ages = rootView.getContext().getResources().getStringArray(R.array.age_range);
            String ageRanges;

            // Buckets repeat a 4, 3, 3 year step from 20: e.g. age 25 gives index 2, age 31 gives
            // index 4, and anything 97 or older gives index 24.
            if (age < 20) {
                ageRanges = ages[0];
            } else if (age < 24) {
                ageRanges = ages[1];
            } else if (age < 27) {
                ageRanges = ages[2];
            } else if (age < 30) {
                ageRanges = ages[3];
            } else if (age < 34) {
                ageRanges = ages[4];
            } else if (age < 37) {
                ageRanges = ages[5];
            } else if (age < 40) {
                ageRanges = ages[6];
            } else if (age < 44) {
                ageRanges = ages[7];
            } else if (age < 47) {
                ageRanges = ages[8];
            } else if (age < 50) {
                ageRanges = ages[9];
            } else if (age < 54) {
                ageRanges = ages[10];
            } else if (age < 57) {
                ageRanges = ages[11];
            } else if (age < 60) {
                ageRanges = ages[12];
            } else if (age < 64) {
                ageRanges = ages[13];
            } else if (age < 67) {
                ageRanges = ages[14];
            } else if (age < 70) {
                ageRanges = ages[15];
            } else if (age < 74) {
                ageRanges = ages[16];
            } else if (age < 77) {
                ageRanges = ages[17];
            } else if (age < 80) {
                ageRanges = ages[18];
            } else if (age < 84) {
                ageRanges = ages[19];
            } else if (age < 87) {
                ageRanges = ages[20];
            } else if (age < 90) {
                ageRanges = ages[21];
            } else if (age < 94) {
                ageRanges = ages[22];
            } else if (age < 97) {
                ageRanges = ages[23];
            } else {
                ageRanges = ages[24];
            }

            //Inflates layout elements and binds them to the current profile question values
            View view = inflater.inflate(R.layout.listitem_profiledetail_redesign, null, false);
            TextView questionView = (TextView) view.findViewById(R.id.summary);
            questionView.setText(ageRanges);
            // Adds the inflated view to the result view
            rootView.addView(view);
        }

    }
    
    /**
     * Same single mapping as AboutMeSection; the two copies must be changed together to keep
     * labels consistent.
     */
    private static String translateLabel(String question) {
        HashMap<String, String> label = new HashMap<String, String>();
        label.put("Relationship Expectations", "Looking For");

        if (label.containsKey(question)) {
            question = label.get(question);
        }
        return question;
    }

    /**
     * Empty texts are skipped and the trailing ", " is trimmed; ["A", "B"] gives "A, B".
     */
    private static String joinResponses(List<ProfileQuestionResponse> _responses)
    {
        String joinedResponseValues = "";

        // if empty... return empty string
        if (_responses == null || _responses.size() == 0)
        {
            return joinedResponseValues;
        }

        // populate the delimited response string
        for (ProfileQuestionResponse response : _responses)
        {
            if (TextUtils.isEmpty(response.getText()) == false)
            {
                joinedResponseValues += response.getText() + ", ";
            }
        }

        // remove the ending delim string
        if (joinedResponseValues.length() > 0)
        {
            // -2 for the length of the ending delim
            joinedResponseValues = joinedResponseValues.substring(0, joinedResponseValues.length() - 2);
        }

        return joinedResponseValues;
    }
}
