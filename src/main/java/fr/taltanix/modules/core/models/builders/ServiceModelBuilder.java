/*
 * Fluent builder for ServiceModel that holds three boxed Integer values, a label, an icon and a
 * link, each null until set, and passes them unchanged to the ServiceModel constructor in build().
 */
package fr.taltanix.modules.core.models.builders;

import fr.taltanix.modules.core.models.ServiceModel;

public class ServiceModelBuilder {

    private Integer label;
    private Integer icon;
    private Integer link;

    public ServiceModelBuilder() {
    }

    public ServiceModelBuilder setLabel(Integer label) {
        this.label = label;
        return this;
    }

    public ServiceModelBuilder setIcon(Integer icon) {
        this.icon = icon;
        return this;
    }

    public ServiceModelBuilder setLink(Integer link) {
        this.link = link;
        return this;
    }

    /**
     * Static entry point so a chain can start without writing new, e.g.
     * builder().setLabel(x).build().
     */
    public static ServiceModelBuilder builder() {
        return new ServiceModelBuilder();
    }

    public ServiceModel build() {
        return new ServiceModel(label, icon, link);
    }
}
