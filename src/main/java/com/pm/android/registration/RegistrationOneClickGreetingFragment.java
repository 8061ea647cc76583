/*
 * Lets a member pick a ready-made About Me greeting from a looping carousel instead of writing
 * one, then saves it and advances registration. On each resume, a GreetingsCarouselModel is
 * rebuilt for a gender derived from the flow's answers. It is set to the item whose text matches
 * the saved About answer, or to a random item, and refreshCarousel draws it. Tapping the previous
 * or next label rotates the model one step and redraws all three slots. Next stores the current
 * item's text in the flow and uploads it as the profile answer; when the server's result arrives,
 * the completion event is dispatched and the flow moves on.
 */
package com.pm.android.registration;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peoplemedia.ldsplanet.R;
import com.pm.android.PeopleMediaApplication;
import com.pm.android.PeopleMediaFragment;
import com.pm.android.analytics.AnalyticsManager;
import com.pm.android.analytics.eventTracking.EventBuilder;
import com.pm.android.analytics.eventTracking.EventType;
import com.pm.android.analytics.eventTracking.TrackingEvent;
import com.pm.android.core.tracking.AnalyticsTracker;
import com.pm.android.core.tracking.ErrorReporter;
import com.pm.android.di.Ioc;
import com.pm.data.ApiClient;
import com.pm.data.ApiResponse;
import com.pm.data.request.UpdateProfileDetailRequest;
import com.pm.model.profile.Gender;
import com.pm.model.profile.UpdateProfileDetailResponse;

import java.util.ArrayList;
import java.util.Random;

public class RegistrationOneClickGreetingFragment extends PeopleMediaFragment
{
    /**
     * The hosting activity as RegistrationFlow: it supplies the gender and About answers and
     * receives setResponse and nextStep.
     */
    private RegistrationFlow flow;

    private TextView disclaimerText;
    /**
     * quoteText shows the full greeting of the current item; the three label-and-image pairs show
     * the previous, current and next items of the carousel.
     */
    private TextView quoteText;
    private TextView previousText;
    private TextView selectedText;
    private TextView nextText;

    private ImageView previousImage;
    private ImageView selectedImage;
    private ImageView nextImage;

    /**
     * Replaced on every onResume, so a selection outlives a pause only through the About answer
     * saved in the flow, not through this object.
     */
    private GreetingsCarouselModel carousel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // setup
        flow = (RegistrationFlow)getActivity();
        View view = inflater.inflate(R.layout.fragment_registrationoneclickgreeting, container, false);

        disclaimerText = (TextView)view.findViewById(R.id.registrationoneclickgreeting_textview_disclaimer_text);

        quoteText = (TextView)view.findViewById(R.id.registrationoneclickgreeting_text);
        previousText = (TextView)view.findViewById(R.id.registrationoneclickgreeting_carousel_previous_text);
        selectedText = (TextView)view.findViewById(R.id.registrationoneclickgreeting_carousel_selected_text);
        nextText = (TextView)view.findViewById(R.id.registrationoneclickgreeting_carousel_next_text);

        previousImage = (ImageView)view.findViewById(R.id.registrationoneclickgreeting_carousel_previous_image);
        selectedImage = (ImageView)view.findViewById(R.id.registrationoneclickgreeting_carousel_selected_image);
        nextImage = (ImageView)view.findViewById(R.id.registrationoneclickgreeting_carousel_next_image);

        // The bold PT Sans face comes from the application's splash view and is applied only to
        // the two quote-mark views.
        Typeface boldFont = PeopleMediaApplication.getInstance().getSplashView().getFont("Fonts/PTSans/PT_Sans-Web-Bold.ttf");
        TextView openQuote = (TextView)view.findViewById(R.id.registrationoneclickgreeting_open_quote_text);
        openQuote.setTypeface(boldFont, Typeface.NORMAL);

        TextView closeQuote = (TextView)view.findViewById(R.id.registrationoneclickgreeting_close_quote_text);
        closeQuote.setTypeface(boldFont, Typeface.NORMAL);

        view.findViewById(R.id.registrationoneclickgreeting_button_next).setOnClickListener(v -> onNextClicked());
        // Only the side labels are clickable: tapping the previous one rotates backwards, and
        // tapping the next one rotates forwards.
        previousText.setOnClickListener(v -> rotateCarousel(GreetingsCarouselModel.RotateDirection.Previous));
        nextText.setOnClickListener(v -> rotateCarousel(GreetingsCarouselModel.RotateDirection.Next));
        Ioc.getInstance().get(AnalyticsTracker.class).trackEvent("Registration", "RegOneClickGreetingDisplayed", null);
        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Fetched from the Ioc container and handed to the model, which reports failures while
        // building its list through it.
        ErrorReporter errorReporter = Ioc.getInstance().get(ErrorReporter.class);

        // The disclaimer and links are refreshed on each resume, as in the greeting step.
        disclaimerText.setText(((RegistrationActivity)getActivity()).getRegistrationTerms().getDisclaimerText());
        disclaimerText.setMovementMethod(LinkMovementMethod.getInstance());

        // Same gender rule as the greeting step: a first word of "Man" gives Male and the male
        // list, and anything else gives the female list.
        Gender gender = flow.getResponse(RegistrationResponseType.GenderAndSeekingGender).split("\\s+")[0].equals("Man") ? Gender.Male : Gender.Female;
        carousel = new GreetingsCarouselModel(gender, errorReporter);

        String about = flow.getResponse(RegistrationResponseType.About);
        // An exact text match restores an earlier pick. A typed greeting that matches no item
        // leaves the fresh model's index at 0, so the first item shows. With no About answer, a
        // random item is chosen instead.
        if(about != null)
        {
            carousel.selectByAbout(about);
        }
        else
        {
            carousel.selectRandom();
        }

        // Must follow the selection, because it reads getCurrent, getPrevious and getNext at the
        // new index.
        refreshCarousel();
    }

    private void onNextClicked()
    {
        // Stored in the flow first, so returning to this step reselects the same item through
        // selectByAbout.
        flow.setResponse(RegistrationResponseType.About, carousel.getCurrent().text);

        UpdateProfileDetailRequest request = new UpdateProfileDetailRequest();
        request.addQuestionResponse("About Me", carousel.getCurrent().text, "Greetings");

        // The upload runs on io and the result is observed on the main thread; completeFlow runs
        // once a response arrives, and the response itself is not inspected.
        addDisposable(ApiClient.getInstance().updateProfileDetail(request)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((ApiResponse<UpdateProfileDetailResponse> result) -> completeFlow()));
    }

    /**
     * Dispatches the one-click completion event, then advances with no flags.
     */
    private void completeFlow()
    {
        TrackingEvent event = new EventBuilder()
                .setEventType(EventType.REGISTRATION_ONE_CLICK_COMPLETE).build();

        AnalyticsManager.getInstance().dispatchEvent(event);
        flow.nextStep(null);
    }

    /**
     * Rotation changes only the model's index; refreshCarousel then redraws all three slots from
     * it.
     */
    private void rotateCarousel(GreetingsCarouselModel.RotateDirection direction)
    {
        carousel.rotate(direction);
        refreshCarousel();
    }

    private void refreshCarousel()
    {
        // Each slot's image is resolved by name at runtime, so every imageName must name a
        // drawable resource.
        quoteText.setText(carousel.getCurrent().text);

        previousText.setText(carousel.getPrevious().label);
        previousImage.setImageDrawable(getDrawableByName(carousel.getPrevious().imageName));

        selectedText.setText(carousel.getCurrent().label);
        selectedImage.setImageDrawable(getDrawableByName(carousel.getCurrent().imageName));

        nextText.setText(carousel.getNext().label);
        nextImage.setImageDrawable(getDrawableByName(carousel.getNext().imageName));
    }

    /**
     * Lowercases the name, then looks it up as a drawable in the application's package; e.g. an
     * imageName of "Oneclick_Food" would be looked up as "oneclick_food". getIdentifier returns 0
     * when no drawable of that name exists.
     */
    private Drawable getDrawableByName(String resourceName)
    {
        int resourceId = getResources().getIdentifier(resourceName.toLowerCase(), "drawable",PeopleMediaApplication.getInstance().getPackageName());
        Drawable drawable = getResources().getDrawable(resourceId);

        return drawable;
    }

    @Override
    public String getScreenName() {
        return RegistrationOneClickGreetingFragment.class.getSimpleName();
    }

    /**
     * Holds the greeting list for one gender plus a current index, and treats the list as a ring:
     * the previous of the first item is the last, and the next of the last item is the first.
     */
    private static class GreetingsCarouselModel
    {
        /**
         * Set once by the constructor from buildItems and not reassigned afterwards.
         */
        private ArrayList<CarouselItem> items;
        private ErrorReporter errorLogger;
        /**
         * Position of the current item. It starts at 0, and rotate, selectByAbout and selectRandom
         * each keep it within 0 to items.size() - 1.
         */
        private int index;

        /**
         * One carousel entry: id is its 1-based position in its list, label is the short name
         * shown under the image, text is the greeting saved as About Me, and imageName is the
         * drawable name.
         */
        public static final class CarouselItem
        {
            public int id;
            public String label;
            public String text;
            public String imageName;

            /**
             * Overrides Object.clone without calling super.clone and returns the same field copy
             * as copy(), so the class needs no Cloneable.
             */
            @Override
            public Object clone()
            {
                return copy();
            }

            /**
             * Shallow copy of the four fields; the original and copy share the strings, which Java
             * never changes in place.
             */
            public CarouselItem copy()
            {
                CarouselItem copy = new CarouselItem();
                copy.id = id;
                copy.label = label;
                copy.text = text;
                copy.imageName = imageName;

                return copy;
            }
        }

        /**
         * Previous moves the index back one step and Next moves it forward one step; both wrap
         * around.
         */
        public enum RotateDirection { Previous, Next };

        /**
         * getCurrent, getPrevious and getNext only read the list; the index moves through rotate
         * and the select methods.
         */
        public final CarouselItem getCurrent()
        {
            return items.get(index);
        }

        public final CarouselItem getPrevious()
        {
            return items.get(getPreviousIndex());
        }

        public final CarouselItem getNext()
        {
            return items.get(getNextIndex());
        }

        /**
         * Wraps at the end: with 11 items, index 10 gives 0; otherwise the result is index + 1.
         */
        private int getNextIndex()
        {
            return (index == items.size() - 1 ? 0 : index + 1);
        }

        /**
         * Wraps at the start: with 12 items, index 0 gives 11; otherwise the result is index - 1.
         * With a single item, both helpers return 0, so all three slots show the same entry.
         */
        private int getPreviousIndex()
        {
            return (index == 0 ? items.size() - 1 : index - 1);
        }

        /**
         * A RuntimeException from buildItems is passed to the error reporter instead of escaping
         * the constructor.
         */
        public GreetingsCarouselModel(Gender gender, ErrorReporter errorLogger)
        {
            try
            {
                this.errorLogger = errorLogger;
                items = buildItems(gender);
            }
            catch(RuntimeException e)
            {
                errorLogger.reportException(e, null);
            }
        }

        public final void rotate(RotateDirection direction)
        {
            // Moves one step using the same wrapping helpers; e.g. Previous from 0 in the female
            // list of 12 lands on 11.
            index = (direction == RotateDirection.Previous ?  getPreviousIndex() : getNextIndex());
        }

        /**
         * Linear scan for the first item whose text equals the given string exactly, including
         * case and whitespace. On a match, it moves there and returns true; otherwise the index is
         * left unchanged and false is returned. Some texts, such as the Foodie greeting, appear in
         * both lists at different positions; the scan stops at the first match in the current
         * list.
         */
        public final boolean selectByAbout(String about)
        {
            boolean found = false;
            for(int i = 0; i < items.size(); i++)
            {
                if(items.get(i).text.equals(about))
                {
                    index = i;
                    found = true;
                    break;
                }
            }
            return found;
        }

        /**
         * nextInt(size) returns 0 to size - 1, e.g. 0 to 10 for the male list; each call makes a
         * new Random.
         */
        public final void selectRandom()
        {
            Random random = new Random();
            index = random.nextInt(items.size());
        }

        /**
         * Male and DefaultOrUnknown share the list of 11 items, and any other gender gets the list
         * of 12. Each item is built as a fresh object and added through clone, so the list holds
         * copies.
         */
        private ArrayList<CarouselItem> buildItems(Gender gender)
        {
            ArrayList<CarouselItem> items = new ArrayList<>();

            if(gender == Gender.Male || gender == Gender.DefaultOrUnknown)
            {
                CarouselItem item;

                // Each entry sets id, label, text and imageName; text becomes the About Me answer
                // when chosen, and label appears under the image.
                item = new CarouselItem();
                item.id = 1;
                item.label = "Old Soul";
                item.text = "I've always been an old soul. I enjoy my whisky and my jazz. I love a good night of music and talking. Love classics and appreciate authenticity.";
                item.imageName = "oneclick_family";
                items.add((CarouselItem)item.clone());

                item = new CarouselItem();
                item.id = 2;
                item.label = "Nerd";
                item.text = "I'll admit it, I'm a huge nerd. I love computer games, movies, and science. I feel that you have to embrace all your passions in life before it's too late. Looking for that special nerd!";
                item.imageName = "oneclick_nerd";
                items.add((CarouselItem)item.clone());

                item = new CarouselItem();
                item.id = 3;
                item.label = "Foodie";
                item.text = "I'm obsessed with eating out. I love looking for new restaurants and discovering new chefs. I spend most of my time on food blogs trying to learn more about eating out. I have a list of restaurants to try at all times.";
                item.imageName = "oneclick_food";
                items.add((CarouselItem)item.clone());

                item = new CarouselItem();
                item.id = 4;
                item.label = "Family First";
                item.text = "I am very family oriented and I love spending time with my friends. I respect everybody around me since I expect the same from them. Travelling to discover new places and cultures.";
                item.imageName = "oneclick_friends";
                items.add((CarouselItem)item.clone());

                item = new CarouselItem();
                item.id = 5;
                item.label = "Nature Lover";
                item.text = "Anything active or outdoors, I'm in! Hard working and ambitious. Love trying new and interesting things. What's life without some adventure?";
                item.imageName = "oneclick_outdoors";
                items.add((CarouselItem)item.clone());

                item = new CarouselItem();
                item.id = 6;
                item.label = "Ambitious";
                item.text = "I usually know what I want and do my best to get it. I am a hard worker and I don't believe in short cuts. I'm a realist, nothing wrong with dreaming but I prefer getting it done.";
                item.imageName = "oneclick_active";
                items.add((CarouselItem)item.clone());

                item = new CarouselItem();
                item.id = 7;
                item.label = "Humorous";
                item.text = "Having a sense of humor is important. I laugh at myself all the time. I want someone who lives life to the fullest, looking for new adventures around every corner.";
                item.imageName = "oneclick_partyrock";
                items.add((CarouselItem)item.clone());

                item = new CarouselItem();
                item.id = 8;
                item.label = "Creative";
                item.text = "I love to read and have a big imagination. I'm looking for someone who enjoys having intellectual conversations and enjoys a good book. So go on, challenge me!";
                item.imageName = "oneclick_creative";
                items.add((CarouselItem)item.clone());

                item = new CarouselItem();
                item.id = 9;
                item.label = "Active";
                item.text = "I like a person who is ambitious and works hard to achieve their goals. It's not all work and no play. I play flag football in a Rec league and stay very active.";
                item.imageName = "oneclick_sneakers";
                items.add((CarouselItem)item.clone());

                item = new CarouselItem();
                item.id = 10;
                item.label = "Educated";
                item.text = "I'm an educated guy so I'd like to be with someone who is the same. I also like to paint in my free time, but can also be the occasional couch potato. Lazy weekends are nice!";
                item.imageName = "oneclick_business";
                items.add((CarouselItem)item.clone());

                item = new CarouselItem();
                item.id = 11;
                item.label = "Music Head";
                item.text = "Music nerds, get at me. I like any genre. I can chill out listening to jazz or amp up for a live concert. Kindness, sincerity, and humor are all things I look for in a person.";
                item.imageName = "oneclick_rockstar";
                items.add((CarouselItem)item.clone());
            }
            else
            {
                // Female list, reached for any gender other than Male or DefaultOrUnknown; its ids
                // run from 1 to 12.
                CarouselItem item;

                item = new CarouselItem();
                item.id = 1;
                item.label = "Social";
                item.text = "I've been known to be quite the social butterfly, but it's only because I like meeting new people! I'm looking for a person who shares my zest for life and is great with animals.";
                item.imageName = "oneclick_girlsnight";
                items.add((CarouselItem)item.clone());

                item = new CarouselItem();
                item.id = 2;
                item.label = "Active";
                item.text = "I'm a workout nut. I love staying active with yoga, jogging and crossfit. I like a person who has a kind heart and likes the occasional Friday night spent cuddling.";
                item.imageName = "oneclick_sneakers";
                items.add((CarouselItem)item.clone());

                item = new CarouselItem();
                item.id = 3;
                item.label = "Sporty";
                item.text = "I'm not your typical girly girl. I love watching sports and am a huge football fan! Test me on any sports trivia and I may surprise you. People who know sports are a plus!";
                item.imageName = "oneclick_tennis";
                items.add((CarouselItem)item.clone());

                item = new CarouselItem();
                item.id = 4;
                item.label = "Witty";
                item.text = "I love to laugh, but who doesn't? I like a person who's witty, sarcastic, funny, but most of all, genuine. I'd like to have a family someday so a person who likes kids is a must! But enough about me, what's your story?";
                item.imageName = "oneclick_partyrock";
                items.add((CarouselItem)item.clone());

                item = new CarouselItem();
                item.id = 5;
                item.label = "Intellectual";
                item.text = "I love having intelligent conversations that challenge me. Being able to make me laugh is important, too! I'm looking for my best friend and lover. Maybe it's you!";
                item.imageName = "oneclick_business";
                items.add((CarouselItem)item.clone());

                item = new CarouselItem();
                item.id = 6;
                item.label = "Communicator";
                item.text = "I am a really great listener. Love hearing about other people's day. I have a pretty good sense of style :). Travel and good wine are probably two of my favorite things!";
                item.imageName = "oneclick_lady1";
                items.add((CarouselItem)item.clone());

                item = new CarouselItem();
                item.id = 7;
                item.label = "Nature Lover";
                item.text = "Anything active or outdoors, I'm in! Hard working and ambitious. Love trying new and interesting things. What's life without some adventure?";
                item.imageName = "oneclick_outdoors";
                items.add((CarouselItem)item.clone());

                item = new CarouselItem();
                item.id = 8;
                item.label = "Ambitious";
                item.text = "I usually know what I want and do my best to get it. I am a hard worker and I don't believe in short cuts. I'm a realist, nothing wrong with dreaming but I prefer getting it done.";
                item.imageName = "oneclick_active";
                items.add((CarouselItem)item.clone());

                item = new CarouselItem();
                item.id = 9;
                item.label = "Relaxed But Silly";
                item.text = "I enjoy running, watching \"It's Always Sunny in Philadelphia\" and a good glass of wine. I like spending time with my family and also try to travel as often as I can. I'm also a pretty great baker!";
                item.imageName = "oneclick_lady2";
                items.add((CarouselItem)item.clone());

                item = new CarouselItem();
                item.id = 10;
                item.label = "Family First";
                item.text = "I am very family oriented and I love spending time with my friends. I respect everybody around me since I expect the same from them. Travelling to discover new places and cultures.";
                item.imageName = "oneclick_friends";
                items.add((CarouselItem)item.clone());

                item = new CarouselItem();
                item.id = 11;
                item.label = "Artistic";
                item.text = "I find the beauty in everyday life. I'm looking for someone to explore the art and music scene around the city. My tastes range from classical to R&B with some pop thrown in. Message me and let's find the scene and hang out!";
                item.imageName = "oneclick_tennis";
                items.add((CarouselItem)item.clone());

                item = new CarouselItem();
                item.id = 12;
                item.label = "Foodie";
                item.text = "I'm obsessed with eating out. I love looking for new restaurants and discovering new chefs. I spend most of my time on food blogs trying to learn more about eating out. I have a list of restaurants to try at all times.";
                item.imageName = "oneclick_food";
                items.add((CarouselItem)item.clone());
            }

            // The constructor stores this list as is; its size drives the wrap-around in
            // getNextIndex and getPreviousIndex.
            return items;
        }
    }
}
