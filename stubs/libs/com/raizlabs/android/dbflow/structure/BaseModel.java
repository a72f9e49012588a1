// Stand-in for DBFlow 4's BaseModel: a row that saves itself through its table's model adapter.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public class BaseModel {

    public boolean save() {
        return save(FlowManager.getDatabaseForTable(getClass()).getWritableDatabase());
    }

    /**
     * Updates the row with this key when it exists, otherwise inserts it.
     */
    @SuppressWarnings("unchecked")
    public boolean save(DatabaseWrapper databaseWrapper) {
        ModelAdapter<BaseModel> adapter = (ModelAdapter<BaseModel>) FlowManager.getModelAdapter(getClass());
        return adapter.save(this, databaseWrapper);
    }
}
