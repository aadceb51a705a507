package core;

import android.content.Context;

import fr.taltanix.modules.core.common.BaseConfiguration;

/**
 * The configuration of the example app built on the core library: the core's defaults, with the
 * size, device type and catalog URL that BaseConfiguration leaves to the app. The current version
 * is the core's own ("2.12", from the package's version name).
 */
public class ExampleConfiguration extends BaseConfiguration {

    private final String catalogUrl;

    /**
     * catalogUrl may be null; getCatalogUrl then returns null.
     */
    public ExampleConfiguration(Context context, String catalogUrl) {
        super(context);
        this.catalogUrl = catalogUrl;
    }

    @Override
    public String getSize() {
        // A fixed density bucket, whatever the device's actual density.
        return "xhdpi";
    }

    @Override
    public String getDeviceType() {
        return "android_mobile";
    }

    @Override
    public String getCatalogUrl() {
        return catalogUrl;
    }
}
