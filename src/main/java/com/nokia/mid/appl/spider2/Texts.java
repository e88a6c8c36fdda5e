package com.nokia.mid.appl.spider2;

/**
 * The game's strings are not part of this project, so each key shows as a visible placeholder
 * made from the key, such as "[55]". Parameters follow the placeholder, one space before each.
 */
public class Texts {

    public static String get(int i) {
        return "[" + i + "]";
    }

    public static String get(int i, String[] params) {
        StringBuffer text = new StringBuffer(get(i));
        for (int j = 0; j < params.length; j++) {
            text.append(' ').append(params[j]);
        }
        return text.toString();
    }
}
