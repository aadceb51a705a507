/*
 * Shows a money amount in a header text view. Incoming text has ordinary, no-break and narrow
 * no-break spaces stripped and is parsed with French number rules. It is then formatted again with
 * two decimals, a space between thousands and a comma before the decimals. The component starts
 * hidden and becomes visible on the first setCashAmount call, even when that text cannot be
 * parsed.
 */
package fr.taltanix.modules.core.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;

import fr.taltanix.modules.core.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import timber.log.Timber;

public class CashHeaderComponent extends CoreTextView implements CashHeader {

  private CoreTextView view = null;

  private DecimalFormat decimalFormatter = null;
  private NumberFormat format = null;

  public CashHeaderComponent(Context context) {
    this(context, null);
  }

  public CashHeaderComponent(Context context, AttributeSet attrs) {
    this(context, attrs, R.attr.CashHeaderComponentStyle);
  }

  public CashHeaderComponent(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // getView returns this separately inflated view, not the component itself, and setCashAmount
    // writes the text there.
    this.view = (CoreTextView) LayoutInflater.from(context).inflate(R.layout.component_cash_header, null);
    setVisibility(View.GONE);
    this.format = NumberFormat.getInstance(Locale.FRANCE);
    this.decimalFormatter = new DecimalFormat("#,##0.00", buildDecimalFormatSymbols());
  }

  @Override
  public void setCashAmount(String amount) {
    if (getVisibility() == View.GONE) {
      setVisibility(View.VISIBLE);
    }
    // A null or unparseable amount leaves the text shown before unchanged.
    if (amount != null && convertToDouble(amount) != null) {
      Double amountDecimals = convertToDouble(amount);
      this.view.setText(decimalFormatter.format(amountDecimals));
    }
  }

  @Nullable
  private Double convertToDouble(String amount) {
    Double amountDecimals = null;
    try {
      // Example: "1 234,5" becomes "1234,5", parses to 1234.5 and is shown as "1 234,50"; a parse
      // failure is logged and gives null.
      Number amountNbr = format.parse(amount.replaceAll("[\\s\\u00A0\\u202F]", ""));
      amountDecimals = amountNbr.doubleValue();
    } catch (ParseException e) {
      Timber.tag(CashHeaderComponent.class.getName()).e(e, "Cannot parse %s to Double amount", amount);
    }
    return amountDecimals;
  }

  /**
   * Fixed separators make the output independent of the device locale.
   */
  private DecimalFormatSymbols buildDecimalFormatSymbols() {
    DecimalFormatSymbols symbols = new DecimalFormatSymbols();
    symbols.setGroupingSeparator(' ');
    symbols.setDecimalSeparator(',');
    return symbols;
  }

  @Override
  public View getView() {
    return this.view;
  }
}
