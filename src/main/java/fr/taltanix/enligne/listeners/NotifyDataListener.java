/*
 * Plain holder that carries a favourite flag and a list of Long delete outcomes between
 * components.
 */
package fr.taltanix.enligne.listeners;

import java.util.ArrayList;
import java.util.List;

public class NotifyDataListener {

    private boolean isFavourite;
    private List<Long> mDeleteOutcomes;

    public boolean isFavourite() {
        return isFavourite;
    }

    public void setFavourite(boolean favourite) {
        isFavourite = favourite;
    }

    /**
     * Starts with an empty mutable list, so getDeleteOutcomes does not return null after this
     * constructor.
     */
    public NotifyDataListener() {
        mDeleteOutcomes = new ArrayList<>();
    }

    /**
     * Keeps the caller's list reference as given, so a null stays null and later changes by the
     * caller show through getDeleteOutcomes.
     */
    public NotifyDataListener(List<Long> deleteOutcomes) {
        mDeleteOutcomes = deleteOutcomes;
    }

    public List<Long> getDeleteOutcomes() {
        return mDeleteOutcomes;
    }

}
