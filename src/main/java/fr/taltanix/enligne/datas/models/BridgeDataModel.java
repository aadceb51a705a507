/*
 * Generic wrapper pairing a boolean status flag with a payload of type T.
 */
package fr.taltanix.enligne.datas.models;

public class BridgeDataModel<T> {
    private boolean status;
    private T data;

    public T getData() {
        return data;
    }

    public boolean isStatus() {
        return status;
    }
}
