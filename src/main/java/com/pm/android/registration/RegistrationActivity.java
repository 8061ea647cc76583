package com.pm.android.registration;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.peoplemedia.ldsplanet.R;
import com.pm.android.PeopleMediaActivity;
import com.pm.android.core.nav.RequiresUserLevel;
import com.pm.android.core.photoupload.PhotoUploadManager;
import com.pm.android.core.tracking.PhotoUploadProvider;
import com.pm.android.home.HomeActivity;
import com.pm.android.login.LoginActivity;
import com.pm.android.ui.helpers.LegalTextBuilder;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

/**
 * Hosts the registration steps and runs them in order: where and whom (start), birthday and email,
 * username and password (creates the member), photo, photo confirmation (then uploads the photo),
 * greeting, canned greeting, member benefits. It keeps the answers and the flags the steps return,
 * and at the end opens home, which goes on to the upgrade offer, or to search when it was skipped.
 */
@RequiresUserLevel(level = RequiresUserLevel.Level.Open)
public class RegistrationActivity extends PeopleMediaActivity implements RegistrationFlow, PhotoUploadProvider {

    private static final String TAG = RegistrationActivity.class.getSimpleName();
    /**
     * Saved-state keys for the answers, the flags and the pending camera file.
     */
    private static final String KEY_RESPONSES = "registrationResponses";
    private static final String KEY_FLAGS = "registrationFlags";
    private static final String KEY_CAMERA_FILE = "cameraFileName";

    /** The steps in the order they are shown. */
    enum Step {
        /**
         * Order matters: stepAfter walks the ordinals, and nextStep stacks by ordinal the steps up
         * to Username.
         */
        Start,
        BirthdayEmail,
        Username,
        Photos,
        PhotoConfirm,
        Greeting,
        OneClickGreeting,
        MemberBenefits
    }

    private final Map<RegistrationResponseType, String> responses = new EnumMap<>(RegistrationResponseType.class);
    /**
     * Flags only accumulate across steps; restartRegistration is the one place that clears them.
     */
    private final EnumSet<RegistrationActionFlags> flags = EnumSet.noneOf(RegistrationActionFlags.class);
    private PhotoUploadManager photoUploadManager;
    private LegalTextBuilder legalLinks;
    private RegistrationTerms registrationTerms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate, which restores the step fragments that use them.
        photoUploadManager = new PhotoUploadManager(this);
        legalLinks = new LegalTextBuilder(this);
        registrationTerms = new RegistrationTerms(this, legalLinks);
        // restoreState also writes to photoUploadManager, so it must run after the manager is
        // created.
        restoreState(savedInstanceState);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);

        // After a recreation the fragment manager restores the step on screen, so only a fresh
        // start shows Start.
        if (savedInstanceState == null) {
            showStep(Step.Start, false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        Bundle answers = new Bundle();
        for (Map.Entry<RegistrationResponseType, String> entry : responses.entrySet()) {
            // Keys are the enum names, which restoreState reads back. Renaming a constant loses
            // that answer on restore.
            answers.putString(entry.getKey().name(), entry.getValue());
        }
        outState.putBundle(KEY_RESPONSES, answers);

        ArrayList<String> flagNames = new ArrayList<>();
        for (RegistrationActionFlags flag : flags) {
            flagNames.add(flag.name());
        }
        // Flags are saved by name, as an EnumSet does not go into a Bundle directly.
        outState.putStringArrayList(KEY_FLAGS, flagNames);
        // The camera writes to a file named before it starts; the name must outlive a recreation.
        outState.putString(KEY_CAMERA_FILE, photoUploadManager.getPendingFileName());
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        Bundle answers = savedInstanceState.getBundle(KEY_RESPONSES);
        if (answers != null) {
            for (RegistrationResponseType type : RegistrationResponseType.values()) {
                String value = answers.getString(type.name());
                if (value != null) {
                    responses.put(type, value);
                }
            }
        }
        ArrayList<String> flagNames = savedInstanceState.getStringArrayList(KEY_FLAGS);
        if (flagNames != null) {
            for (String name : flagNames) {
                // valueOf throws IllegalArgumentException for a name that is no longer in the
                // enum.
                flags.add(RegistrationActionFlags.valueOf(name));
            }
        }
        // The saved name is null when no camera capture was pending.
        photoUploadManager.setPendingFileName(savedInstanceState.getString(KEY_CAMERA_FILE));
    }

    @Override
    public String getResponse(RegistrationResponseType type) {
        return responses.get(type);
    }

    @Override
    public void setResponse(RegistrationResponseType type, String value) {
        // A null answer removes the entry, so getResponse returns null again.
        if (value == null) {
            responses.remove(type);
        } else {
            responses.put(type, value);
        }
    }

    @Override
    public void nextStep(List<RegistrationActionFlags> stepFlags) {
        if (stepFlags != null) {
            flags.addAll(stepFlags);
        }

        Step current = getCurrentStep();
        // With no recognised step on screen, registration begins again at Start without a back
        // stack entry.
        if (current == null) {
            showStep(Step.Start, false);
            return;
        }

        // The upload starts as the member leaves the confirmation step; registration does not wait
        // for it.
        if (current == Step.PhotoConfirm) {
            uploadPhoto();
        }

        Step next = stepAfter(current);
        if (next == null) {
            finishRegistration();
        } else if (current == Step.Username) {
            // The member exists now: the steps that created it can no longer be gone back to.
            clearBackStack();
            showStep(next, false);
        } else {
            // Only BirthdayEmail and Username join the back stack, so Back goes Username to
            // BirthdayEmail to Start. Steps after Username replace each other.
            showStep(next, next.ordinal() <= Step.Username.ordinal());
        }
    }

    @Override
    public void showSignIn() {
        getIntentHandler().navigate(new Intent(this, LoginActivity.class), null);
        // Finishing keeps registration out of the way back from sign-in.
        finish();
    }

    @Override
    public void restartRegistration() {
        responses.clear();
        flags.clear();
        // Popped before Start is shown, so no earlier step can be reached with Back.
        clearBackStack();
        showStep(Step.Start, false);
    }

    @Override
    public PhotoUploadManager getPhotoUploadManager() {
        return photoUploadManager;
    }

    /** The disclaimer and legal links shown under the steps. */
    public RegistrationTerms getRegistrationTerms() {
        return registrationTerms;
    }

    /** The tappable terms and privacy links. */
    public LegalTextBuilder getLegalLinks() {
        return legalLinks;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A step that asks through ActivityCompat (the photo step) is answered here rather than in
        // the fragment, so the answer is passed on to the step on screen. Requests a fragment made
        // itself carry its index in the upper 16 bits and were delivered by super.
        if ((requestCode & 0xffff0000) == 0) {
            // For example, 1301 has no upper bits set and is passed on here; 66837 (0x10000 +
            // 1301) is not. Only the step in the content frame hears it.
            Fragment step = getSupportFragmentManager().findFragmentById(R.id.content_frame);
            if (step != null) {
                step.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /** The next step to show after the given one, or null when registration is done. */
    private Step stepAfter(Step current) {
        Step[] steps = Step.values();
        // Starts after current, so a step never follows itself. From Photos with SkipPhotoUpload
        // set, PhotoConfirm is passed over and Greeting is next; after MemberBenefits the result
        // is null.
        for (int index = current.ordinal() + 1; index < steps.length; index++) {
            Step candidate = steps[index];
            if (candidate == Step.PhotoConfirm && flags.contains(RegistrationActionFlags.SkipPhotoUpload)) {
                continue;
            }
            if (candidate == Step.OneClickGreeting && flags.contains(RegistrationActionFlags.SkipOneClickGreeting)) {
                continue;
            }
            return candidate;
        }
        return null;
    }

    private Step getCurrentStep() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // showStep tags each step with its Step name; any other fragment counts as no step.
        if (fragment == null || fragment.getTag() == null) {
            return null;
        }
        try {
            return Step.valueOf(fragment.getTag());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private void showStep(Step step, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, createFragment(step), step.name());
        if (addToBackStack) {
            // The entry's name is the step name too.
            transaction.addToBackStack(step.name());
        }
        // Steps often end in a network answer, which may arrive after the state was saved.
        transaction.commitAllowingStateLoss();
    }

    private void clearBackStack() {
        FragmentManager manager = getSupportFragmentManager();
        // Popping after the state is saved throws, so in that case the stack is kept.
        if (manager.getBackStackEntryCount() > 0 && !manager.isStateSaved()) {
            // A null name with POP_BACK_STACK_INCLUSIVE pops every entry.
            manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    private static Fragment createFragment(Step step) {
        switch (step) {
            case BirthdayEmail:
                return new RegistrationBirthdayEmailFragment();
            case Username:
                return new RegistrationUsernameFragment();
            case Photos:
                return new RegistrationPhotosFragment();
            case PhotoConfirm:
                return new RegistrationPhotoConfirmFragment();
            case Greeting:
                return new RegistrationGreetingFragment();
            case OneClickGreeting:
                return new RegistrationOneClickGreetingFragment();
            case MemberBenefits:
                return new RegistrationMemberBenefitsFragment();
            case Start:
            // Start, and any step without a case, gets the start screen.
            default:
                return new RegistrationStartFragment();
        }
    }

    /**
     * Uploads the confirmed photo as the new member's profile photo. The member goes on while it
     * uploads; a failure is told in a message.
     */
    private void uploadPhoto() {
        try {
            photoUploadManager.upload(this, new PhotoUploadManager.PhotoUploadCallback() {
                @Override
                public void onUploaded(int mediaId) {
                    Log.v(TAG, "Registration photo uploaded: " + mediaId);
                }

                @Override
                public void onError() {
                    getDialogHelper().showBlackMessage(getString(R.string.registration_photo_upload_failed), 3000);
                }
            }, true);
        } catch (RuntimeException e) {
            getLogService().reportException(e, null);
            getDialogHelper().showBlackMessage(getString(R.string.registration_photo_upload_failed), 3000);
        }
    }

    /**
     * Opens home as a new task. Home shows the upgrade offer next, or search when the member
     * skipped it on the benefits step.
     */
    private void finishRegistration() {
        Intent intent = new Intent(this, HomeActivity.class);
        // Exactly one of the two extras is set, and home reads it to choose the next screen.
        if (flags.contains(RegistrationActionFlags.SkipUpgrade)) {
            intent.putExtra("NewRegistrationSearch", true);
        } else {
            intent.putExtra("NewRegistrationUpgrade", true);
        }
        // NEW_TASK with CLEAR_TASK drops registration and anything under it, so Back from home
        // cannot return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        getIntentHandler().navigate(intent, null);
        finish();
    }
}
