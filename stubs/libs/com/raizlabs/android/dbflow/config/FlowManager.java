// Stand-in for DBFlow 4's FlowManager: loads the app's generated database holder and hands out
// databases and model adapters.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

public final class FlowManager {

    private static final String HOLDER_CLASS = "com.raizlabs.android.dbflow.config.GeneratedDatabaseHolder";

    private static Context context;
    private static DatabaseHolder holder;

    private FlowManager() {
    }

    /**
     * Loads the generated holder once. A later call (a new Application) keeps the definitions but
     * closes their open helpers, so the files are reopened through the new context.
     */
    public static synchronized void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        if (holder == null) {
            try {
                holder = (DatabaseHolder) Class.forName(HOLDER_CLASS).newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot load " + HOLDER_CLASS, e);
            }
        } else {
            for (DatabaseDefinition definition : holder.databaseClassLookupMap.values()) {
                definition.reset();
            }
        }
    }

    public static Context getContext() {
        return context;
    }

    public static DatabaseDefinition getDatabase(Class<?> databaseClass) {
        return find(databaseClass, holder == null ? null : holder.databaseClassLookupMap.get(databaseClass));
    }

    public static DatabaseDefinition getDatabaseForTable(Class<?> table) {
        return find(table, holder == null ? null : holder.databaseDefinitionMap.get(table));
    }

    public static <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        return getDatabaseForTable(table).getModelAdapterForTable(table);
    }

    private static DatabaseDefinition find(Class<?> key, DatabaseDefinition definition) {
        if (definition == null) {
            throw new IllegalStateException("No database for " + key.getName() + ": was FlowManager.init called?");
        }
        return definition;
    }
}
