/*
 * Describes an alternate server setup, with a host, a site id and media and secondary hosts, and
 * switches the app to it. forDefinition builds the presets, toNetworkConfig turns one into a
 * network library config, and apply installs it in the AppCache, the DeleteConfirmKey store under
 * TAG and the shared NetworkState, or clears all three when given null.
 */
package com.pm.android.core.data;

import android.content.Context;

import com.peoplemedia.ldsplanet.R;
import com.pm.android.core.config.AppSession;
import com.pm.android.core.tracking.AppCache;
import com.pm.android.core.tracking.DeleteConfirmKey;
import com.pm.android.di.Ioc;
import com.pm.android.networklib.core.NetworkConfig;
import com.pm.android.networklib.core.NetworkConfigBuilder;
import com.pm.android.networklib.core.NetworkState;

public class DevOverride {

    /**
     * Selects the preset forDefinition builds: DEFAULT follows the brand's own domain, and each QA
     * entry uses a fixed set of addresses.
     */
    public enum DevOverrideDefinitions {
        DEFAULT,
        QA1,
        QA2,
        QA3
    }

    /**
     * Also used as the key for the override in the DeleteConfirmKey store.
     */
    public static final String TAG = DevOverride.class.getSimpleName();
    private String name;
    private String host;

    private int siteId;
    private String mediaHost;
    private String secondaryHost;
    private String uploadUrl;

    public DevOverride() {

    }

    /**
     * Passing null undoes an override: the cache entry and the stored key are removed and the
     * network config is set to null. A non-null override first clears the whole AppCache, so
     * nothing cached before the switch is kept, and is then stored and turned into the active
     * network config.
     */
    public static void apply(DevOverride newOverride) {
        AppCache appCache = Ioc.getInstance().get(AppCache.class);
        if (newOverride == null) {
            appCache.setDevOverride(null);
            Ioc.getInstance().get(DeleteConfirmKey.class).remove(TAG);
            NetworkState.getInstance().setNetworkConfig(null);
        } else {
            appCache.clear();
            appCache.setDevOverride(newOverride);
            Ioc.getInstance().get(DeleteConfirmKey.class).put(TAG, newOverride, 0);
            NetworkState.getInstance().setNetworkConfig(toNetworkConfig(newOverride));
        }
    }

    /**
     * Only the host and the site id come from the override; the media and secondary hosts are not
     * part of the config. Timeout, version, the cache duration of 7,200,000, the user agent and
     * the debug flag are fixed, and the user agent ends with a DEVELOPER OVERRIDES marker. A null
     * override gives null.
     */
    public static NetworkConfig toNetworkConfig(DevOverride override) {
        if (override == null) {
            return null;
        }
        return new NetworkConfigBuilder()
                .setHost(override.getHost())
                .setSiteId(override.getSiteId())
                .setTimeout(300)
                .setVersion("20200129_104241")
                .setCacheDuration(7200000L)
                .setUserAgent("Mozilla/5.0 (Linux; Android 6.0.1; Nexus 5 Build/MMB29Q; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 " +
                        "Chrome/49.0.2623.105 Mobile Safari/537.36 -- DEVELOPER OVERRIDES")
                .setDebugEnabled(true)
                .build();
    }

    /**
     * Always returns a new override; the instance made on the first line only serves to reach the
     * private factory methods. A null definition makes the switch throw a NullPointerException.
     */
    public static DevOverride forDefinition(Context context, DevOverrideDefinitions definition) {
        DevOverride override = new DevOverride();
        switch (definition) {
            case QA1:
                override = override.createQa1Override();
                break;
            case QA2:
                override = override.createQa2Override();
                break;
            case QA3:
                override = override.createQa3Override();
                break;
            case DEFAULT:
            default:
                override = override.createDefaultOverride(context);
                break;
        }
        return override;
    }

    /**
     * Each QA preset takes its site id from the current brand config and gives its hosts as bare
     * addresses.
     */
    private DevOverride createQa3Override() {
        DevOverride qa3 = new DevOverride();
        qa3.setName("QA3");
        qa3.setSiteId(AppSession.getInstance().getConfiguration().getBrandConfig().getSiteId());
        qa3.setHost("10.230.8.156");
        qa3.setMediaHost("10.223.98.87");
        qa3.setSecondaryHost("10.223.98.74");
        return qa3;
    }

    private DevOverride createQa2Override() {
        DevOverride qa2 = new DevOverride();
        qa2.setName("QA2");
        qa2.setSiteId(AppSession.getInstance().getConfiguration().getBrandConfig().getSiteId());
        qa2.setHost("10.230.8.155");
        qa2.setMediaHost("10.223.98.85");
        qa2.setSecondaryHost("10.223.98.73");
        return qa2;
    }

    private DevOverride createQa1Override() {
        DevOverride qa1 = new DevOverride();
        qa1.setName("QA1");
        qa1.setSiteId(AppSession.getInstance().getConfiguration().getBrandConfig().getSiteId());
        qa1.setHost("10.230.8.137");
        qa1.setMediaHost("10.223.98.83");
        qa1.setSecondaryHost("10.223.98.72");
        return qa1;
    }

    private DevOverride createDefaultOverride(Context context) {
        DevOverride devOverride = new DevOverride();
        devOverride.setSiteId(AppSession.getInstance().getConfiguration().getBrandConfig().getSiteId());
        devOverride.setHost("http://www." + AppSession.getInstance().getConfiguration().getBrandConfig().getDomain());
        devOverride.setMediaHost(context.getString(R.string.url_media_upload));
        return devOverride;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getSiteId() {
        return siteId;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }

    public String getMediaHost() {
        return mediaHost;
    }

    public void setMediaHost(String mediaHost) {
        this.mediaHost = mediaHost;
    }

    public void setSecondaryHost(String secondaryHost) {
        this.secondaryHost = secondaryHost;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }
}
