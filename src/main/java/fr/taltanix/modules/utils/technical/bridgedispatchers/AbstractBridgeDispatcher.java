/*
 * Base for dispatchers that receive a raw JSON string and a listener through chained withData and
 * withListener calls; a subclass then acts on them in dispatchBridge. fromJson turns that string
 * into the subclass's data type with the shared ObjectMapper.
 */
package fr.taltanix.modules.utils.technical.bridgedispatchers;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Optional;

import timber.log.Timber;

public abstract class AbstractBridgeDispatcher<DataType, ListenerType> {
    protected static final String TAG = AbstractBridgeDispatcher.class.getName();

    protected ObjectMapper objectMapper = new ObjectMapper();
    protected ListenerType webViewListener;
    protected String data;

    public abstract void dispatchBridge();

    public AbstractBridgeDispatcher<DataType, ListenerType> withListener(ListenerType pWebViewListener) {
        webViewListener = pWebViewListener;
        return this;
    }

    public AbstractBridgeDispatcher<DataType, ListenerType> withData(String pData) {
        data = pData;
        return this;
    }

    protected Optional<DataType> fromJson(String pJsonString, TypeReference<DataType> pTypeReference) {

        try {
            // Set again on every call so that unknown or ignored JSON properties are dropped
            // instead of failing the parse.
            objectMapper.configure(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES, false);
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            return Optional.of((DataType) objectMapper.readValue(pJsonString, pTypeReference));
        } catch (Exception e) {
            Timber.tag(TAG).e(e.getMessage());
        }

        return Optional.absent();
    }
}
