/*
 * Realm model for a site. Its plain text fields sit beside a relation to the site's system record
 * and a list relation to its summary links. Callers read and replace these through getters and
 * setters.
 */
package com.assaabloy.stg.msf.config.android.home.persistentstorage;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Realm model for one site: its system and the links of its summary. realmLink starts as an empty
 * list so getRealmLink() is non-null before the first summary arrives.
 */
public class RealmSiteDto extends RealmObject {
    /**
     * As the Realm primary key, id must be unique among stored sites.
     */
    @PrimaryKey
    private String id;
    private String description;
    private String name;
    private String pendingConfiguration;
    /**
     * A relation to a separate Realm object, not a copy embedded in the site; it stays null until
     * a system is set.
     */
    private RealmSystems realmSystems;
    private RealmList<RealmLink> realmLink = new RealmList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPendingConfiguration() {
        return pendingConfiguration;
    }

    public void setPendingConfiguration(String pendingConfiguration) {
        this.pendingConfiguration = pendingConfiguration;
    }

    public RealmSystems getRealmSystems() {
        return realmSystems;
    }

    public void setRealmSystems(RealmSystems realmSystems) {
        this.realmSystems = realmSystems;
    }

    public RealmList<RealmLink> getRealmLink() {
        return realmLink;
    }

    /**
     * Replaces the whole list reference. On an object Realm does not yet manage, passing null
     * undoes the empty starting list, and getRealmLink() then returns null.
     */
    public void setRealmLink(RealmList<RealmLink> realmLink) {
        this.realmLink = realmLink;
    }
}
