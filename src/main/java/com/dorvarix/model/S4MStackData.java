/*
 * Serializable holder of pending S4MRequest objects in a last-in-first-out Stack, capped at 50
 * entries when added through addRequest.
 */
package com.dorvarix.model;

import com.dorvarix.utils.Logr;

import java.io.Serializable;
import java.util.Stack;

public class S4MStackData implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final int MAX_REQUESTS = 50;
    private Stack<S4MRequest> listOfRequest;

    public S4MStackData() {
        listOfRequest = new Stack<S4MRequest>();
    }

    public Stack<S4MRequest> getListOfRequest() {
        return listOfRequest;
    }


    /**
     * Replaces the stack directly, so the 50-entry cap is not applied here.
     */
    public void setListOfRequest(Stack<S4MRequest> listOfRequest) {
        this.listOfRequest = listOfRequest;
    }

    /**
     * Returns true for any non-null request, even when it is not pushed. Example: with 50 queued,
     * the 51st is dropped and the call still returns true.
     */
    public boolean addRequest(S4MRequest req) {
        if (req != null) {
            if (listOfRequest != null) {
                if (listOfRequest.size() < MAX_REQUESTS) {
                    listOfRequest.push(req);
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        // Logs each request through Logr.d, then returns Object's default string.
        if (listOfRequest != null) {
            for (int i = 0; i < listOfRequest.size(); i++) {
                Logr.d(listOfRequest.get(i).toString());
            }
        }
        return super.toString();
    }

}
