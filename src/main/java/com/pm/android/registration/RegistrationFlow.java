package com.pm.android.registration;

import java.util.List;

/**
 * The registration host as its steps see it: it keeps the answers and moves the member on to the
 * next step.
 */
public interface RegistrationFlow {

    /** The stored answer, or null when the member has not given it yet. */
    String getResponse(RegistrationResponseType type);

    /**
     * Stores the answer under its type and replaces any earlier one; RegistrationActivity treats
     * null as removing it.
     */
    void setResponse(RegistrationResponseType type, String value);

    /**
     * Ends the current step and shows the next one; the flags (may be null) leave out later steps.
     */
    void nextStep(List<RegistrationActionFlags> flags);

    /** Leaves registration for the sign-in screen. */
    void showSignIn();

    /** Drops the answers and starts again from the first step. */
    void restartRegistration();
}
