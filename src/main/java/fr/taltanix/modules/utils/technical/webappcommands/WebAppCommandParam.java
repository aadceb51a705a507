/*
 * Holds web-app command parameters as either a map or a list and turns them into a JSON string
 * with Jackson; subclasses fill one of the two through the protected setters.
 */
package fr.taltanix.modules.utils.technical.webappcommands;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public abstract class WebAppCommandParam {

    protected static final String TAG = WebAppCommandParam.class.getName();

    protected static final String EMPTY_OBJECT_STRING_VALUE = "{}";

    protected final ObjectMapper objectMapper = new ObjectMapper();

    protected Map<String, Object> paramsMap = new HashMap<>();

    /**
     * Stays null unless a subclass sets it; once set, it takes precedence over paramsMap.
     */
    protected List<Object> paramsList;

    protected WebAppCommandParam() {
    }

    protected void setParamsMap(Map<String, Object> pMapParams) {
        paramsMap = pMapParams;
    }
    protected void setParamsList(List<Object> pListParams) {
        paramsList = pListParams;
    }

    public String toJson() {
        String json;
        try {
            // A list of 1 and "a" gives [1,"a"]; with no list, a map of x to 2 gives {"x":2}.
            if (paramsList != null) {
                json = objectMapper.writeValueAsString(paramsList);
            } else {
                json = objectMapper.writeValueAsString(paramsMap);
            }
        } catch (JsonProcessingException e) {
            Timber.tag(TAG).e("Error while trying to convert paramsMap to json, returning empty object.", e);
            // If serialization fails, the result falls back to an empty object, so callers still
            // get valid JSON.
            json = EMPTY_OBJECT_STRING_VALUE;
        }
        return json;
    }
}
