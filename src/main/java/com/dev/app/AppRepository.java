/*
 * Process-wide singleton that reads a raw JSON resource into a string on init and answers two
 * lookups: the apps under a main title and category, parsed afresh from that string on each call,
 * and the fixed category names for each main title. Before init, or when reading fails, configJson
 * is null or empty and getAppItems returns an empty list.
 */
package com.dev.app;

import android.content.Context;
import android.text.TextUtils;

import com.android.app.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppRepository {
    private static final AppRepository instance = new AppRepository();
    private String configJson;
    private Context appContext;

    /**
     * These names double as JSON keys: getAppItems looks the main title and category up in the
     * config, so each name must match a key there exactly.
     */
    String[] tabTitles = new String[]{"Social", "Shopping", "Mail"};
    String[] socialCategories = new String[]{"General", "News Feed", "Recharge & Wallets","Video"};
    String[] shoppingCategories = new String[]{"General","Watches", "FootWear", "Jewellery", "Men Clothes",  "Women Clothes", "Kids Clothes", "Books", "Home & Furniture", "Toys"};
    String[] mailCategories = new String[]{"General"};

    private AppRepository() {
    }

    public static AppRepository getInstance() {
        return instance;
    }

    /**
     * MainActivity calls this on each onCreate, so the resource is read again and configJson
     * replaced each time.
     */
    public void init(Context context) {
        appContext = context;
        configJson = readRawResource(context, R.raw.a);
    }

    private String readRawResource(Context context, int resId) {
        String jsonString;
        // try-with-resources closes the stream even when reading fails; any failure yields an
        // empty string, which getAppItems treats as no data.
        try (InputStream inputStream = context.getResources().openRawResource(resId)) {
            jsonString = readStream(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return jsonString;
    }

    private String readStream(InputStream inputStream) throws Exception {
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuffer sb = new StringBuffer("");
        String line;
        // readLine strips line endings, so a newline is added after each line; the trailing one is
        // whitespace that JSON parsing skips.
        while ((line = reader.readLine()) != null) {
            sb.append(line);
            sb.append("\n");
        }
        return sb.toString();
    }

    public List<AppInfo> getAppItems(String mainTitle, String tabTitle) {
        List<AppInfo> datas = new ArrayList<>();
        // TextUtils.isEmpty is true for null as well, which covers calls made before init.
        if (TextUtils.isEmpty(configJson)) {
            return datas;
        }
        try {
            JSONObject jsonObject = new JSONObject(configJson);
            // getJSONObject and getJSONArray throw when a key is missing; the catch below then
            // returns the items added so far. If the third element is malformed, the first two are
            // still returned.
            JSONArray appsArray = jsonObject.getJSONObject(mainTitle).getJSONArray(tabTitle);
            for (int i = 0; i < appsArray.length(); i++) {
                AppInfo appInfo = new AppInfo();
                // Each element is read as text and reparsed; for an object element getString
                // yields its JSON text. optString returns "" for a missing field.
                String itemString = appsArray.getString(i);
                JSONObject itemJson = new JSONObject(itemString);
                appInfo.setAppName(itemJson.optString("name"));
                appInfo.setWebLink(itemJson.optString("website"));
                appInfo.setIconLink(itemJson.optString("image"));
                datas.add(appInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return datas;
    }

    /**
     * Returns the shared arrays themselves, and null for any title other than the three handled.
     */
    public String[] getCategories(String mainTitle) {
        if ("Social".equals(mainTitle)) {
            return socialCategories;
        } else if ("Shopping".equals(mainTitle)) {
            return shoppingCategories;
        } else if ("Mail".equals(mainTitle)) {
            return mailCategories;
        } else return null;
    }
}
