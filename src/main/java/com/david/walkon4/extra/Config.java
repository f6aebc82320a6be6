package com.david.walkon4.extra;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Converts the comma-separated id lists stored for events (event_joined_users) to and from lists.
 */
public class Config {

    /** A new, changeable list of the trimmed non-empty items; empty for null or empty text. */
    public static ArrayList<String> convertStringToList(String text) {
        ArrayList<String> list = new ArrayList<String>();
        if (text == null) {
            return list;
        }
        // Empty text splits into one empty item, which the length check drops. So "" gives an
        // empty list, and " a, ,b " gives [a, b].
        for (String item : text.split(",")) {
            item = item.trim();
            if (item.length() > 0) {
                list.add(item);
            }
        }
        return list;
    }

    public static String convertListToString(ArrayList<String> list) {
        // Items are joined as given, with no trimming. An empty list gives "".
        return TextUtils.join(",", list);
    }
}
