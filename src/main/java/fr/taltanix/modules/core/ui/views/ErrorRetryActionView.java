/*
 * Error panel with a message and a retry button. Both constructors inflate the layout and wire the
 * button once. A click is forwarded to the listener that setListener last stored.
 */
package fr.taltanix.modules.core.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.taltanix.modules.core.R;
import fr.taltanix.modules.core.ui.listeners.OnRetryActionClickListener;

public class ErrorRetryActionView extends LinearLayout {
	
	protected TextView mRetryText;
	protected Button mRetryButton;
	protected OnRetryActionClickListener mListener;

	public ErrorRetryActionView(Context context) {
		super(context);
		initializeWebView(context);
	}

	public ErrorRetryActionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeWebView(context);
	}
	
	protected void initializeWebView(Context context){
		inflate(context,R.layout.view_error_retry_action, this);
		mRetryText = (TextView)findViewById(R.id.error_retry_message);
		mRetryButton = (Button)findViewById(R.id.error_retry_button);
		// mListener is read at click time, so setListener may run before or after construction; a
		// click with no listener is ignored.
		mRetryButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
                if(mListener != null){
                    mListener.onRetryAction();
                }
			}
		});
	}

    /**
     * Passing null detaches the current listener.
     */
    public void setListener(OnRetryActionClickListener listener){
        mListener = listener;
    }
}
