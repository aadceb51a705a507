/*
 * Contract for a header that shows a cash amount given as text and exposes its view.
 */
package fr.taltanix.modules.core.ui.components;

import android.view.View;

public interface CashHeader {
  void setCashAmount(String amount);

  View getView();
}
