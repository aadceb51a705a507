/*
 * Gives the core the CMS page paths from the object that the cache holds under the CMS module id.
 * The object is read once, in the constructor, and every getter works on that same reference. The
 * webview getters go through webview(), while the tutorial path comes from the didactitiel part
 * instead. Each getter returns absent rather than null.
 */
package fr.taltanix.modules.core.models.proxy;

import com.google.common.base.Optional;

import fr.taltanix.modules.core.models.CoreCms;
import fr.taltanix.modules.core.technical.types.ModuleType;
import fr.taltanix.modules.sdk.models.cms.Cms;
import fr.taltanix.modules.sdk.models.cms.Webview;
import fr.taltanix.modules.utils.cache.JsonDataCache;

/**
 * Reads the page paths of the CMS that the CMS module saved in the cache; a path is absent when
 * the CMS or its part is missing.
 */
public class SimpleCmsProxy implements CoreCms {

    /**
     * Null when the cache had nothing under the CMS id at construction; webview() and
     * getDidactitielPath check for it before any access.
     */
    private final Cms cms;

    public SimpleCmsProxy() {
        this.cms = (Cms) JsonDataCache.getInstance().read(ModuleType.CMS_TYPE.getId());
    }

    private Optional<Webview> webview() {
        return Optional.fromNullable(cms != null ? cms.getWebview() : null);
    }

    @Override
    public Optional<String> getFaqPath() {
        // webview() is called twice here and re-wraps the same field each time, so both calls see
        // the same object.
        return webview().isPresent() ? Optional.fromNullable(webview().get().getFaq()) : Optional.<String>absent();
    }

    @Override
    public Optional<String> getDidactitielPath() {
        return Optional.fromNullable(cms != null && cms.getDidactitiel() != null ? cms.getDidactitiel().getUrl() : null);
    }

    @Override
    public Optional<String> getLegacyPath() {
        return webview().isPresent() ? Optional.fromNullable(webview().get().getLegalNotices()) : Optional.<String>absent();
    }

    @Override
    public Optional<String> getContactWebviewPath() {
        return webview().isPresent() ? Optional.fromNullable(webview().get().getContact()) : Optional.<String>absent();
    }

    @Override
    public Optional<String> getResponsibleGamblingPath() {
        return webview().isPresent() ? Optional.fromNullable(webview().get().getResponsibleGambling()) : Optional.<String>absent();
    }

    @Override
    public Optional<String> getPrivateLifePath() {
        return webview().isPresent() ? Optional.fromNullable(webview().get().getPrivateLife()) : Optional.<String>absent();
    }
}
