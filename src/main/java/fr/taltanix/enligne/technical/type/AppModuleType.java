/*
 * Declares the module types the app registers, each a shared constant built from a name and a
 * ModuleState. LOGIN_TYPE is the one constant given priority 3 and ModuleState.blocking; every
 * other constant goes through the two-argument constructor, so it gets priority 0 and
 * ModuleState.parallel.
 */
package fr.taltanix.enligne.technical.type;

import fr.taltanix.modules.core.technical.modules.ModuleState;
import fr.taltanix.modules.core.technical.types.ModuleType;

public class AppModuleType extends ModuleType {

    /**
     * The priority 3 is passed unchanged to ModuleType, while the other constants take the default
     * of 0 set below.
     */
    public static final AppModuleType LOGIN_TYPE = new AppModuleType("LoginType", 3, ModuleState.blocking);

    public static final AppModuleType CALENDAR_TYPE = new AppModuleType("CalendarType",
            ModuleState.parallel);

    public static final AppModuleType CALENDAR_EVENT_TYPE = new AppModuleType("CalendarEventType",
            ModuleState.parallel);

    public static final AppModuleType EPT_TYPE = new AppModuleType("EptType",
            ModuleState.parallel);

    public static final AppModuleType SPORT_TYPE = new AppModuleType("SportType",
            ModuleState.parallel);

    public static final AppModuleType SPORT_EVENT_TYPE = new AppModuleType("SportEventType",
            ModuleState.parallel);

    public static final AppModuleType COMBI_BOOSTE_TYPE = new AppModuleType("BoostedType",
            ModuleState.parallel);

    public static final AppModuleType COMBI_BOOSTE_EVENT_TYPE = new AppModuleType("CombiBoosteEventType",
            ModuleState.parallel);

    public static final AppModuleType TOKEN_TYPE = new AppModuleType("TokenType",
            ModuleState.parallel);

    public static final AppModuleType LEAGUE_TYPE = new AppModuleType("LeagueType",
            ModuleState.parallel);

    public AppModuleType(String name, Integer priority, ModuleState state) {
        super(name, priority, state);
    }

    /**
     * Delegates with priority 0, so CALENDAR_TYPE ends up as ("CalendarType", 0, parallel).
     */
    public AppModuleType(String name, ModuleState state) {
        this(name, 0, state);
    }
}
