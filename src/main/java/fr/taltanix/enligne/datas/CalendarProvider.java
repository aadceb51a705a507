/*
 * Builds a calendar module by reflection from the concrete class a subclass names, choosing the
 * constructor by the number of parameters. Three parameters are read as (Date, Integer, List of
 * sport ids). One or two parameters are read as (Date) or (Date, List). If reflection fails, the
 * error message is logged and null is returned.
 */
package fr.taltanix.enligne.datas;

import fr.taltanix.enligne.technical.modules.AbstractMifyModule;
import fr.taltanix.enligne.technical.modules.CalendarModule;

import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

public abstract class CalendarProvider<T> extends AbstractDataProvider<T> {

    /**
     * The class must be a CalendarModule with public (Date) and (Date, Integer) constructors,
     * because these are looked up by exact parameter types.
     */
    protected abstract Class getModuleClass();

    @Override
    protected AbstractMifyModule getModule(Object... params) {
        CalendarModule module = null;

        try {
            if(params.length>2){
                module = (CalendarModule) getModuleClass().getConstructor(
                        Date.class,
                        Integer.class)
                        .newInstance(params[0], params[1]);
                module.setSportIds((List) params[2]);
            }else{
                module = (CalendarModule) getModuleClass().getConstructor(
                        Date.class)
                        .newInstance(params[0]);
                // With exactly two parameters, the second is taken as the sport-id list, not as an
                // Integer.
                if (params.length > 1) {
                    module.setSportIds((List) params[1]);
                }
            }
        } catch (InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            Timber.e(e.getMessage());
        }

        return module;
    }
}
