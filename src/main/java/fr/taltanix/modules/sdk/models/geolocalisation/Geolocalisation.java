package fr.taltanix.modules.sdk.models.geolocalisation;

/**
 * One item of the geolocalisation service's list; no caller reads its fields.
 */
public class Geolocalisation {
}
