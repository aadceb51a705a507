/*
 * Builds a next-events module by reflection from the concrete class a subclass names. Three
 * parameters are read as (Date, Integer, List of sport ids). One or two parameters are read as
 * (Integer) or (Integer, List). If reflection fails, the error message is logged and null is
 * returned.
 */
package fr.taltanix.enligne.datas;

import fr.taltanix.enligne.technical.modules.AbstractMifyModule;
import fr.taltanix.enligne.technical.modules.NextModule;

import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

public abstract class NextProvider<T> extends AbstractDataProvider<T> {

    /**
     * The class must be a NextModule with public (Date, Integer) and (Integer) constructors,
     * because these are looked up by exact parameter types.
     */
    protected abstract Class getModuleClass();

    @Override
    protected AbstractMifyModule getModule(Object... params) {
        NextModule module = null;

        try {
            if (params.length > 2) {
                module = (NextModule) getModuleClass().getConstructor(
                        Date.class,
                        Integer.class)
                        .newInstance(params[0], params[1]);
                module.setSportIds((List) params[2]);
            } else {
                // Unlike the calendar variant, the short form takes an Integer first, not a Date,
                // so params[0] must be an Integer here.
                module = (NextModule) getModuleClass().getConstructor(
                        Integer.class)
                        .newInstance(params[0]);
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
