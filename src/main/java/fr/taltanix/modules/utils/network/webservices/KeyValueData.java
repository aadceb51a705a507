/*
 * Contract for objects that flatten themselves into string pairs, sent as KeyValueRequest form
 * parameters.
 */
package fr.taltanix.modules.utils.network.webservices;

import java.util.Map;

public interface KeyValueData {
    Map<String,String> formatToKeyValueData();
}
