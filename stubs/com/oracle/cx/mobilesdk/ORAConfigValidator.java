// Stand-in for the vendor analytics SDK's ORAConfigValidator (the vendor serves no package).
// Written from its callers in the first commit: the settings enums and ORAJSONArrayValidator.
package com.oracle.cx.mobilesdk;

/**
 * Decides whether a setting's text value may be stored.
 */
abstract class ORAConfigValidator {

    abstract boolean isValid(String value);
}
