/*
 * Mutable holder for one navigation entry, filled field by field through setters: an id, a label,
 * a group index, a bitmap icon, a link and a target, plus a flag marking the label as a group
 * title.
 */
package fr.taltanix.modules.core.models;

import android.graphics.drawable.BitmapDrawable;

import fr.taltanix.modules.core.ui.components.NavigationItemTarget;

/**
 * Navigation item model
 */
public class NavigationItemModel {

    /**
     * Properties
     */
    private Integer id;
    /**
     * Every object field stays null until its setter runs, so readers must allow for unset values.
     */
    private String label;
    private Integer groupdIndex;

    private BitmapDrawable picto;
    private String link;
    private NavigationItemTarget target;
    /**
     * A primitive flag, so unlike the other fields it defaults to false and is never null.
     */
    private boolean groupLabel = false; // Indicate if label is a group title

    /**
     * Getters/Setters
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Integer getGroupdIndex() {
        return groupdIndex;
    }

    public void setGroupdIndex(Integer groupdIndex) {
        this.groupdIndex = groupdIndex;
    }

    public BitmapDrawable getPicto() {
        return picto;
    }

    public void setPicto(BitmapDrawable picto) {
        this.picto = picto;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public NavigationItemTarget getTarget() {
        return target;
    }

    public void setTarget(NavigationItemTarget target) {
        this.target = target;
    }

    public boolean isGroupLabel() {
        return groupLabel;
    }

    public void setGroupLabel(boolean groupLabel) {
        this.groupLabel = groupLabel;
    }
}
