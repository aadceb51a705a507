/*
 * Command parameter with an empty map, so toJson yields an empty JSON object, {}.
 */
package fr.taltanix.modules.utils.technical.webappcommands;

import java.util.Collections;

public class VoidCommandParam extends WebAppCommandParam {

    public VoidCommandParam() {
        setParamsMap(Collections.<String, Object>emptyMap());
    }
}
