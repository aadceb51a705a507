/*
 * Serves the competition calendar as a sport tree from the calendar cache entry, using
 * CompetitionCalendarModule for fetches. manage prunes every sport, at every depth, to its
 * rank-type events.
 */
package fr.taltanix.enligne.datas;

import fr.taltanix.enligne.datas.models.LegacyEventModel;
import fr.taltanix.enligne.datas.models.SportModel;
import fr.taltanix.enligne.technical.modules.CompetitionCalendarModule;
import fr.taltanix.enligne.technical.type.AppModuleType;

import java.util.ArrayList;
import java.util.List;

public class CompetitionCalendarProvider extends CalendarProvider<List<SportModel>> {

    @Override
    public String getTypeId() {
        return AppModuleType.CALENDAR_TYPE.getId();
    }

    @Override
    protected Class getModuleClass() {
        return CompetitionCalendarModule.class;
    }

    @Override
    public List<SportModel> manage(List<SportModel> list) {
        if (null != list) {
            for (SportModel sportModel : list) {
                if (sportModel.getChilds().size() > 0) {
                    sportModel.setChilds(this.manage(sportModel.getChilds()));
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
