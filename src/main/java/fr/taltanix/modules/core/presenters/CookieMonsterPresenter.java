package fr.taltanix.modules.core.presenters;

import fr.taltanix.modules.core.models.builders.CookieMonsterBuilder;

/**
 * Holds the cookie banner view that its owner initializes, shows and closes.
 */
public class CookieMonsterPresenter {

    public interface View {
        void onInitializeCookieMonster(CookieMonsterBuilder cookieMonsterBuilder);

        void onShowCookieMonster();

        void onCloseCookieMonster();
    }

    private View view;

    public CookieMonsterPresenter() {
    }

    public void setView(View view) {
        this.view = view;
    }

    /**
     * Null until setView is called; the presenter never calls the view itself.
     */
    public View getView() {
        return view;
    }
}
