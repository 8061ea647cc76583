/*
 * Wraps each request in a deferred Observable that first tries the DataCache. On a miss it posts
 * the request's JSON to the configured host, with key, version, site, agent and bearer-token
 * headers, and turns the JSON envelope into an ApiResponse. The singleton keeps state across
 * calls: the cache and NetworkModule set by init, and an OkHttpClient built lazily and rebuilt
 * whenever NetworkState holds a different NetworkConfig object. Each successful envelope can also
 * replace the auth token and visitor id kept in NetworkState. The typed methods only fix the
 * request and answer types before delegating to execute.
 */
package com.pm.data;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pm.android.PeopleMediaApplication;
import com.pm.android.analytics.VisitorIdTracker;
import com.pm.android.networklib.UpdateRequiredException;
import com.pm.android.networklib.core.NetworkConfig;
import com.pm.android.networklib.core.NetworkModule;
import com.pm.android.networklib.core.NetworkState;
import com.pm.android.networklib.core.auth.AuthException;
import com.pm.android.networklib.core.auth.deserializer.GsonUtil;
import com.pm.model.core.PublicItem;
import com.pm.data.request.AbTestRequest;
import com.pm.data.request.BlockMemberRequest;
import com.pm.data.request.DeleteMessageRequest;
import com.pm.data.request.GetInteractionsRequest;
import com.pm.data.request.GetPromotionsRequest;
import com.pm.data.request.GetUpgradePackagesRequest;
import com.pm.data.request.LogUpgradeImpressionRequest;
import com.pm.data.request.MemberCountsRequest;
import com.pm.data.request.MessageSummaryRequest;
import com.pm.data.request.ProfileRequest;
import com.pm.data.request.ReportConcernRequest;
import com.pm.data.request.SelfProfileDetailRequest;
import com.pm.data.request.SendCommunicationRequest;
import com.pm.data.request.SendMessageRequest;
import com.pm.data.request.ShowSurveyRequest;
import com.pm.data.request.SurveyAnswerRequest;
import com.pm.data.request.SystemNotificationAcceptanceRequest;
import com.pm.data.request.SystemNotificationsRequest;
import com.pm.data.request.UpdateProfileDetailRequest;
import com.pm.data.request.UpgradeMemberRequest;
import com.pm.data.request.ValidateBillingRequest;
import com.pm.model.communication.SendCommunicationResponse;
import com.pm.model.interaction.DeleteMessageResponse;
import com.pm.model.interaction.GetInteractionsResponse;
import com.pm.model.interaction.MessageSummaryResponse;
import com.pm.model.member.MemberCountsResponse;
import com.pm.model.notifications.SystemNotificationsResponse;
import com.pm.model.profile.BlockMemberResponse;
import com.pm.model.profile.ProfileDetailResponse;
import com.pm.model.profile.SelfProfileDetailResponse;
import com.pm.model.profile.UpdateProfileDetailResponse;
import com.pm.model.survey.ShowSurveyResponse;
import com.pm.model.test.AbTestResponse;
import com.pm.model.upgrade.GetPromotionsResponse;
import com.pm.model.upgrade.GetUpgradePackagesResponse;
import com.pm.model.upgrade.LogUpgradeImpressionResponse;
import com.pm.model.upgrade.UpgradeMemberResponse;

import java.io.IOException;

import io.reactivex.Observable;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the app's requests to the API host of the network config, as JSON through the app's Gson,
 * and answers with an ApiResponse. Cacheable answers come from the DataCache unless forced. A
 * refused token ends in AuthException (and signs the member out), an answer that the app must
 * be updated in UpdateRequiredException; both, and failures to reach the host, go to the
 * subscriber's onError.
 */
public class ApiClient {

    /**
     * HTTP status codes that call turns into AuthException and UpdateRequiredException instead of
     * a plain IOException.
     */
    static final int HTTP_UNAUTHORIZED = 401;
    static final int HTTP_UPGRADE_REQUIRED = 426;

    /**
     * Created eagerly, so getInstance never returns null, even before init.
     */
    private static final ApiClient INSTANCE = new ApiClient();

    /**
     * Default module used to build the client until init swaps in another.
     */
    private NetworkModule networkModule = new NetworkModule();
    /**
     * Null until init; while null, execute neither reads nor stores cached answers.
     */
    private DataCache dataCache;
    /**
     * Built on first use by client(); init resets it to null.
     */
    private OkHttpClient client;
    /**
     * The config the current client was built for, compared by reference in client().
     */
    private NetworkConfig clientConfig;

    private ApiClient() {
    }

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    /**
     * Clearing the client makes the next request build one from the new module instead of reusing
     * one from the old.
     */
    public synchronized void init(NetworkModule networkModule, DataCache dataCache) {
        this.networkModule = networkModule;
        this.dataCache = dataCache;
        this.client = null;
    }

    public <T extends PublicItem> Observable<ApiResponse<T>> execute(DataRequest<T> request) {
        return execute(request, false);
    }

    /**
     * @param forceRefresh true skips the cached answer and refreshes it
     */
    public <T extends PublicItem> Observable<ApiResponse<T>> execute(final DataRequest<T> request, final boolean forceRefresh) {
        // Nothing runs until subscription; an IOException, AuthException or
        // UpdateRequiredException thrown inside the callable reaches the subscriber's onError.
        return Observable.fromCallable(() -> {
            // Read once, so load and store in this call use the same cache even if init runs
            // meanwhile.
            DataCache cache = dataCache;
            if (!forceRefresh && cache != null) {
                T cached = cache.load(request);
                if (cached != null) {
                    // A cache hit is wrapped as a successful answer with no error message and no
                    // network call.
                    return new ApiResponse<>(true, null, cached);
                }
            }
            ApiResponse<T> response = call(request);
            // Only successful answers with data are cached. With forceRefresh the fresh data
            // replaces the stored entry, while a failed or empty answer leaves the old entry in
            // place.
            if (response.isSuccessful() && cache != null && response.getData() != null) {
                cache.store(request, response.getData());
            }
            return response;
        });
    }

    public Observable<ApiResponse<AbTestResponse>> getAbTests(AbTestRequest request) {
        return execute(request);
    }

    public Observable<ApiResponse<SendCommunicationResponse>> sendCommunication(SendCommunicationRequest request) {
        return execute(request);
    }

    public Observable<ApiResponse<UpdateProfileDetailResponse>> updateProfileDetail(UpdateProfileDetailRequest request) {
        return execute(request);
    }

    public Observable<ApiResponse<GetInteractionsResponse>> getInteractions(GetInteractionsRequest request) {
        return execute(request);
    }

    /**
     * Callers choose per call whether the cached counts may be used.
     */
    public Observable<ApiResponse<MemberCountsResponse>> getMemberCounts(MemberCountsRequest request, boolean forceRefresh) {
        return execute(request, forceRefresh);
    }

    public Observable<ApiResponse<ApiResult>> sendSurveyAnswer(SurveyAnswerRequest request) {
        return execute(request);
    }

    public Observable<ApiResponse<ShowSurveyResponse>> showSurvey(ShowSurveyRequest request) {
        return execute(request);
    }

    public Observable<ApiResponse<SystemNotificationsResponse>> getSystemNotifications(SystemNotificationsRequest request) {
        return execute(request);
    }

    public Observable<ApiResponse<ApiResult>> acceptSystemNotification(SystemNotificationAcceptanceRequest request) {
        return execute(request);
    }

    public Observable<ApiResponse<GetPromotionsResponse>> getPromotions(GetPromotionsRequest request) {
        return execute(request);
    }

    public Observable<ApiResponse<GetUpgradePackagesResponse>> getUpgradePackages(GetUpgradePackagesRequest request) {
        return execute(request);
    }

    public Observable<ApiResponse<LogUpgradeImpressionResponse>> logUpgradeImpression(LogUpgradeImpressionRequest request) {
        return execute(request);
    }

    public Observable<ApiResponse<ProfileDetailResponse>> getProfile(ProfileRequest request) {
        return execute(request);
    }

    public Observable<ApiResponse<SelfProfileDetailResponse>> getSelfProfile(SelfProfileDetailRequest request, boolean forceRefresh) {
        return execute(request, forceRefresh);
    }

    /**
     * Same request type as getSelfProfile, but it never forces a refresh, so it can be answered
     * from the cache.
     */
    public Observable<ApiResponse<SelfProfileDetailResponse>> getSelfProfileDetail(SelfProfileDetailRequest request) {
        return execute(request);
    }

    public Observable<ApiResponse<SendCommunicationResponse>> sendMessage(SendMessageRequest request) {
        return execute(request);
    }

    public Observable<ApiResponse<UpgradeMemberResponse>> upgradeMember(UpgradeMemberRequest request) {
        return execute(request);
    }

    public Observable<ApiResponse<UpgradeMemberResponse>> validateBilling(ValidateBillingRequest request) {
        return execute(request);
    }

    public Observable<ApiResponse<DeleteMessageResponse>> deleteMessage(DeleteMessageRequest request, boolean forceRefresh) {
        return execute(request, forceRefresh);
    }

    public Observable<ApiResponse<MessageSummaryResponse>> getMessageSummary(MessageSummaryRequest request) {
        return execute(request);
    }

    public Observable<ApiResponse<ApiResult>> reportConcern(ReportConcernRequest request) {
        return execute(request);
    }

    public Observable<ApiResponse<BlockMemberResponse>> blockMember(BlockMemberRequest request) {
        return execute(request);
    }

    private <T extends PublicItem> ApiResponse<T> call(DataRequest<T> request) throws IOException {
        NetworkState state = NetworkState.getInstance();
        NetworkConfig config = state.getNetworkConfig();
        // Fails before any request is built, so a missing or empty host ends in onError as an
        // IOException.
        if (config == null || config.getHost() == null || config.getHost().isEmpty()) {
            throw new IOException("No API host is configured");
        }
        Gson gson = state.getGson();
        Request.Builder builder = new Request.Builder()
                .url(request.getUrl(hostUrl(config.getHost())))
                .post(request.toBody(gson));
        // addHeader leaves out headers whose value is null, so an unset key, version or user agent
        // is simply not sent.
        addHeader(builder, "X-Api-Key", config.getKey());
        addHeader(builder, "X-Api-Version", config.getVersion());
        addHeader(builder, "X-Site-Id", String.valueOf(config.getSiteId()));
        addHeader(builder, "User-Agent", config.getUserAgent());
        // No Authorization header is sent while no token is held, for example after a 401 cleared
        // it.
        String token = state.getAuthToken();
        if (token != null) {
            builder.header("Authorization", "Bearer " + token);
        }

        // The body is read in full before the status is checked, so error codes can still use the
        // server's message; try-with-resources closes the response on every path.
        try (Response httpResponse = client(config).newCall(builder.build()).execute()) {
            String text = httpResponse.body() != null ? httpResponse.body().string() : "";
            JsonObject envelope = parse(text);
            // The token is cleared before throwing, so later requests go out without the refused
            // token. The message falls back to "Not signed in" only when the body is not a JSON
            // object.
            if (httpResponse.code() == HTTP_UNAUTHORIZED) {
                state.setAuthToken(null);
                throw new AuthException(envelope != null ? GsonUtil.optString(envelope, "errorMessage") : "Not signed in");
            }
            if (httpResponse.code() == HTTP_UPGRADE_REQUIRED) {
                throw new UpdateRequiredException(envelope != null ? GsonUtil.optString(envelope, "updateUrl") : null);
            }
            // Any other non-2xx status, or a 2xx body that is not a JSON object, becomes an
            // IOException such as "HTTP 500 from SendMessage".
            if (!httpResponse.isSuccessful() || envelope == null) {
                throw new IOException("HTTP " + httpResponse.code() + " from " + request.getName());
            }
            // A token in the envelope replaces the stored one, so each answer can renew the
            // session.
            String newToken = GsonUtil.optString(envelope, "token");
            if (newToken != null) {
                state.setAuthToken(newToken);
            }
            // A non-null visitor id is saved in NetworkState and then reported through
            // VisitorIdTracker.
            JsonElement visitor = envelope.get("visitorId");
            if (visitor != null && !visitor.isJsonNull()) {
                state.setVisitorId(visitor.getAsLong());
                VisitorIdTracker.getInstance().trackVisitorId(PeopleMediaApplication.getInstance());
            }
            JsonElement data = envelope.get("data");
            // A missing or JSON-null "data" gives a null body. Otherwise it is deserialized into
            // the request's data type with the same Gson that built the body.
            T body = data == null || data.isJsonNull() ? null : gson.<T>fromJson(data, request.getDataType());
            // Success comes from the envelope's "success" flag, not the HTTP status: a 200 answer
            // can still be unsuccessful and carry an error message.
            return new ApiResponse<>(GsonUtil.optBoolean(envelope, "success"),
                    GsonUtil.optString(envelope, "errorMessage"), body);
        }
    }

    /**
     * Returns null instead of throwing for an empty, non-JSON or non-object body, so call can tell
     * these apart from the status codes it handles.
     */
    private static JsonObject parse(String text) {
        try {
            JsonElement element = new JsonParser().parse(text);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Headers with a null value are skipped instead of being added.
     */
    private static void addHeader(Request.Builder builder, String name, String value) {
        if (value != null) {
            builder.header(name, value);
        }
    }

    /** A host without a scheme, such as "10.0.0.1" or "api.example", is reached over http. */
    private static String hostUrl(String host) {
        String url = host.contains("://") ? host : "http://" + host;
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /**
     * Synchronized so concurrent requests share one client. Because the config is compared by
     * reference, a new NetworkConfig object with equal values still causes a rebuild.
     */
    private synchronized OkHttpClient client(NetworkConfig config) {
        if (client == null || clientConfig != config) {
            client = networkModule.provideClient(config);
            clientConfig = config;
        }
        return client;
    }
}
