/*
 * Shows a folder's interactions as rows in a RecyclerView, followed by one extra footer row that
 * is either a progress spinner or an end-of-results row, depending on the loading flag. setData
 * supplies the list, the folder name and the read-confirmation setting, then refreshes everything.
 * Each row's icon, new-indicator, photo and background are chosen from the interaction's type,
 * read state and highlight, and from the folder. Tapping the photo opens the member's profile.
 * Tapping the row marks the interaction read in the list and hands its id, mapped folder and
 * profile to the InboxManager to show the message.
 */
package com.pm.android.inbox;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peoplemedia.ldsplanet.R;
import com.pm.android.fonticonlib.pm_bold.PmBoldFontIcons;
import com.pm.android.profile.ProfileActivity;
import com.pm.android.ui.helpers.IconDrawableFactory;
import com.pm.android.ui.helpers.ImageLoader;
import com.pm.android.ui.helpers.MediaUtils;
import com.pm.android.utils.DateFormatter;
import com.pm.model.interaction.Interaction;
import com.pm.model.interaction.MessageFolder;
import com.pm.model.profile.Gender;
import com.pm.model.profile.MemberProfile;

import java.util.List;

public class InboxAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Footer state: when true the footer row uses the progress layout, otherwise the
     * end-of-results layout.
     */
    private boolean loading;
    private boolean loaded;

    private Context context;
    private boolean readConfirmation;
    private String folder;
    /**
     * Null until setData runs; getItemCount reports zero rows meanwhile, so no binding or type
     * lookup reads it before then.
     */
    private List<Interaction> interactions;
    private InboxManager openListener;

    public InboxAdapter(Context context, boolean readConfirmation, String folder, InboxManager listener) {
        this.context = context;
        this.readConfirmation = readConfirmation;
        this.folder = folder;
        this.openListener = listener;

        loading = false;
        loaded = false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;

        // viewType values come from getItemViewType: 1 is the progress footer, 2 the
        // end-of-results footer, and 0 (the default branch) an interaction row.
        switch (viewType) {
            case 1: // loading progress
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.listitem_progress, parent, false);
                holder = new ProgressViewHolder(view);
                break;

            case 2:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.listitem_resultsend, parent, false);
                holder = new ResultSendViewHolder(view);
                break;

            default:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.listitem_inbox, parent, false);
                holder = new InteractionViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Any position past the last interaction is the footer; with 3 interactions, positions 0
        // to 2 are rows and position 3 is the footer.
        if (position > (interactions.size() - 1)) {
            return loading ? 1 : 2;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders have nothing to bind, so only interaction rows get past this check.
        if (holder instanceof InteractionViewHolder) {
            InteractionViewHolder interactionHolder = (InteractionViewHolder)holder;
            final Interaction interaction = interactions.get(position);

            if (interaction != null) {
                final MemberProfile profile = interaction.getOtherMemberProfile();

                IconDrawableFactory factory = new IconDrawableFactory();

                Drawable icon;
                // Starts from the plain message icon, which the switch below replaces according to
                // the interaction type.
                int color = context.getResources().getColor(R.color.text_dark);
                icon = factory.createDrawable(context,
                        PmBoldFontIcons.pmb_message_complex.key(),
                        color, 0);

                switch (interaction.getType()) {
                    case Flirt:
                        icon = factory.createDrawable(context,
                                PmBoldFontIcons.pmb_flirts.key(),
                                color, 0);
                        break;
                    case PhotoLike:
                        icon = factory.createDrawable(context,
                                PmBoldFontIcons.pmb_like.key(),
                                color, 0);
                        break;
                    default:
                        // In the Sent folder without read confirmation, sent messages keep the
                        // plain icon whatever their read flag; otherwise a read message gets the
                        // opened-mail icon and an unread one the plain icon.
                        if (folder.equals("Sent") && !readConfirmation) {
                            icon = factory.createDrawable(context,
                                    PmBoldFontIcons.pmb_message_complex.key(),
                                    color, 0);
                        } else {
                            if (interaction.getRead()) {
                                icon = factory.createDrawable(context,
                                        PmBoldFontIcons.pmb_mail_read.key(),
                                        color, 0);
                            } else {
                                icon = factory.createDrawable(context,
                                        PmBoldFontIcons.pmb_message_complex.key(),
                                        color, 0);
                            }
                        }
                        break;
                }

                interactionHolder.username.setText(profile.getUsername());
                // Listeners are set again on every bind because holders are recycled across
                // interactions; each lambda captures this position's profile and interaction.
                interactionHolder.photo.setOnClickListener(view -> {
                    openProfile(profile.getEncodedMemberId());
                });
                interactionHolder.container.setOnClickListener(view -> {
                    // getRead() is evaluated at click time, before openMessage marks the item
                    // read, so it passes whether the message had already been opened.
                    openMessage(view, interaction.getId(), profile, interaction.getRead());
                });

                String date = DateFormatter.format(interaction.getSentDate());

                interactionHolder.receivedDate.setText(date);
                interactionHolder.subject.setText(interaction.getSubject());
                // Both branches set the visibility, so a recycled row never keeps the previous
                // interaction's indicator; in these four folders it is always hidden, elsewhere it
                // shows only for unread items.
                if ("Sent".equalsIgnoreCase(folder) || "Drafts".equalsIgnoreCase(folder)
                        || "Deleted".equalsIgnoreCase(folder) || "Trash".equalsIgnoreCase(folder)) {
                    interactionHolder.newIndicator.setVisibility(View.INVISIBLE);
                } else {
                    interactionHolder.newIndicator.setVisibility(
                            interaction.getRead() ? View.INVISIBLE : View.VISIBLE);
                }

                interactionHolder.icon.setImageDrawable(icon);

                // The gender placeholder is set first so that a recycled row without a usable
                // photo doesn't keep the previous member's image; a loaded thumb replaces it
                // below.
                interactionHolder.photo.setImageResource(profile.getGender() == Gender.Female ?
                        R.drawable.no_photo_f : R.drawable.no_photo_m);

                // parse the primary thumb for the other member and set it as photo
                if (profile.getPrimaryPhoto() != null 
                        && !profile.getPrimaryPhoto().getIsMissingPhoto() 
                        && !TextUtils.isEmpty(profile.getPrimaryPhoto().getThumb())) {
                    
                    String photoUrl = MediaUtils.buildProtocolUrl(
                        profile.getPrimaryPhoto().getRootUrl(),
                        profile.getPrimaryPhoto().getThumb());
                    
                    ImageLoader.load(interactionHolder.photo, photoUrl);
                }

                // Both branches set a background, so a recycled row loses an earlier highlight.
                if (interaction.getHighlight()) {
                    interactionHolder.container.setBackground(context
                            .getResources().getDrawable(
                                    R.drawable.list_item_inbox_highlighted_selector));
                } else {
                    interactionHolder.container.setBackground(context
                            .getResources().getDrawable(
                                    R.drawable.list_item_selector));
                }
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, not interaction ids, so they change when the list order changes.
        return position;
    }

    @Override
    public int getItemCount() {
        // The +1 is the footer row, e.g. 3 interactions give 4 rows; a null list gives no rows at
        // all, not even the footer.
        return interactions != null ? interactions.size() + 1 : 0;
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {

        public ProgressViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ResultSendViewHolder extends RecyclerView.ViewHolder {

        public ResultSendViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up the row views once per holder, so binding doesn't search the view tree each time.
     */
    public static class InteractionViewHolder extends RecyclerView.ViewHolder {

        public TextView newIndicator;
        public TextView username;
        public TextView receivedDate;
        public TextView subject;
        public ImageView icon;
        public ImageView photo;
        public LinearLayout container;

        public InteractionViewHolder(View view) {
            super(view);

            newIndicator = (TextView) view
                    .findViewById(R.id.list_inbox_text_newindicator);
            username = (TextView) view
                    .findViewById(R.id.list_inbox_text_username);
            receivedDate = (TextView) view
                    .findViewById(R.id.list_inbox_text_recieved_date);
            subject = (TextView) view
                    .findViewById(R.id.list_inbox_text_subject);
            icon = (ImageView) view.findViewById(R.id.list_inbox_text_icon);
            photo = (ImageView) view
                    .findViewById(R.id.list_inbox_image_profile);
            container = (LinearLayout) view
                    .findViewById(R.id.list_inbox_message_container);
        }
    }

    private void openProfile(String id) {
        context.startActivity(ProfileActivity.Companion.createIntent(context, id));
    }

    private void openMessage(View view, long id, MemberProfile profile, boolean previouslyOpened) {
        // Hides the indicator on the tapped row at once, without waiting for a rebind.
        view.findViewById(R.id.list_inbox_text_newindicator).setVisibility(View.INVISIBLE);

        Interaction opened = null;
        // Marks the stored interaction read so the indicator and icon stay correct when the row is
        // bound again; if ids repeat, the last match is the one marked.
        for (Interaction i : interactions) {
            if (i.getId() == id)
                opened = i;
        }
        if (opened != null) {
            opened.setRead(true);
        }

        MessageFolder messageFolder;

        // Maps the adapter's folder name to the MessageFolder used for the detail view: Flirts and
        // Likes open from Inbox, Saved from Drafts, Deleted from Trash, and any unlisted name
        // falls back to Inbox.
        switch (folder) {
            case "Messages":
                messageFolder = MessageFolder.Messages;
                break;
            case "Flirts":
                messageFolder = MessageFolder.Inbox;
                break;
            case "Likes":
                messageFolder = MessageFolder.Inbox;
                break;
            case "Saved":
                messageFolder = MessageFolder.Drafts;
                break;
            case "Deleted":
                messageFolder = MessageFolder.Trash;
                break;
            case "Sent":
                messageFolder = MessageFolder.Sent;
                break;
            case "Inbox":
            default:
                messageFolder = MessageFolder.Inbox;
                break;
        }

        openListener.showMessageDetail(id, messageFolder, profile, previouslyOpened);
    }

    /**
     * Keeps the caller's list object itself, whose elements openMessage later marks read;
     * notifyDataSetChanged makes every row and the footer bind again.
     */
    public void setData(List<Interaction> data, boolean readConfirmation, String folder) {
        this.interactions = data;
        this.folder = folder;
        this.readConfirmation = readConfirmation;

        loaded = true;

        this.notifyDataSetChanged();
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Only stores the flag; getItemViewType reads it to choose the footer's layout when that row
     * is next bound.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
