/*
 * Turns a push intent's "lifeLocalization" extra into text from the app's string resources. The
 * extra is a JSON object with a string resource name under "key" and an optional JSON array of
 * format arguments under "args". localizeContent parses the extra and looks up the resource id by
 * name in the application package from FacebookSdk. It then turns the arguments into a String
 * array and formats the resource with them. Malformed JSON or an unknown resource name gives a
 * null result, not a parsing exception.
 */
package com.velriren.mobile.notifications;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import com.facebook.FacebookSdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


public class Localization {

  /**
   * Returns null for null or unparsable input, so callers test for null instead of catching
   * JSONException.
   */
  private JSONObject stringToJsonObject(String jsonString) {
    if (jsonString == null) {
      return null;
    }

    try {
      return new JSONObject(jsonString);
    } catch (JSONException je) {
      return null;
    }
  }

  /**
   * Same null-on-failure rule as stringToJsonObject, but for arrays: input such as "{}" or ""
   * yields null.
   */
  private JSONArray stringToJsonArray(String jsonString) {
    if (jsonString == null) {
      return null;
    }

    try {
      return new JSONArray(jsonString);
    } catch (JSONException je) {
      return null;
    }
  }

  // An empty array yields null, so no format arguments are passed.
  private String[] jsonArrayToStringArray(JSONArray jsonArray) {
    if (jsonArray == null) {
      return null;
    }

    String[] stringArray = null;
    if (jsonArray.length() > 0) {
      stringArray = new String[jsonArray.length()];
      for (int index=0; index < jsonArray.length(); index++) {
        // optString gives the string form of each element, so a numeric argument 16 becomes "16"
        // before it reaches resource formatting.
        stringArray[index] = jsonArray.optString(index);
      }
    }
    return stringArray;
  }

  /**
   * Resolves a resource name to its string id in the app package; getIdentifier returns 0 when no
   * string of that name exists, which localizeContent treats as failure.
   */
  private int getStringIdentifier(String key) {
    Context context = FacebookSdk.getApplicationContext();
    String packageName = context.getPackageName();
    Resources resources = context.getResources();
    return resources.getIdentifier(key, "string", packageName);
  }

  /**
   * optString yields "" when "args" is absent, parsing "" fails and returns null, so the resource
   * is then formatted with no arguments.
   */
  private String[] parseLocArgs(JSONObject lifeLocalization) {
    return jsonArrayToStringArray(stringToJsonArray(lifeLocalization.optString("args")));
  }

  public String localizeContent(Intent intent) {
    Context context = FacebookSdk.getApplicationContext();
    Resources resources = context.getResources();
    Bundle bundle = intent.getExtras();
    String lifeLocalizationString = bundle.getString("lifeLocalization");
    JSONObject lifeLocalization = stringToJsonObject(lifeLocalizationString);
    if (lifeLocalization != null) {
      String lifeLocalizationKey = lifeLocalization.optString("key");
      int key = getStringIdentifier(lifeLocalizationKey);
      if (key == 0) { // we should fail gracefully here by not localizing.
        return null;
      }
      String[] locArgs = parseLocArgs(lifeLocalization);
      // Formats the resource with the parsed arguments, e.g. a resource "%1$s hours" with args
      // ["16"] returns "16 hours".
      return resources.getString(key, locArgs);
    }
    return null;
  }
}
