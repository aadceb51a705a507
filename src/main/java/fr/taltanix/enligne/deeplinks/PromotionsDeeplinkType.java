/*
 * Opens WebViewActivity on the footer service page that FooterDataProvider keys as PROMOTIONS.
 */
package fr.taltanix.enligne.deeplinks;

import fr.taltanix.enligne.datas.FooterDataProvider;

public class PromotionsDeeplinkType extends AbstractServicesDeeplinkType {

  @Override
  protected FooterDataProvider.SERVICES getServices() {
    return FooterDataProvider.SERVICES.PROMOTIONS;
  }
}
