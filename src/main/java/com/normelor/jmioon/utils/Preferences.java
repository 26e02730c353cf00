/*
 * Wraps one private SharedPreferences file named DATA with store and read helpers that choose the
 * method by value type or by a type tag. Writes commit synchronously.
 */
package com.normelor.jmioon.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

@SuppressLint("CommitPrefEdits")
public class Preferences {
    private static final String TAG = Preferences.class.getSimpleName();
    private SharedPreferences mSharedPreferences;

    public Preferences(Context context) {
        mSharedPreferences = context.getSharedPreferences("DATA", Context.MODE_PRIVATE);
    }

    /**
     * Only String, Integer, Float and Boolean values are written. Any other type, including null
     * or Long, still commits an empty edit, so the key stays untouched.
     */
    public void storeValue_inSharedPrefereces(String keyword, Object value) {
        Log.e(TAG, "Keyword: " + keyword + ", Value: " + value);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        if (value instanceof String)
            mEditor.putString(keyword, (String) value);

        else if (value instanceof Integer)
            mEditor.putInt(keyword, (Integer) value);

        else if (value instanceof Float)
            mEditor.putFloat(keyword, (Float) value);

        else if (value instanceof Boolean)
            mEditor.putBoolean(keyword, (Boolean) value);

        // commit writes to storage before returning.
        mEditor.commit();

    }

    /**
     * Accepted tags are "bool", "str", "float" and "integer". A missing key yields false, an empty
     * string, 0.0 or 0, and any other tag returns null, so callers must cast the result to the
     * matching type.
     */
    public Object getVelue_fromSharedPreferences(String keyword, String datatype) {
        if (datatype.equals("bool"))
            return mSharedPreferences.getBoolean(keyword, false);

        else  if (datatype.equals("str"))
            return mSharedPreferences.getString(keyword, "");

        else  if (datatype.equals("float"))
            return mSharedPreferences.getFloat(keyword, 0);

        else  if (datatype.equals("integer"))
            return mSharedPreferences.getInt(keyword, 0);

        return null;
    }

    /**
     * Removes every key in the DATA file, including keys written by other code.
     */
    public void clearSharedPreferencesValues() {
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.clear();
        mEditor.commit();
    }

    public boolean checkKey(String key)
    {
        if(mSharedPreferences.contains(key))
            return  true;
        else
            return false;
    }
}
