/*
 * Fills a LinearLayout with one row per profile question that has non-empty answers, showing the
 * question label and the answers joined by commas. The row layout and label format depend on an
 * A/B test variant and the simpleProfileEnabled flag: the redesign is used only when the variant
 * exists, is enabled and the simple profile is off. translateLabel renames one question label, and
 * joinResponses builds the answer text.
 */
package com.pm.android.ui.profile;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peoplemedia.ldsplanet.R;
import com.pm.android.abtest.AbTestManager2;
import com.pm.android.abtest.AbTestRequest2;
import com.pm.android.ab.tests.profile.AbTestVariant;
import com.pm.model.profile.ProfileQuestion;
import com.pm.model.profile.ProfileQuestionResponse;

import java.util.HashMap;
import java.util.List;

public class AboutMeSection {
	public static void populateAboutMe(LinearLayout rootView, List<ProfileQuestion> questions, boolean simpleProfileEnabled) {

        // if empty... nope
        if (questions == null || questions.size() <= 0)
        {
            // Returning here leaves any existing child views in place; the layout is cleared only
            // when there is something to show.
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(rootView.getContext());

        // Removes any existing views before populating
        rootView.removeAllViews();
        
                
        // Check for an AB test result
        AbTestRequest2 abTestRequest = new AbTestRequest2();
        // getVariant may give null, which every later check treats as the classic layout.
        AbTestVariant variant = AbTestManager2.getInstance().getTest(abTestRequest).getAssignment().getVariant();
       
        
        int counter = 0;
        for (ProfileQuestion q : questions)
        {
        	View rowView;
        	
        	if (variant != null && variant.isEnabled() && simpleProfileEnabled == false)
        	{
        		rowView = inflater.inflate(R.layout.listitem_aboutme_redesign, null, false);
        		
        		// counter only grows when a row is actually added, so the first displayed row
        		// hides its separator even if earlier questions were skipped.
        		if (counter == 0)
        		{
        			rowView.findViewById(R.id.separator).setVisibility(View.GONE);
        		}
        	}
        	else
        	{
        		rowView = inflater.inflate(R.layout.listitem_aboutme, null, false);
        	}
        	
            List<ProfileQuestionResponse> responses = q.getResponses();
            if (responses == null || responses.size() <= 0)
            {
                continue;
            }

            String responseText = joinResponses(responses);
            
            String questionText = q.getText();
            	
	        // If every response has empty text, joinResponses yields an empty string and the
	        // question gets no row.
	        if (TextUtils.isEmpty(responseText) == false)
	        {
	            String hardCodedQuestion = translateLabel(questionText);
	           
	            TextView question = (TextView)rowView.findViewById(R.id.list_profile_question_text);
	                
	            // The redesign shows the label as is, the classic layout strips "..." and appends a colon.
	            if (variant != null && variant.isEnabled() && simpleProfileEnabled == false) {
	                question.setText(hardCodedQuestion);
	            }
	            else {
	                // For example "Relationship Expectations" becomes "Looking For:" and "My
	                // hobbies..." becomes "My hobbies:".
	                question.setText(hardCodedQuestion.replace("...", "")+":");
	            }
	            TextView response = (TextView)rowView.findViewById(R.id.list_profile_response_text);
	            response.setText(responseText);
	
	            // Adds the inflated view to the result view
	            rootView.addView(rowView, counter);
	            // The layout was emptied earlier, so the index counter always equals the child
	            // count and rows are appended in question order.
	            counter++;
	        }
            
        }
    }
	
	 /**
	  * Only "Relationship Expectations" is mapped; any other label, including null, is returned
	  * unchanged.
	  */
	 private static String translateLabel(String value){
	        HashMap<String, String> label = new HashMap<String, String>();
	        label.put("Relationship Expectations", "Looking For");

	        if (label.containsKey(value)) {
	            value = label.get(value);
	        }
	        return value;
	    }
	 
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

	        // Responses "Hiking", "" and "Music" build "Hiking, Music, ", which the trim turns
	        // into "Hiking, Music".
	        return joinedResponseValues;
	    }
	    
}
