package fr.taltanix.enligne.appcommon;

public final class R {

    private R() {
    }
}
