package com.raizlabs.android.dbflow.config;

import com.pridelio.limpet.service.LimpetDatabase_Database;

/**
 * Generated holder of the app's databases, loaded by name in FlowManager.init.
 */
public final class GeneratedDatabaseHolder extends DatabaseHolder {

    public GeneratedDatabaseHolder() {
        new LimpetDatabase_Database(this);
    }
}
