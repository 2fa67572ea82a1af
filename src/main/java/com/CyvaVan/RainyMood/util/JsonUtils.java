/*
 * Wraps org.json getters so that a missing or wrongly typed property returns null instead of
 * throwing, letting parsers treat absent fields as optional.
 */
package com.CyvaVan.RainyMood.util;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsonUtils
{
    public static String getStringOrNull(JSONObject jsonObject, String propertyName)
    {
        try
        {
            // Catching Exception also covers a null object, which yields null rather than a
            // NullPointerException.
            return jsonObject.getString(propertyName);
        }
        catch (Exception ex)
        {
            return null;
        }
    }

    public static JSONArray getArrayOrNull(JSONObject jObject, String propertyName)
    {
        try
        {
            return jObject.getJSONArray(propertyName);
        }
        catch (Exception ex)
        {
            return null;
        }
    }
}
