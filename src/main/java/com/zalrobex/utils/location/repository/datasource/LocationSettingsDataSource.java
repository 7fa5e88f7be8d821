package com.zalrobex.utils.location.repository.datasource;

/** Keeps the location settings; get() answers null while none are stored. */
public interface LocationSettingsDataSource<T> {

    void update(T settings);

    /**
     * Null until update has stored settings, so check before use.
     */
    T get();
}
