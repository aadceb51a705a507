/*
 * Supplies the combined-boost grid list under its own cache id, always loading it through a
 * parameterless module, so any params are ignored.
 */
package fr.taltanix.enligne.datas;

import fr.taltanix.enligne.datas.models.CombiBoosteGridModel;
import fr.taltanix.enligne.technical.modules.AbstractMifyModule;
import fr.taltanix.enligne.technical.modules.CombiBoosteGridModule;
import fr.taltanix.enligne.technical.type.AppModuleType;

import java.util.List;

public class CombiBoosteGridProvider extends AbstractDataProvider<List<CombiBoosteGridModel>> {

    @Override
    public String getTypeId() {
        return AppModuleType.COMBI_BOOSTE_TYPE.getId();
    }

    @Override
    protected AbstractMifyModule getModule(Object... params) {
        return new CombiBoosteGridModule();
    }

}
