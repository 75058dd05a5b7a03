// Stand-in for the vendor analytics SDK's ORABaseEventConstants (the vendor serves no package).
// Written from its callers: ORAEventConstants extends it, and the stand-in collectors use these
// for the core events.
package com.oracle.cx.mobilesdk;

/**
 * Constants of the core events: screen views and custom events.
 */
class ORABaseEventConstants {

    static final String EVENT_TYPE_VIEW = "view";
    static final String EVENT_TYPE_CUSTOM = "custom";

    static final String SYS_SCREEN_VIEW = "screen_view";
    static final String SYS_CUSTOM = "custom";

    static final String DL_0 = "0";

    ORABaseEventConstants() {
    }
}
