/*
 * Decides whether to show a promotion as a local notification, based on the promotions API.
 * Offline, no request is made and true is emitted. Online, the response is checked: a successful
 * reply that asks for a notification and carries a promotion is dispatched, unless its code
 * matches the one last stored. Any other reply cancels a promotion notification that may already
 * be shown. Each handled response leads to a single true value.
 */
package com.pm.android.notifications.local;

import android.content.Context;

import com.pm.android.core.tracking.KeyValueStore;
import com.pm.android.di.Ioc;
import com.pm.android.networklib.core.NetworkState;
import com.pm.android.notifications.DeviceNotificationBroker;
import com.pm.android.notifications.PeopleMediaNotificationManager;
import com.pm.android.notifications.SiteNotification;
import com.pm.data.ApiClient;
import com.pm.data.ApiResponse;
import com.pm.data.request.GetPromotionsRequest;
import com.pm.model.upgrade.GetPromotionsResponse;
import com.pm.model.upgrade.Promotion;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

/**
 * Generates a promotion notification (if one is available)
 */
public class PromotionLocalNotification implements LocalNotification {
    private static final String KEY_LAST_KNOWN_PROMO = "lastKnownPromo";

    private Context mContext;

    public PromotionLocalNotification(Context context) {
        mContext = context;
    }

    @Override
    public Observable<Boolean> createNotification() {
        Observable<Boolean> observable;

        if (!NetworkState.isOffline()) {
            observable = ApiClient.getInstance().execute(new GetPromotionsRequest())
                .flatMap(response -> generateNotification(response));
        } else {
            observable = Observable.just(true);
        }

        return observable;
    }

    private Observable<Boolean> generateNotification(ApiResponse<GetPromotionsResponse> response) {
        // If the response fails, sets showNotification to false, or has no promotion, the code
        // takes the cancel branch below.
        if (response.isSuccessful() && response.getData().showNotification() && response.getData().getPromotion() != null) {

            // First, check to see if we have shown this promotion yet
            Promotion promotion = response.getData().getPromotion();
            String lastPromo =  Ioc.getInstance().get(KeyValueStore.class).get(KEY_LAST_KNOWN_PROMO, (String) null);
            // For example, a stored code of "A" and a new code of "B" dispatch the promotion. If
            // both codes are "A", nothing is dispatched and nothing is cancelled.
            if (lastPromo == null || !lastPromo.equals(promotion.getCode())) {
                SiteNotification note = new SiteNotification();
                note.setText(promotion.getText());
                note.setType(SiteNotification.NotificationType.PROMOTION);

                Map<String, Object> payload = new HashMap<String, Object>();
                // The promotion is keyed by its simple class name in the payload.
                payload.put(Promotion.class.getSimpleName(), promotion);

                note.setPayload(payload);

                DeviceNotificationBroker.dispatch(mContext, note);
                // Save off the known promo so we don't show it again
                Ioc.getInstance().get(KeyValueStore.class).setString(KEY_LAST_KNOWN_PROMO, promotion.getCode(), promotion.getExpiration().getTime());
            }

        } else {
            // Don't show a promotion at all.  cancel out the promo if it's already on screen
            PeopleMediaNotificationManager.getInstance().cancel(PeopleMediaNotificationManager.PROMO_NOTIFICATION_ID);
        }

        return Observable.just(true);
    }
}
