// Stand-in for the cloud content library: the base of every model, a JSON object as the server sends it.
package com.box.androidsdk.content.models;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Holds the server's JSON for a model. Getters read fields of it; the JSON travels when the object is serialized.
 */
public abstract class BoxJsonObject implements Serializable {

    private static final long serialVersionUID = 1L;
    private static final String DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ssZ";

    private transient JsonObject mJsonObject;

    public BoxJsonObject() {
        mJsonObject = new JsonObject();
    }

    public BoxJsonObject(JsonObject jsonObject) {
        mJsonObject = jsonObject == null ? new JsonObject() : jsonObject;
    }

    /**
     * Replaces the fields of this object with the given JSON text.
     */
    public void createFromJson(String json) {
        mJsonObject = Json.parse(json).asObject();
    }

    public String toJson() {
        return mJsonObject.toString();
    }

    /**
     * Returns a copy of the JSON, so a caller may change it freely.
     */
    public JsonObject toJsonObject() {
        return Json.parse(toJson()).asObject();
    }

    public List<String> getPropertiesKeySet() {
        return new ArrayList<String>(mJsonObject.names());
    }

    /**
     * Returns a copy of the value of a field, or null when the field is absent.
     */
    public JsonValue getPropertyValue(String name) {
        JsonValue value = mJsonObject.get(name);
        return value == null ? null : Json.parse(value.toString());
    }

    protected String getPropertyAsString(String name) {
        JsonValue value = mJsonObject.get(name);
        return value == null || !value.isString() ? null : value.asString();
    }

    protected Long getPropertyAsLong(String name) {
        JsonValue value = mJsonObject.get(name);
        return value == null || !value.isNumber() ? null : value.asLong();
    }

    protected Boolean getPropertyAsBoolean(String name) {
        JsonValue value = mJsonObject.get(name);
        return value == null || !value.isBoolean() ? null : value.asBoolean();
    }

    protected JsonObject getPropertyAsJsonObject(String name) {
        JsonValue value = mJsonObject.get(name);
        return value == null || !value.isObject() ? null : value.asObject();
    }

    protected Date getPropertyAsDate(String name) {
        String value = getPropertyAsString(name);
        return value == null ? null : parseDate(value);
    }

    protected void set(String name, String value) {
        mJsonObject.set(name, value);
    }

    protected void set(String name, long value) {
        mJsonObject.set(name, value);
    }

    protected void set(String name, JsonValue value) {
        mJsonObject.set(name, value);
    }

    /**
     * Formats a date as the server does, ISO 8601 with the zone offset, e.g. "2024-05-01T10:20:30+00:00".
     */
    public static String formatDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String text = format.format(date);
        return text.substring(0, text.length() - 2) + ":" + text.substring(text.length() - 2);
    }

    /**
     * Parses an ISO 8601 date with a zone offset ("+01:00", "+0100" or "Z"); returns null when it cannot.
     */
    public static Date parseDate(String text) {
        String value = text.endsWith("Z") ? text.substring(0, text.length() - 1) + "+0000" : text;
        int length = value.length();
        if (length > 6 && value.charAt(length - 3) == ':') {
            value = value.substring(0, length - 3) + value.substring(length - 2);
        }
        try {
            return new SimpleDateFormat(DATE_PATTERN, Locale.US).parse(value);
        } catch (ParseException e) {
            return null;
        }
    }

    @Override
    public boolean equals(Object other) {
        return other != null && other.getClass() == getClass() && toJson().equals(((BoxJsonObject) other).toJson());
    }

    @Override
    public int hashCode() {
        return toJson().hashCode();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + toJson();
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(toJson());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        createFromJson((String) in.readObject());
    }
}
