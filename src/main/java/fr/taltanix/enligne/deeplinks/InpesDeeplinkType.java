/*
 * Opens WebViewActivity on the footer service page that FooterDataProvider keys as INPES.
 */
package fr.taltanix.enligne.deeplinks;

import fr.taltanix.enligne.datas.FooterDataProvider;

public class InpesDeeplinkType extends AbstractServicesDeeplinkType {

  @Override
  protected FooterDataProvider.SERVICES getServices() {
    return FooterDataProvider.SERVICES.INPES;
  }
}
