/*
 * Static error panel: both constructors inflate a layout into this LinearLayout and keep its
 * message TextView in mBlockingText.
 */
package fr.taltanix.modules.core.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.taltanix.modules.core.R;

public class ErrorBlockingView extends LinearLayout {
	
	protected TextView mBlockingText;

	public ErrorBlockingView(Context context) {
		super(context);
		initializeWebView(context);
	}

	public ErrorBlockingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeWebView(context);
	}
	
	protected void initializeWebView(Context context){
		// Passing this as root attaches the inflated children directly, so findViewById below
		// finds them.
		inflate(context,R.layout.view_error_blocking, this);
		mBlockingText = (TextView)findViewById(R.id.error_blocking_message);
	}

}
