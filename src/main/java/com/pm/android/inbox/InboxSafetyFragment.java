/*
 * Shows the safety notice screen, filling its title, info and pledge texts with the site's domain
 * string, and offers two buttons. Either button records acknowledgement with the server through
 * SafetyRepository and tells the host activity via Listener.onSafetyAccepted; the second also
 * opens the dating-tips page. The host must implement Listener, which onActivityCreated checks,
 * and the reference is dropped in onDestroy.
 */
package com.pm.android.inbox;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peoplemedia.ldsplanet.R;
import com.pm.android.PeopleMediaFragment;
import com.pm.android.core.ResourceUtils;

public class InboxSafetyFragment extends PeopleMediaFragment {

    private static final String TAG = InboxSafetyFragment.class.getSimpleName();

    private InboxSafetyFragment.Listener listener;

    public static InboxSafetyFragment newInstance() {
        return new InboxSafetyFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inbox_safety, container, false);

        TextView title = view.findViewById(R.id.title);
        // Each of these string resources takes the domain string as its format argument.
        title.setText(getString(R.string.inbox_safety_title, getString(R.string.domain)));
        TextView safetyInfo = view.findViewById(R.id.safetyInfo);
        safetyInfo.setText(getString(R.string.inbox_safety_info, getString(R.string.domain)));
        TextView safetyPledge = view.findViewById(R.id.safetyPledge);
        safetyPledge.setText(getString(R.string.inbox_safety_pledge, getString(R.string.domain)));

        View accept = view.findViewById(R.id.accept);
        accept.setOnClickListener(v -> onAcceptClicked());

        View acceptMore = view.findViewById(R.id.accept_more);
        acceptMore.setOnClickListener(v -> onAcceptMoreClicked());

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        listener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Fails as soon as the activity exists, rather than silently doing nothing on the first
        // button press.
        if (!(getActivity() instanceof InboxSafetyFragment.Listener)) {
            throw new RuntimeException("Activity must implement InboxSafetyFragment.Listener");
        }

        listener = (InboxSafetyFragment.Listener)getActivity();
    }

    private void onAcceptClicked() {
        SafetyRepository.acknowledgeSafety();

        // listener is null before onActivityCreated and after onDestroy, so the callback is
        // skipped then while the server call still goes out.
        if (listener != null) {
            listener.onSafetyAccepted();
        }
    }

    private void onAcceptMoreClicked() {
        // Acknowledges first, so opening the tips also counts as accepting.
        onAcceptClicked();

        String url = ResourceUtils.getString(getContext(), R.string.url_dating_tips);
        // ACTION_VIEW hands the URL to whichever installed app handles it.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Override
    public String getScreenName() {
        return TAG;
    }

    public interface Listener {
        public void onSafetyAccepted();
    }
}
