package app.ble;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskScheduler implements JobQueue {
    private static final Logger logger = LoggerFactory.getLogger(TaskScheduler.class);
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(new SchedulerThreadFactory());
    private final Executor callbackExecutor;
    private DeferredTask currentTask;

    @Override
    public void submitJob(TaskResultSource taskResultSource) {
        taskResultSource.getClass().getSimpleName();
        this.scheduler.execute(new RetryingTask(this.scheduler, new ConnectTask(this, taskResultSource), RetryConfig.defaultBuilder()));
    }

    public class SchedulerThreadFactory implements ThreadFactory {
        @Override // java.util.concurrent.ThreadFactory
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, DecoderRegistry.decodeByChar("", '\u0049', '\u0003'));
        }
    }

    public TaskScheduler(Executor executor) {
        this.callbackExecutor = executor;
    }

    @Override
    public synchronized void scheduleJob(TaskResultSource taskResultSource) {
        taskResultSource.getClass().getSimpleName();
        this.scheduler.execute(new DeferredTask(taskResultSource, this.callbackExecutor));
    }

    // True while the current task exists and has not started yet.
    @Override
    public synchronized boolean isReady() {
        return this.currentTask != null && !this.currentTask.isStarted();
    }

    @Override
    public synchronized void removeJob(TaskResultSource taskResultSource) {
        taskResultSource.getClass().getSimpleName();
        if (!isReady()) {
            this.currentTask = new DeferredTask(taskResultSource, this.callbackExecutor);
            this.scheduler.execute(this.currentTask);
            return;
        }
        throw new ApiException(InternalErrorCode.SDK_BUSY);
    }
}
