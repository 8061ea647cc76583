/*
 * Turns a SiteNotification into a styled Snackbar: the stock text is hidden and a custom layout,
 * chosen by notification type, is inserted with the sender's message and picture. Text and image
 * depend on the last known profile, since free members see neither sender names on flirts and
 * messages nor sender photos. A tap on the bar dismisses it, removes the notification from
 * InAppNotificationQueue and runs the caller's action, such as one built by
 * NotificationActionFactory.
 */
package com.pm.android.utils;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peoplemedia.ldsplanet.R;
import com.pm.android.notifications.InAppNotificationQueue;
import com.pm.android.notifications.SiteNotification;
import com.pm.android.session.LastKnownProfile;
import com.pm.android.ui.helpers.ImageLoader;
import com.pm.model.member.MemberStatus;
import com.pm.model.profile.Gender;
import com.pm.model.profile.MemberProfile;
import com.squareup.picasso.Callback;

public class NotificationSnackbar {
    public static Snackbar createSnackbar(Context context, View parentView, final SiteNotification notification, final NotificationAction action) {
        Snackbar builtSnackbar = null;

        // A null among these returns null; the profile has no such check, so it must be non-null
        // for the text and image steps below.
        if (context != null && parentView != null && notification != null) {
            final MemberProfile profile = LastKnownProfile.getInstance().getProfile();
            SiteNotification.NotificationMember sender = notification.getSender();
            // The zero duration given here is replaced by 4,000 ms below.
            final Snackbar snackbar = Snackbar.make(parentView, "", 0);

            // Base snackbar layout restyled with our custom background
            final Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
            snackbarLayout.setBackgroundColor(context.getResources().getColor(R.color.theme_cta_primary));
            final TextView textView = ((TextView) snackbarLayout.findViewById(R.id.snackbar_text));
            // INVISIBLE rather than GONE keeps the stock text view's space in the layout.
            textView.setVisibility(View.INVISIBLE);
            final View notificationView = LayoutInflater.from(context).inflate(getLayoutResource(notification), null);

            snackbarLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    notificationView.setOnClickListener(null);
                    snackbar.dismiss();
                    InAppNotificationQueue.getInstance().dequeueNotification(notification);
                    // A null action still dismisses and dequeues; only the launch is skipped.
                    if (action != null) {
                        action.execute();
                    }
                }
            });

            TextView notificationText = (TextView) notificationView.findViewById(R.id.sb_notification_text);
            notificationText.setText(buildMessageText(notification, profile));
            notificationText.setMaxLines(2);

            // load/display sender image
            ImageView senderImage = (ImageView) notificationView.findViewById(R.id.sb_notification_image);
            // show() is called only from this image callback, on success and error alike; with no
            // image view or sender, or when a placeholder is set, this method returns the Snackbar
            // unshown.
            if (senderImage != null && sender != null) {
                loadSenderImage(sender, profile, senderImage, new Callback() {
                    @Override
                    public void onSuccess() {
                        snackbar.show();
                    }

                    @Override
                    public void onError() {
                        snackbar.show();
                    }
                });
            }

            // Index 0 puts the custom view ahead of the hidden stock text inside the bar.
            snackbarLayout.addView(notificationView, 0);
            snackbar.setDuration(4000);
            builtSnackbar = snackbar;
        }

        return builtSnackbar;
    }

    private static String buildMessageText(SiteNotification notification, final MemberProfile profile) {
        String messageText = "";

        // profile is read last, so it is only touched once the type, sender and username checks
        // pass.
        boolean shouldUsername = (notification.getType() == SiteNotification.NotificationType.Flirt
                || notification.getType() == SiteNotification.NotificationType.BirthdayFlirt
                || notification.getType() == SiteNotification.NotificationType.Message)
                && notification.getSender() != null
                && !TextUtils.isEmpty(notification.getSender().Username)
                && profile.getMemberStatus() != MemberStatus.Free;

        // Profile views prefix the name whatever the member status; for example, sender alex with
        // text "Viewed your profile" gives "alex viewed your profile".
        boolean isViewProfile = notification.getType() == SiteNotification.NotificationType.ViewProfile
                && notification.getSender() != null
                && !TextUtils.isEmpty(notification.getSender().Username);

        if (shouldUsername) {
            messageText = notification.getSender().Username + " " + notification.getText().toLowerCase();
        } else {
            if (isViewProfile) {
                messageText = notification.getSender().Username + " " + notification.getText().toLowerCase();
            } else {
                messageText = notification.getText();
            }
        }

        return messageText;
    }

    private static void loadSenderImage(
            final SiteNotification.NotificationMember sender,
            MemberProfile profile,
            final ImageView senderImage,
            Callback callback) {

        // free members only get a placeholder image
        if (profile.getMemberStatus() == MemberStatus.Free) {
            senderImage.setImageResource(getPlaceholderResource(sender.Gender));
        } else {    // not a free member
            // A paid member's sender with neither photo URL nor gender keeps the layout's own
            // image, and the callback is never invoked.
            if (!TextUtils.isEmpty(sender.PhotoUrl)) {
                ImageLoader.load(senderImage, sender.PhotoUrl, callback);
            } else if (!TextUtils.isEmpty(sender.Gender)) {
                senderImage.setImageResource(getPlaceholderResource(sender.Gender));
            }
        }
    }

    /**
     * Anything other than the exact name Female, a missing gender included, falls back to the male
     * placeholder.
     */
    private static int getPlaceholderResource(String gender) {
        return Gender.Female.name().equals(gender)
                ? R.drawable.no_photo_f
                : R.drawable.no_photo_m;
    }

    /**
     * Other layouts may lack sb_notification_image, in which case findViewById returns null and
     * image loading is skipped.
     */
    private static int getLayoutResource(SiteNotification notification) {
        if (notification.getType() == SiteNotification.NotificationType.Flirt
                || notification.getType() == SiteNotification.NotificationType.BirthdayFlirt
                || notification.getType() == SiteNotification.NotificationType.ViewProfile
                || notification.getType() == SiteNotification.NotificationType.Message) {
            return R.layout.snackbar_notification_profile;
        } else {
            return R.layout.snackbar_notification;
        }
    }

}
