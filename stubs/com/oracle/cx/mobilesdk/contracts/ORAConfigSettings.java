// Stand-in for the vendor analytics SDK's ORAConfigSettings contract (the vendor serves no
// package). Written from its callers in the first commit: the members that the settings enums
// implement.
package com.oracle.cx.mobilesdk.contracts;

import android.content.Context;

import java.util.Map;

/**
 * A named SDK setting with a validated string value and typed views of it.
 */
public interface ORAConfigSettings {

    void setValue(String value);

    String getDefault(Context context);

    String getValue();

    String keyName();

    boolean isValid(String value);

    int getIntValue();

    boolean getBoolValue();

    String getStringValue();

    double getDoubleValue();

    Map getMapValue();

    String[] getStringArray();

    String keyDescription();

    String getConfigType();
}
