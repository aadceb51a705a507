/*
 * Text view whose typeface comes from a fontName style attribute naming a font file in the app
 * assets. It falls back to the default typeface when the attribute is absent or empty. The
 * constructors chain so that the CoreTextViewStyle theme attribute is the default style.
 */
package fr.taltanix.modules.core.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import fr.taltanix.modules.core.R;

public class CoreTextView extends TextView {

  public CoreTextView(Context context) {
    this(context, null);
  }

  public CoreTextView(Context context, AttributeSet attrs) {
    this(context, attrs, R.attr.CoreTextViewStyle);
  }

  public CoreTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CoreTextView, defStyle, 0);
    String fontName = a.getString(R.styleable.CoreTextView_fontName);
    if (fontName != null && !fontName.isEmpty()) {
      setTypeface(Typeface.createFromAsset(context.getAssets(), fontName));
    } else {
      setTypeface(Typeface.DEFAULT);
    }
  }
}
