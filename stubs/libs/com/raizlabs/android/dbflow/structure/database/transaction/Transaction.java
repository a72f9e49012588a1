// Stand-in for DBFlow 4's Transaction: runs an ITransaction on a single background queue and
// delivers success or error on the main thread.
package com.raizlabs.android.dbflow.structure.database.transaction;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowLog;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class Transaction {

    public interface Success {

        void onSuccess(@NonNull Transaction transaction);
    }

    public interface Error {

        void onError(@NonNull Transaction transaction, @NonNull Throwable error);
    }

    /**
     * One queue for all databases: transactions run one at a time, in the order executed.
     */
    private static final Executor QUEUE = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(@NonNull Runnable runnable) {
            Thread thread = new Thread(runnable, "DBFlow Transaction Queue");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final ITransaction transaction;
    private final DatabaseDefinition databaseDefinition;
    private final Success success;
    private final Error error;

    private Transaction(Builder builder) {
        transaction = builder.transaction;
        databaseDefinition = builder.databaseDefinition;
        success = builder.success;
        error = builder.error;
    }

    /**
     * Queues the transaction and returns at once.
     */
    public void execute() {
        // Every Transaction here goes to one shared static executor, unlike DBFlow 4, which hands
        // it to the transaction manager of its DatabaseDefinition, so each database there has its
        // own queue.
        QUEUE.execute(new Runnable() {
            @Override
            public void run() {
                executeSync();
            }
        });
    }

    private void executeSync() {
        try {
            DatabaseWrapper database = databaseDefinition.getWritableDatabase();
            database.beginTransaction();
            try {
                transaction.execute(database);
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
            if (success != null) {
                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        success.onSuccess(Transaction.this);
                    }
                });
            }
        } catch (final Throwable throwable) {
            if (error != null) {
                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        error.onError(Transaction.this, throwable);
                    }
                });
            } else {
                // Without an error callback this stub only logs the failure, unlike DBFlow 4,
                // which logs it and then throws it wrapped in a RuntimeException.
                FlowLog.logError("Transaction failed", throwable);
            }
        }
    }

    private static void postToMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static final class Builder {

        private final ITransaction transaction;
        private final DatabaseDefinition databaseDefinition;
        private Success success;
        private Error error;

        public Builder(@NonNull ITransaction transaction, @NonNull DatabaseDefinition databaseDefinition) {
            this.transaction = transaction;
            this.databaseDefinition = databaseDefinition;
        }

        public Builder success(Success success) {
            this.success = success;
            return this;
        }

        public Builder error(Error error) {
            this.error = error;
            return this;
        }

        public Transaction build() {
            return new Transaction(this);
        }
    }
}
