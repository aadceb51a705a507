/*
 * Gives the link and title resource for each footer service, from a lazily created single
 * instance. Default links and titles are filled once in the constructor. getUrl checks the catalog
 * rules on every call and prefers a non-empty rule value over the stored default.
 */
package fr.taltanix.enligne.datas;

import fr.taltanix.enligne.R;
import fr.taltanix.enligne.technical.proxies.CatalogProxy;

import java.util.HashMap;
import java.util.Map;

public class FooterDataProvider {

    public enum SERVICES {PROMOTIONS,ARJEL,PRIVATE_LIFE,INPES}

    /**
     * Created on the first getInstance call and kept for the process.
     */
    private static FooterDataProvider instance;

    private Map<SERVICES, String> urls = new HashMap<>();
    private Map<SERVICES, Integer> titleIds = new HashMap<>();

    /**
     * Every SERVICES value gets both a URL and a title, which getTitleId relies on when it unboxes
     * the Integer.
     */
    private FooterDataProvider() {
        this.urls.put(SERVICES.PROMOTIONS, "https://www.formulaire-parionssportenligne.fr/paris-sportifs-promotions");
        this.titleIds.put(SERVICES.PROMOTIONS, R.string.footer_promotions);

        this.urls.put(SERVICES.ARJEL, "https://www.interieur.gouv.fr/A-votre-service/Mes-demarches/Particuliers#F15814");
        this.titleIds.put(SERVICES.ARJEL, R.string.arjel_title);

        this.urls.put(SERVICES.PRIVATE_LIFE, "https://www.enligne.parionssport.taltanix.fr/paris-sportifs/politique-relative-aux-cookies");
        this.titleIds.put(SERVICES.PRIVATE_LIFE, R.string.footer_privateLife);

        this.urls.put(SERVICES.INPES, "http://www.joueurs-info-service.fr");
        this.titleIds.put(SERVICES.INPES, R.string.footer_inpes);
    }

    public static FooterDataProvider getInstance() {
        if (null == instance) {
            instance = new FooterDataProvider();
        }
        return instance;
    }

    public String getUrl(SERVICES service) {
        // A new proxy is created per call, so catalog changes are picked up without resetting the
        // singleton.
        final CatalogProxy catalogProxy = new CatalogProxy();
        if (catalogProxy.hasRules()) {
            // Each case returns the catalog value only when it is non-null and non-empty; a null
            // or empty value breaks out to the default. For example, an empty promotions rule
            // falls back to the stored promotions URL.
            switch (service) {
                case PROMOTIONS:
                    if (catalogProxy.getCatalog().getRules().getPromotions() != null && !catalogProxy.getCatalog().getRules().getPromotions().isEmpty()) {
                        return catalogProxy.getCatalog().getRules().getPromotions();
                    }
                    break;
                case ARJEL:
                    if (catalogProxy.getCatalog().getRules().getArjel() != null && !catalogProxy.getCatalog().getRules().getArjel().isEmpty()) {
                        return catalogProxy.getCatalog().getRules().getArjel();
                    }
                    break;
                case PRIVATE_LIFE:
                    if (catalogProxy.getCatalog().getRules().getPrivateLife() != null && !catalogProxy.getCatalog().getRules().getPrivateLife().isEmpty()) {
                        return catalogProxy.getCatalog().getRules().getPrivateLife();
                    }
                    break;
                case INPES:
                    if (catalogProxy.getCatalog().getRules().getGameAddiction() != null && !catalogProxy.getCatalog().getRules().getGameAddiction().isEmpty()) {
                        return catalogProxy.getCatalog().getRules().getGameAddiction();
                    }
                    break;
            }
        }
        return this.urls.get(service);
    }

    public int getTitleId(SERVICES service) {
        // A service missing from the map would make the unboxing throw NullPointerException; all
        // four current values are present.
        return this.titleIds.get(service);
    }


}
