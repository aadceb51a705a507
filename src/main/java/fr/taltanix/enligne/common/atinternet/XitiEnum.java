/*
 * Describes each tracked screen or action as a constant that carries a type, a level, a page name,
 * optional chapters and, for most screens, custom variables, and turns it into a tracking model on
 * request. Custom-variable maps are built while the enum class initializes, since each constant
 * calls getCustomVars in its declaration. Key 1 is always filled with the device form, and the
 * remaining keys come from "key=value" strings. toXitiObject picks the model by type: publisher
 * constants get a filter model, views get their custom variables, and touch and navigation
 * constants get neither.
 */
package fr.taltanix.enligne.common.atinternet;

import fr.taltanix.enligne.common.AppApplication;
import fr.taltanix.enligne.common.AppConfiguration;

import java.util.HashMap;

/**
 * Constants with level and page but no map (STATS, the NOTATION group) use the short constructor,
 * so their customVars stays null until toXitiObject substitutes an empty map for views. Trailing
 * strings become chapters: CALENDAR_MATH has page "matchs" and chapters {"calendrier"}, while HOME
 * has an empty chapter array.
 */
public enum XitiEnum {
    HOME(TYPE.VIEW, getCustomVars("4=homepage"),1, "homepage"),
    SPORT_MATH(XitiEnum.TYPE.VIEW, getCustomVars("4=offre","8=main"),3, "matchs"),
    SPORT_COMP(XitiEnum.TYPE.VIEW, getCustomVars("4=offre","8=main"),3, "competitions"),
    SPORT_RES(XitiEnum.TYPE.VIEW, getCustomVars("4=offre","8=main"),3, "resultats"),
    CALENDAR_MATH(TYPE.VIEW, getCustomVars("4=calendrier"), 4, "matchs", "calendrier"),
    CALENDAR_COMP(TYPE.VIEW, getCustomVars("4=calendrier"), 4, "competitions", "calendrier"),
    CALENDAR_RES(TYPE.VIEW, getCustomVars("4=calendrier"), 4, "resultats", "calendrier"),
    FAQ(XitiEnum.TYPE.VIEW, getCustomVars("4=annexe"),7, "faq"),
    RESPONSIBLE(XitiEnum.TYPE.VIEW, getCustomVars("4=annexe"),7, "jeu_responsable"),
    PRIVATE_LIFE(XitiEnum.TYPE.VIEW, getCustomVars("4=annexe"),7, "vie_privee"),
    ARJEL(XitiEnum.TYPE.VIEW, getCustomVars("4=annexe"),7, "mentions_legales"),
    INPES(XitiEnum.TYPE.VIEW, getCustomVars("4=annexe"),7, "infos_services"),
    CONTACTS(XitiEnum.TYPE.VIEW, getCustomVars("4=annexe"),7, "contacts"),
    RULE_EL(XitiEnum.TYPE.VIEW, getCustomVars("4=annexe"),7, "reglement_sportif_en_ligne"),
    RULE_FDJ(XitiEnum.TYPE.VIEW, getCustomVars("4=annexe"),7, "reglement_general"),
    PROMO(XitiEnum.TYPE.VIEW, getCustomVars("4=promo"),9, "promo", "promo"),
    PROMOTIONS(XitiEnum.TYPE.VIEW, getCustomVars("4=promo"),9, "promotions", "promo"),
    COMBIBOOST_TUTO(XitiEnum.TYPE.VIEW, getCustomVars("4=combi_booste"),9, "decouvrez", "combi_booste"),
    COMBIBOOST(XitiEnum.TYPE.VIEW, getCustomVars("4=combi_booste"),9, "combi_booste", "combi_booste"),
    ERROR(XitiEnum.TYPE.VIEW, getCustomVars("4=erreur"),10, "erreur"),
    ADD_FAVORITE(XitiEnum.TYPE.VIEW, getCustomVars("4=annexe"),7, "mise_en_favori"),
    // Interactions
    STATS(XitiEnum.TYPE.NAVIGATION, 11, "statistiques", "evenement"),
    PUBLISHER_FILTER(XitiEnum.TYPE.PUBLISHER),
    // Notations
    NOTATION(XitiEnum.TYPE.VIEW, 1, "popup_notation", "notation"),
    NOTATION_VALIDATION(XitiEnum.TYPE.VIEW, 1, "popup_notation_validation", "notation"),
    NOTATION_MAIL(XitiEnum.TYPE.VIEW, 1, "vos_suggestions", "notation"),
    NOTATION_LATER(XitiEnum.TYPE.TOUCH, 1, "plus_tard", "notation"),
    NOTATION_VALIDATION_VALIDATE(XitiEnum.TYPE.TOUCH, 1, "valider", "notation"),
    NOTATION_SEND(XitiEnum.TYPE.TOUCH, 1, "envoyer", "notation"),
    NOTATION_CANCEL(XitiEnum.TYPE.TOUCH, 1, "annuler", "notation");

    public enum TYPE {
        VIEW, TOUCH, NAVIGATION, EXIT, PUBLISHER
    }

    /**
     * Set once in the constructor; PUBLISHER_FILTER has a null page and level 0 because it only
     * ever yields a publisher model.
     */
    private XitiEnum.TYPE type;
    private String[] chapters;
    private String page;
    private int level;
    private HashMap<Integer,String> customVars;

    public String getPage() {
        return page;
    }

    /**
     * Delegates with a null map, which toXitiObject later replaces with an empty one for VIEW
     * constants.
     */
    private XitiEnum(XitiEnum.TYPE type, int level, String page, String... chapters) {
        this(type, null, level, page, chapters);
    }

    private XitiEnum(XitiEnum.TYPE type) {
        this(type, null, 0, null, "");
    }

    private XitiEnum(XitiEnum.TYPE type, HashMap<Integer,String> customVars, int level,String page, String... chapters) {
        this.type = type;
        this.chapters = chapters;
        this.page = page;
        this.level = level;
        this.customVars = customVars;
    }

    public XitiEnum.TYPE getType() {
        return type;
    }

    /**
     * Builds a new model on each call, so the publisher filter is read at call time rather than
     * when the enum is created.
     */
    public XitiModel toXitiObject() {
        if(type.equals(XitiEnum.TYPE.PUBLISHER)){
            return new XitiPublisherModel(XitiPublisherModel.Companion.getFilter());
        }

        XitiModel model = new XitiModel(type, level, page, chapters);

        // Only views carry custom variables; the constant's own map is passed as is, not rebuilt.
        if(type.equals(XitiEnum.TYPE.VIEW)) {
            model
                .withCustomVars(null == customVars ? new HashMap<Integer, String>() : customVars);
        }

        return model;
    }

    /**
     * Each call creates a separate anonymous HashMap. For ("4=offre","8=main") the result is {1:
     * "tablette" or "mobile", 4: "offre", 8: "main"}. The device test runs once per constant,
     * during class initialization. A value without "=" throws ArrayIndexOutOfBoundsException, and
     * a non-numeric key throws NumberFormatException, both at enum initialization. A "1=..." entry
     * would overwrite the device entry because it is put later.
     */
    private static HashMap<Integer,String> getCustomVars(String... values) {
        return new HashMap<Integer,String>() {{
            put(1, new AppConfiguration(AppApplication.Companion.getApplication()).isTablet() ? "tablette" : "mobile");
            for (String value : values) {
                final String[] split = value.split("=");
                put(Integer.parseInt(split[0]), split[1]);
            }
        }};

    }
}
