/*
 * Defines eight services, each pairing a title string, an icon drawable and a deeplink path string
 * resource with its own deeplink type handler. As the constants are created, each constructor
 * builds a ServiceModel from its resource ids and appends it to a static list. Once the enum class
 * is loaded, getServiceModels therefore returns the models in declaration order. findByPath goes
 * the other way: it resolves each path resource through a Context and returns the first service
 * whose path text occurs in a given link.
 */
package fr.taltanix.modules.core.enums;

import android.content.Context;

import fr.taltanix.modules.core.R;
import fr.taltanix.modules.core.models.ServiceModel;
import fr.taltanix.modules.core.models.builders.ServiceModelBuilder;
import fr.taltanix.modules.core.models.deeplinks.ContactDeeplinkType;
import fr.taltanix.modules.core.models.deeplinks.FaqDeeplinkType;
import fr.taltanix.modules.core.models.deeplinks.HelpDeeplinkType;
import fr.taltanix.modules.core.models.deeplinks.LegalNoticeDeeplinkType;
import fr.taltanix.modules.core.models.deeplinks.OpinionDeeplinkType;
import fr.taltanix.modules.core.models.deeplinks.PrivacyDeeplinkType;
import fr.taltanix.modules.core.models.deeplinks.RespGameDeeplinkType;
import fr.taltanix.modules.core.models.deeplinks.ShareDeeplinkType;
import fr.taltanix.modules.core.technical.types.DeeplinkType;

import java.util.ArrayList;
import java.util.List;

/**
 * Enum for services links
 */
public enum ServicesEnum {

    FAQ(
            R.string.service_faq_title,
            R.drawable.services_faq,
            R.string.deeplink_faq_path,
            new FaqDeeplinkType()
    ),
    HELP(
            R.string.service_help_title,
            R.drawable.services_aide,
            R.string.deeplink_help_path,
            new HelpDeeplinkType()
    ),
    CONTACTS(
            R.string.service_contact_title,
            R.drawable.services_contact,
            R.string.deeplink_contacts_path,
            new ContactDeeplinkType()
    ),
    AVIS(
            R.string.service_opinion_title,
            R.drawable.services_avis,
            R.string.deeplink_opinion_path,
            new OpinionDeeplinkType()
    ),
    RESP_GAME(
            R.string.service_responsible_game_title,
            R.drawable.services_jr,
            R.string.deeplink_respgame_path,
            new RespGameDeeplinkType()
    ),
    LEGAL_NOTICE(
            R.string.service_legal_notice_title,
            R.drawable.services_ml,
            R.string.deeplink_legal_path,
            new LegalNoticeDeeplinkType()
    ),
    PRIVATE_LIFE(
            R.string.service_privacy_title,
            R.drawable.services_vp,
            R.string.deeplink_vieprivee_path,
            new PrivacyDeeplinkType()
    ),
    SHARE(
            R.string.service_share_title,
            R.drawable.services_partager,
            R.string.deeplink_share_path,
            new ShareDeeplinkType()
    );

    /**
     * String resource id of the service title, passed to the model as its label.
     */
    private final Integer title;

    private final Integer icon;

    /**
     * String resource id of the deeplink path; findByPath resolves it to text, and the model
     * receives it as its link.
     */
    private final Integer path;

    /**
     * One handler instance per constant, created once when the enum loads and returned to every
     * caller of getType; it is not put into the ServiceModel.
     */
    private final DeeplinkType<Object> type;

    /**
     * Constructor, registers the built service model in the index
     */
    ServicesEnum(Integer title, Integer icon, Integer path, DeeplinkType<Object> type) {
        this.title = title;
        this.icon = icon;
        this.path = path;
        this.type = type;
        // Runs once per constant in declaration order, so the list ends with eight models, from
        // FAQ to SHARE.
        Indexer.services.add(this.buildServiceModel());
    }

    /**
     * Holds the service models registered by the enum constructor
     */
    private static class Indexer {
        /**
         * Kept in a nested holder class because an enum constructor may not read the enum's own
         * non-constant static fields; the holder is initialized on first use, from the first
         * constructor.
         */
        private static List<ServiceModel> services = new ArrayList<ServiceModel>();
    }

    /**
     * Getters
     */
    public Integer getTitle() {
        return title;
    }

    /**
     * Getters
     */
    public Integer getIcon() {
        return icon;
    }

    /**
     * Getters
     */
    public Integer getPath() {
        return path;
    }

    /**
     * Builds a ServiceModel according to the current service state.
     *
     * @return {@link ServiceModel}
     */
    public ServiceModel buildServiceModel() {
        // Builds a new model from the three resource ids only; the deeplink type is left out.
        return ServiceModelBuilder.builder().setIcon(this.icon).setLabel(this.title).setLink(this.path).build();
    }


    /**
     * Methods for getting the published services
     */
    public static List<ServiceModel> getServiceModels() {
        // Returns the shared list itself, so a change made by one caller is seen by every later
        // caller.
        List<ServiceModel> models = Indexer.services;
        return models;
    }

    /**
     * Getter for type
     */
    public DeeplinkType<Object> getType() {
        return type;
    }

    /**
     * Find a link in services enum list.
     */
    public static ServicesEnum findByPath(Context context, String serviceLink) {
        for (ServicesEnum service : ServicesEnum.values()) {
            String path = context.getResources().getString(service.path);
            // A substring match, not equality: the first constant in declaration order whose path
            // appears anywhere in the link wins, and serviceLink must not be null.
            if (serviceLink.contains(path)) {
                return service;
            }
        }
        // No path matched, so callers must handle null.
        return null;
    }
}
