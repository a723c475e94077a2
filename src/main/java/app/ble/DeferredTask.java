package app.ble;

import java.util.concurrent.Executor;

public class DeferredTask implements Runnable {
    private final Executor executor;
    private boolean started = false;
    private TaskResultSource source;

    public DeferredTask(TaskResultSource taskResultSource, Executor executor) {
        this.source = taskResultSource;
        this.executor = executor;
    }

    public boolean isStarted() {
        return this.started;
    }

    @Override
    public void run() {
        if (!this.started) {
            Task taskResult = this.source.getTaskResult();
            this.started = true;
            this.executor.execute(new RunnableTask(taskResult));
            this.source = null;
            return;
        }
        throw new IllegalStateException(DecoderRegistry.decodeByChar("", '\u0014', '\u0003'));
    }
}
