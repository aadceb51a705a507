/*
 * Opens WebViewActivity on the footer service page that FooterDataProvider keys as ARJEL.
 */
package fr.taltanix.enligne.deeplinks;

import fr.taltanix.enligne.datas.FooterDataProvider;

public class ArjelDeeplinkType extends AbstractServicesDeeplinkType {
  @Override
  protected FooterDataProvider.SERVICES getServices() {
    return FooterDataProvider.SERVICES.ARJEL;
  }
}
