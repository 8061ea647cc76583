/*
 * Signs the member in with name and password, then loads their full profile before leaving the
 * screen. signIn runs the login request and, only once that succeeds, the self-profile request on
 * an IO thread. It handles the result on the main thread under a disposable the activity tracks. A
 * usable profile is saved to LastKnownProfile, which onSignedIn then reads for the account id
 * before telling the registered callbacks and navigating on. Any refusal turns the button back on
 * and shows a message.
 */
package com.pm.android.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.peoplemedia.ldsplanet.R;
import com.pm.android.PeopleMediaActivity;
import com.pm.android.PeopleMediaApplication;
import com.pm.android.core.nav.RequiresUserLevel;
import com.pm.android.core.tracking.ActivityCallbackRegistry;
import com.pm.android.core.tracking.AppMetrics;
import com.pm.android.di.Ioc;
import com.pm.android.fragments.DevOverrideFragment;
import com.pm.android.home.HomeActivity;
import com.pm.android.networklib.core.auth.AuthException;
import com.pm.android.networklib.core.auth.LoginRequest;
import com.pm.android.registration.RegistrationActivity;
import com.pm.android.session.LastKnownProfile;
import com.pm.data.ApiClient;
import com.pm.data.request.SelfProfileDetailRequest;
import com.pm.model.profile.ProfileDetailLevel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Sign-in: member name and password, signed in through the network layer; then the member's
 * profile is loaded and the screen named by "OriginalActivity" (else home) opens. New members go
 * to registration from here.
 */
@RequiresUserLevel(level = RequiresUserLevel.Level.Open)
public class LoginActivity extends PeopleMediaActivity {

    public static final String EXTRA_ORIGINAL_ACTIVITY = "OriginalActivity";

    private EditText usernameInput;
    private EditText passwordInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        usernameInput = findViewById(R.id.login_username);
        passwordInput = findViewById(R.id.login_password);
        findViewById(R.id.login_button).setOnClickListener(v -> signIn());
        findViewById(R.id.login_title).setOnLongClickListener(v -> showDevOverrides());
        findViewById(R.id.login_register).setOnClickListener(v -> {
            startActivity(new Intent(this, RegistrationActivity.class));
            finish();
        });
    }

    /**
     * The host is chosen here before signing in: a developer build edits it; another build only
     * shows it, and only while it is pointed at another host.
     */
    private boolean showDevOverrides() {
        PeopleMediaApplication app = PeopleMediaApplication.getInstance();
        // Dev overrides open only in a private build or the sandbox environment; the fragment's
        // flag is true only in the sandbox-only case.
        if (app.isPrivateBuild() || app.isSandboxEnv()) {
            DevOverrideFragment.newInstance(!app.isPrivateBuild()).show(getSupportFragmentManager(), "dev_overrides");
        }
        // The long press is consumed even when nothing is shown.
        return true;
    }

    private void signIn() {
        // Only the name is trimmed; the password is sent exactly as typed.
        String username = usernameInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            getDialogHelper().showMessage(getString(R.string.login_missing_fields));
            return;
        }
        // Disabled to stop a second submission; only showRefused turns it back on, since success
        // closes the screen.
        findViewById(R.id.login_button).setEnabled(false);
        // flatMap asks for the profile only after the login call emits, so a failed login reaches
        // the error handler without any profile request.
        addDisposable(ApiClient.getInstance().execute(new LoginRequest(username, password), true)
                .flatMap(response -> ApiClient.getInstance()
                        .getSelfProfile(new SelfProfileDetailRequest(ProfileDetailLevel.Everything), true))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // A successful response with no profile data still counts as a refusal and
                    // shows the server's message if it has one.
                    if (response.isSuccessful() && response.getData() != null && response.getData().getProfile() != null) {
                        LastKnownProfile.getInstance().save(response.getData().getProfile());
                        onSignedIn();
                    } else {
                        showRefused(response.getErrorMessage());
                    }
                }, error -> {
                    PeopleMediaApplication.getInstance().handleGlobalError(error);
                    // Every error goes to the global handler first; only an AuthException's
                    // message is shown, and other errors get the generic refusal text.
                    showRefused(error instanceof AuthException ? error.getMessage() : null);
                }));
    }

    private void onSignedIn() {
        LastKnownProfile profile = LastKnownProfile.getInstance();
        // Reads the profile saved just before in signIn, so that save must come first.
        Ioc.getInstance().get(AppMetrics.class).setAccountId(profile.getEncodedMemberId());
        Ioc.getInstance().get(ActivityCallbackRegistry.class).notifyAuthenticated();

        String original = getIntent().getStringExtra(EXTRA_ORIGINAL_ACTIVITY);
        Intent next = new Intent();
        // A missing extra, or one naming this screen itself, goes home instead, so sign-in never
        // opens another sign-in screen.
        if (original != null && !original.equals(getClass().getName())) {
            next.setClassName(this, original);
        } else {
            next.setClass(this, HomeActivity.class);
        }
        getIntentHandler().navigate(next, null);
        // Closed so that back doesn't return to the sign-in form.
        finish();
    }

    private void showRefused(String message) {
        findViewById(R.id.login_button).setEnabled(true);
        // A null or empty message is replaced by the generic login_refused text.
        getDialogHelper().showMessage(TextUtils.isEmpty(message) ? getString(R.string.login_refused) : message);
    }
}
