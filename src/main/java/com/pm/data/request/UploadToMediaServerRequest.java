package com.pm.data.request;

import com.google.gson.Gson;
import com.pm.data.DataRequest;
import com.pm.model.profile.UploadToMediaServerResponse;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Uploads a photo as JPEG bytes to the media server address that UploadPhotoInformationRequest
 * gave, instead of to the API host.
 */
public class UploadToMediaServerRequest extends DataRequest<UploadToMediaServerResponse> {

    private static final MediaType JPEG = MediaType.parse("image/jpeg");

    /**
     * Transient, so Gson leaves these out; the body is built from the photo in toBody instead.
     */
    private transient String uploadUrl;
    private transient byte[] photo;

    public UploadToMediaServerRequest(String uploadUrl, byte[] photo) {
        super(UploadToMediaServerResponse.class);
        this.uploadUrl = uploadUrl;
        this.photo = photo;
    }

    @Override
    public String getUrl(String host) {
        // The host argument is ignored: the full upload address came in through the constructor.
        return uploadUrl;
    }

    @Override
    public RequestBody toBody(Gson gson) {
        // A null photo gives an empty body instead of failing in RequestBody.create.
        return RequestBody.create(JPEG, photo != null ? photo : new byte[0]);
    }
}
