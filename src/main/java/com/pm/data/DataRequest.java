package com.pm.data;

import com.google.gson.Gson;
import com.pm.model.core.PublicItem;

import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * One API call: its class names the call ("SendMessageRequest" is POST &lt;host&gt;/api/SendMessage),
 * its fields are the JSON body and its data type is the model that the answer's "data" holds.
 */
public abstract class DataRequest<T extends PublicItem> {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Transient so Gson leaves it out of the JSON body built in toBody.
     */
    private final transient Type dataType;

    protected DataRequest(Type dataType) {
        this.dataType = dataType;
    }

    public Type getDataType() {
        return dataType;
    }

    public String getName() {
        String name = getClass().getSimpleName();
        // Only a trailing "Request" is cut: "SendMessageRequest" gives "SendMessage"; a name
        // without that suffix is kept whole.
        return name.endsWith("Request") ? name.substring(0, name.length() - "Request".length()) : name;
    }

    /** The address of the call on the given host. */
    public String getUrl(String host) {
        // The host is joined as is, so a host ending in "/" gives "//api/".
        return host + "/api/" + getName();
    }

    /** The body of the call. */
    public RequestBody toBody(Gson gson) {
        // Every non-transient field, subclass fields included, becomes the body; renaming a field
        // renames its JSON key.
        return RequestBody.create(JSON, gson.toJson(this));
    }
}
