package fr.taltanix.enligne.listeners;

public interface PullToRefreshListener {
    void refresh();
}
