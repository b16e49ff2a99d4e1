// Stands in for MailCore2's com.libmailcore.Operation: work that runs off the main thread on its session's
// queue and reports to its callback on the main thread. A cancelled operation reports nothing.
package com.libmailcore;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public abstract class Operation {
    private final Executor executor;
    private volatile boolean cancelled;

    Operation(Executor executor) {
        this.executor = executor;
    }

    public void start(final OperationCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (cancelled) {
                    return;
                }
                MailException error = null;
                try {
                    main();
                } catch (Exception e) {
                    error = MailException.from(e);
                }
                final MailException result = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (cancelled || callback == null) {
                            return;
                        }
                        if (result == null) {
                            callback.succeeded();
                        } else {
                            callback.failed(result);
                        }
                    }
                });
            }
        });
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    abstract void main() throws Exception;
}
