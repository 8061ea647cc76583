/*
 * Shows a developer dialog for choosing which server environment the app uses: three QA presets, a
 * custom entry with an editable host, site id and media host, and NONE for the defaults.
 * onCreateView calls readArguments, which runs initOverrides. That method reads the stored
 * DevOverride from AppCache, builds the option list and reapplies the stored override to
 * NetworkState. bindViews then fills the spinner and pre-selects the current choice. OK runs
 * saveOverride, which checks the custom fields, applies the choice with DevOverride.apply,
 * dismisses the dialog and opens LoginActivity. In read-only mode only the existing values are
 * shown.
 */
package com.pm.android.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.peoplemedia.ldsplanet.R;
import com.pm.android.PeopleMediaActivity;
import com.pm.android.core.data.DevOverride;
import com.pm.android.core.tracking.AppCache;
import com.pm.android.di.Ioc;
import com.pm.android.login.LoginActivity;
import com.pm.android.networklib.core.NetworkState;
import com.pm.android.ui.helpers.DialogHelper;

import java.util.ArrayList;

/**
 * Fragment for displaying the developer settings for available environments (overrides) and custom configurations.
 */
public class DevOverrideFragment extends DialogFragment {
    private Spinner overrideSpinner;
    private DialogHelper dialogHelper;
    /**
     * When true, the spinner, edit fields and OK button are hidden; it is set from the arguments.
     */
    private boolean isReadOnly;
    private ArrayAdapter overrideAdapter;
    /**
     * Follows the spinner; it is null when the chosen name matches no entry in overrides.
     */
    private DevOverride selectedOverride;
    /**
     * Built in initOverrides in spinner order: QA1, QA2, QA3, CUST, NONE.
     */
    private ArrayList<DevOverride> overrides;
    private EditText urlInput;
    private EditText siteIdInput;
    private EditText mediaUploadUrlInput;
    /**
     * AppCache from Ioc, which holds the stored DevOverride that initOverrides reads and rewrites.
     */
    private AppCache overrideStore;
    /**
     * The CUST entry, which is the same instance held in overrides; saveOverride writes the edited
     * fields into this object.
     */
    private DevOverride customOverride;
    private DevOverride defaultOverride;
    /**
     * The override stored when the dialog opened, or null; it decides the initial spinner
     * selection and the CUST starting values.
     */
    private DevOverride currentOverride;

    /**
     * Passing true gives a display-only dialog.
     */
    public static DevOverrideFragment newInstance(boolean isReadOnly) {
        DevOverrideFragment fragment = new DevOverrideFragment();
        Bundle args = new Bundle();
        args.putBoolean("isreadonly", isReadOnly);
        fragment.setArguments(args);

        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // readArguments also builds the override list that bindViews needs, so it must run first.
        readArguments();
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        View view = inflater.inflate(R.layout.dialog_dev_overrides, container, false);

        PeopleMediaActivity activity = getActivity() instanceof PeopleMediaActivity ? (PeopleMediaActivity)getActivity() : null;
        if (activity != null) {
            this.dialogHelper = activity.getDialogHelper();
        }

        bindViews(view);

        return view;
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            this.isReadOnly = args.getBoolean("isreadonly", false);
        }

        //Init the overrides
        initOverrides();
    }

    /**
     * Picks the override to store. With nothing selected the stored one is kept, NONE stores null,
     * and any other choice stores that entry. For CUST, each field holding more than one character
     * is parsed and written into the entry. An invalid field shows a message and returns without
     * saving or closing.
     */
    private void saveOverride() {
        //existing or nothing
        DevOverride chosen = overrideStore.getDevOverride();
        //check for user choosing NONE
        if (selectedOverride != null) {
            if (selectedOverride.getName().equals("NONE")) {
                chosen = null;
            } else {
                chosen = selectedOverride;
            }
            // Compares name references; when CUST is picked, the selected entry is the
            // customOverride instance itself, so both names are the same object.
            if (selectedOverride.getName() == customOverride.getName()) {
                //CHECK EACH FOR VALUES
                if (this.urlInput != null && this.urlInput.getText().toString().length() > 1) {
                    String url = this.urlInput.getText().toString();
                    try {
                        Uri uri = Uri.parse(url);
                        String host = uri.getAuthority();
                        // Text without a scheme, such as "qa.example.com", parses with no host.
                        if (host == null) {
                            if (dialogHelper != null) {
                                dialogHelper.showBlackMessage("Please enter a valid url.", 4000);
                            }
                            return;
                        }
                        chosen.setHost(host);
                    } catch (ParseException e) {
                        if (dialogHelper != null) {
                            dialogHelper.showBlackMessage("Please enter a valid url.", 4000);
                        }
                        return;
                    }
                }

                if (this.siteIdInput != null && this.siteIdInput.getText().toString().length() > 1) {
                    // Input is only read when longer than one character, so a one-digit site id is
                    // ignored; non-numeric text is refused like an invalid url.
                    try {
                        int siteId = Integer.parseInt(this.siteIdInput.getText().toString());
                        chosen.setSiteId(siteId);
                    } catch (NumberFormatException e) {
                        if (dialogHelper != null) {
                            dialogHelper.showBlackMessage("Please enter a valid site id.", 4000);
                        }
                        return;
                    }
                }
                //Media host
                if (this.mediaUploadUrlInput != null && this.mediaUploadUrlInput.getText().toString().length() > 1) {
                    // The media host is stored exactly as typed, with no URL check.
                    chosen.setMediaHost(this.mediaUploadUrlInput.getText().toString());
                }
            }
        }


        // chosen is null here when NONE was picked.
        DevOverride.apply(chosen);
        this.dismiss();

        // Opens LoginActivity through the host PeopleMediaActivity's intent handler once the new
        // override is applied.
        PeopleMediaActivity pma = (PeopleMediaActivity)getActivity();
        pma.getIntentHandler().navigate(new Intent(this.getActivity(), LoginActivity.class),null);
    }

    /* Bind our dialog views and handle clicks */
    private void bindViews(View view) {
        // Reads the stored override after initOverrides has written currentOverride back, to show
        // it in the "existing" labels.
        Ioc ioc = Ioc.getInstance();
        AppCache overrideStore = ioc.get(AppCache.class);
        //Check for existing override
        DevOverride existingOverride= overrideStore.getDevOverride();
        // With nothing stored, the existing labels keep the text from the layout.
        if (existingOverride != null) {
            ((TextView)view.findViewById(R.id.dialog_dev_overrides_url_existing)).setText(existingOverride.getHost());
            ((TextView)view.findViewById(R.id.dialog_dev_overrides_siteid_existing)).setText(Integer.toString(existingOverride.getSiteId()));
            ((TextView)view.findViewById(R.id.dialog_dev_overrides_mediauploadurl_existing)).setText(existingOverride.getMediaHost());
        }
        View cancelBtn = view.findViewById(R.id.dialog_dev_overrides_btn_cancel);
        View okButton = view.findViewById(R.id.dialog_dev_overrides_btn_ok);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DevOverrideFragment.this.dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DevOverrideFragment.this.saveOverride();
            }
        });

        this.urlInput = (EditText) view.findViewById(R.id.dialog_dev_overrides_url_new);
        this.siteIdInput = (EditText) view.findViewById(R.id.dialog_dev_overrides_siteid_new);
        this.mediaUploadUrlInput = (EditText) view.findViewById(R.id.dialog_dev_overrides_mediauploadurl_new);
        //hide the keyboard on done.
        TextView.OnEditorActionListener actionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                // Any editor action, not only Done, hides the keyboard and is reported as handled.
                hideKeyboard(v);
                return true;
            }
        };

        this.urlInput.setOnEditorActionListener(actionListener);
        this.siteIdInput.setOnEditorActionListener(actionListener);
        this.mediaUploadUrlInput.setOnEditorActionListener(actionListener);
        //Spinner setup
        ArrayList<String> overrideOptions = new ArrayList<>();
        // Spinner positions match indices in overrides because the options are built in the same
        // order.
        for (DevOverride item : overrides) {
            overrideOptions.add(item.getName());
        }
        this.overrideSpinner = (Spinner)view.findViewById(R.id.dialog_dev_overrides_spinner_overrides);
        this.overrideAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_caption_peoplemedia_dark, overrideOptions);
        this.overrideAdapter.setDropDownViewResource(R.layout.spinner_dropdown_peoplemedia_dark);
        this.overrideSpinner.setAdapter(this.overrideAdapter);
        this.overrideSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (DevOverrideFragment.this.overrideSpinner.getSelectedItem() != null) {
                    String choice = DevOverrideFragment.this.overrideSpinner.getSelectedItem().toString();
                    boolean selectedOverrideFound = false;
                    // A name matching more than one entry leaves the last match selected; no match
                    // clears the selection below.
                    for (DevOverride item : DevOverrideFragment.this.overrides) {
                        if (choice.equals(item.getName())) {
                            DevOverrideFragment.this.selectedOverride = item;
                            selectedOverrideFound = true;
                        }
                    }
                    if (!selectedOverrideFound) {
                        DevOverrideFragment.this.selectedOverride = null;
                    }
                    if (DevOverrideFragment.this.selectedOverride != null) {
                        //Disable custom overrides fields if not chosen
                        boolean isCustom = DevOverrideFragment.this.selectedOverride.getName() == DevOverrideFragment.this.customOverride.getName();
                        DevOverrideFragment.this.setFieldsEnabled(isCustom);
                        //Fill the fields with the selected items
                        DevOverrideFragment.this.fillFields(DevOverrideFragment.this.selectedOverride);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // With nothing stored, the spinner keeps its default first position, QA1.
        if (currentOverride != null) {
            int index;
            //if custom.
            if (this.currentOverride.getName() == this.customOverride.getName()
                    || TextUtils.isEmpty(this.currentOverride.getName())) {
                index = overrideOptions.indexOf(this.customOverride.getName());
                setFieldsEnabled(true);
            } else {
                //Must have chosen a preset.
                index = overrideOptions.indexOf(this.currentOverride.getName());
                setFieldsEnabled(false);
            }
            // The item-selected listener above then fills the fields for this entry.
            this.overrideSpinner.setSelection(index);
        }


        //Check for read only and hide controls if display only
        if (this.isReadOnly) {
            this.overrideSpinner.setVisibility(View.GONE);
            (view.findViewById(R.id.dialog_dev_overrides_selection_layout)).setVisibility(View.GONE);
            (view.findViewById(R.id.dialog_dev_overrides_url_new_layout)).setVisibility(View.GONE);
            (view.findViewById(R.id.dialog_dev_overrides_siteid_new_layout)).setVisibility(View.GONE);
            (view.findViewById(R.id.dialog_dev_overrides_mediauploadurl_new_layout)).setVisibility(View.GONE);
            (view.findViewById(R.id.dialog_dev_overrides_btn_divider)).setVisibility(View.GONE);
            okButton.setVisibility(View.GONE);
        }
    }

    /**
     * Uses getContext(), so it must run while the fragment is attached; a null manager is skipped.
     */
    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    /**
     * Copies the entry's three values into the edit fields, and saveOverride reads them back; a
     * site id of 12 is shown as "12".
     */
    private void fillFields(DevOverride selectedOverride) {
        this.urlInput.setText(selectedOverride.getHost());
        this.siteIdInput.setText(Integer.toString(selectedOverride.getSiteId()));
        this.mediaUploadUrlInput.setText(selectedOverride.getMediaHost());
    }

    /**
     * Only CUST enables these fields, so typed values are saved only for the custom entry.
     */
    private void setFieldsEnabled(boolean enabled) {
        this.urlInput.setEnabled(enabled);
        this.siteIdInput.setEnabled(enabled);
        this.mediaUploadUrlInput.setEnabled(enabled);
    }


    //Load the DevOverrides into local objects
    private void initOverrides() {
        Ioc ioc = Ioc.getInstance();
        overrideStore = ioc.get(AppCache.class);

        //Get existing override
        if (overrideStore.getDevOverride() != null) {
            this.currentOverride = this.overrideStore.getDevOverride();
        }
        //Disable override to force defaults
        this.overrideStore.setDevOverride(null);
        //Clear the network override
        NetworkState.getInstance().setNetworkConfig(null);

        //Load the default config.
        this.defaultOverride = DevOverride.forDefinition(getContext(), DevOverride.DevOverrideDefinitions.DEFAULT);

        //Set and apply the current override.
        // With no stored override none is stored, and the network keeps its default config.
        overrideStore.setDevOverride(this.currentOverride);
        //Apply to the network immediately.
        NetworkState.getInstance().setNetworkConfig(DevOverride.toNetworkConfig(this.currentOverride));

        //Set up the form.
        DevOverride formOverride = this.currentOverride;
        // The custom entry starts from the stored values only when the stored override is CUST;
        // otherwise it copies the default config.
        if (this.currentOverride == null || !"CUST".equals(this.currentOverride.getName())) {
            formOverride = this.defaultOverride;
        }

        //Custom config
        this.customOverride = new DevOverride();
        this.customOverride.setName("CUST");
        this.customOverride.setSiteId(formOverride.getSiteId());
        this.customOverride.setHost(formOverride.getHost());
        this.customOverride.setMediaHost(formOverride.getMediaHost());

        //Presets
        this.overrides = new ArrayList<>();
        //QA1
        this.overrides.add(DevOverride.forDefinition(getContext(), DevOverride.DevOverrideDefinitions.QA1));
        //QA2
        this.overrides.add(DevOverride.forDefinition(getContext(), DevOverride.DevOverrideDefinitions.QA2));
        //QA3
        this.overrides.add(DevOverride.forDefinition(getContext(), DevOverride.DevOverrideDefinitions.QA3));
        //Custom
        this.overrides.add(this.customOverride);


        //None override (clear, use defaults)
        DevOverride none = new DevOverride();
        // NONE carries the default values so fillFields shows them when it is picked; saveOverride
        // still stores null for it.
        none.setName("NONE");
        none.setSiteId(this.defaultOverride.getSiteId());
        none.setHost(this.defaultOverride.getHost());
        none.setMediaHost(this.defaultOverride.getMediaHost());
        this.overrides.add(none);


    }



}
