package com.assaabloy.stg.msf.config.android.home.persistentstorage;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Realm model for one link of a site summary, keyed by its href.
 */
public class RealmLink extends RealmObject {
    private String rel;
    @PrimaryKey
    private String href;

    public RealmLink() {
    }

    public RealmLink(String rel, String href) {
        this.rel = rel;
        this.href = href;
    }

    public String getRel() {
        return rel;
    }

    public void setRel(String rel) {
        this.rel = rel;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }
}
