/*
 * Banner view that a presenter drives through the CookieMonsterPresenter.View contract. Both
 * constructors inflate the layout and cache its children. onInitializeCookieMonster then copies
 * text, link label, close icon and listener from a builder. After that, show and close only toggle
 * visibility. Each setup step checks its input and skips with an error log, so a partly filled
 * builder leaves the inflated defaults for the missing parts. Touches on the whole view go to the
 * close callback, and touches on the link go to the link callback, both through the same mListener
 * field.
 */
package fr.taltanix.modules.core.ui.views;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import fr.taltanix.modules.core.R;
import fr.taltanix.modules.core.models.builders.CookieMonsterBuilder;
import fr.taltanix.modules.core.presenters.CookieMonsterPresenter;
import fr.taltanix.modules.core.ui.components.CoreTextView;
import fr.taltanix.modules.core.ui.listeners.OnCookieMonsterListener;

import timber.log.Timber;

public class CookieMonsterView extends RelativeLayout implements CookieMonsterPresenter.View {
    /**
     * Sentinel compared against the builder's resource ids; a match skips that step with an error
     * log instead of passing -1 to a resource lookup.
     */
    protected static final int INVALID_RESOURCE_ID = -1;

    public static final String EXTRA_OPEN_SERVICE_KEY = "fr.taltanix.modules.core.services_private_life_key";

    public static final String SHARED_PREF_LAST_DISPLAYED_KEY = "CookieMonsterLastDisplayed";

    protected CoreTextView mContentTextView;

    protected CoreTextView mlinkTextView;

    protected ImageView mCloseButton;

    protected RelativeLayout mSmallcontainer;

    /**
     * Read inside the touch handlers at touch time, so a later initializeListener call replaces it
     * for both handlers; while null, both handlers return false.
     */
    protected OnCookieMonsterListener mListener = null;

    public CookieMonsterView(Context context) {
        super(context);
        injectViews(context);
    }

    public CookieMonsterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        injectViews(context);
    }

    @Override
    public void onInitializeCookieMonster(CookieMonsterBuilder cookieMonsterBuilder) {
        // A null builder makes the whole call a no-op, keeping whatever the layout inflated.
        if(cookieMonsterBuilder != null){
            initializeContentText(cookieMonsterBuilder.getContentText());
            initializeLink(cookieMonsterBuilder.getLinkTextResourceId());
            initializeCloseButton(cookieMonsterBuilder.getCloseIconResourceId());
            initializeListener(cookieMonsterBuilder.getListener());
        }
    }

    @Override
    public void onShowCookieMonster() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void onCloseCookieMonster() {
        // GONE also frees the banner's layout space, unlike INVISIBLE.
        setVisibility(View.GONE);
    }

    protected void injectViews(Context context) {
        // With attachToRoot true, inflate returns this view itself, so the lookups below search
        // its newly added children.
        View view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_cookie_monster, this , true);
        mContentTextView     = (CoreTextView)view.findViewById(R.id.cookie_monster_content);
        mlinkTextView        = (CoreTextView)view.findViewById(R.id.cookie_monster_link);
        mCloseButton         = (ImageView)view.findViewById(R.id.cookie_monster_close);
        mSmallcontainer      = (RelativeLayout) view.findViewById(R.id.cookie_monster_container);
    }

    protected void initializeContentText(String contentText){
        // Null or empty text logs and returns, leaving the previous content in place.
        if(contentText == null || contentText.isEmpty()){
            Timber.e("text has an invalid value");
            return;
        }
        if(mContentTextView == null){
            return;
        }
        // Parses the string as HTML, so tags such as <b> render as styling rather than literal
        // text.
        mContentTextView.setText(Html.fromHtml(contentText));
    }

    protected void initializeLink(int linkTextResourceId){
        if(linkTextResourceId == INVALID_RESOURCE_ID){
            Timber.e("mLinkTextResourceId has an invalid value");
            return;
        }
        if(mlinkTextView == null){
            return;
        }
        // An id that is not -1 but missing from the resources makes getString throw
        // Resources.NotFoundException.
        String text = getResources().getString(linkTextResourceId);
        mlinkTextView.setText(Html.fromHtml(text));
    }

    protected void initializeCloseButton(int closeIconResourceId){
        if(closeIconResourceId == INVALID_RESOURCE_ID){
            Timber.e("mCloseIconResourceId has an invalid value");
            return;
        }
        if(mCloseButton == null){
            return;
        }

        mCloseButton.setImageResource(closeIconResourceId);
    }

    protected void initializeListener(OnCookieMonsterListener listener) {

        mListener = listener;

        // Touches that no child consumes bubble up to this listener, so a press anywhere on the
        // banner outside a consuming child reaches the close callback.
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returns false with no listener so the touch is not consumed; the callback runs
                // once per gesture, on press.
                if (motionEvent.getActionMasked() != MotionEvent.ACTION_DOWN) {
                    // On DOWN, the return value decides whether the rest of the gesture arrives.
                    // If the callback returns false, MOVE and UP never reach this handler.
                    return mListener != null;
                }
                return mListener != null && mListener.onCookieMonsterCloseClick(CookieMonsterView.this);
            }
        });

        // Without a link view, only link routing is skipped; the close handler above stays
        // installed.
        if(mlinkTextView == null){
            Timber.e("mlinkTextView is null");
            return;
        }
        // If the link callback returns true on DOWN, the link consumes the gesture and the close
        // handler never sees it. If it returns false and the link view does not consume the touch
        // itself, the press bubbles up and fires the close callback too.
        mlinkTextView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getActionMasked() != MotionEvent.ACTION_DOWN) {
                    return mListener != null;
                }
                return mListener != null && mListener.onCookieMonsterLinkClick(CookieMonsterView.this);
            }
        });
    }
}
