/*
 * Loads the sport tree for a list given as params[0] and stores it under the sport cache id. Its
 * manage keeps only rank-type events in every sport, recursing into child sports. The module is
 * created reflectively through a public constructor taking a List, and a failure is logged and
 * yields null.
 */
package fr.taltanix.enligne.datas;

import fr.taltanix.enligne.datas.models.LegacyEventModel;
import fr.taltanix.enligne.datas.models.SportModel;
import fr.taltanix.enligne.technical.modules.AbstractMifyModule;
import fr.taltanix.enligne.technical.modules.CompetitionFFModule;
import fr.taltanix.enligne.technical.type.AppModuleType;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class CompetitionFFProvider extends AbstractDataProvider<List<SportModel>> {

    @Override
    protected AbstractMifyModule getModule(Object... params) {
        // Stays null if the reflective call fails.
        AbstractMifyModule module = null;

        try {
            module = CompetitionFFModule.class.getConstructor(
                    List.class)
                    .newInstance(params[0]);
        } catch (InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            Timber.e(e.getMessage());
        }

        return module;
    }

    @Override
    public String getTypeId() {
        return AppModuleType.SPORT_TYPE.getId();
    }

    @Override
    public List<SportModel> manage(List<SportModel> list) {
        if (null != list) {
            for (SportModel sportModel : list) {
                if (sportModel.getChilds().size() > 0) {
                    this.manage(sportModel.getChilds());
                }
                if (!sportModel.getEvents().isEmpty()) {
                    List<LegacyEventModel> buffer = new ArrayList<>();
                    for (LegacyEventModel eventModel : sportModel.getEvents()) {
                        if (eventModel.isEventRankType()) {
                            buffer.add(eventModel);
                        }
                    }
                    sportModel.setEvents(buffer);
                }
            }
        }
        return list;
    }

}
