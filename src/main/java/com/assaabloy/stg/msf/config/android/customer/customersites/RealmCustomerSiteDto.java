package com.assaabloy.stg.msf.config.android.customer.customersites;

import io.realm.RealmObject;

/**
 * Realm model for a customer's site. Nothing writes it; DeviceStorage only empties its table when
 * the database is cleared.
 */
public class RealmCustomerSiteDto extends RealmObject {
}
