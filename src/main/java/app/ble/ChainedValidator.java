package app.ble;

import java.util.List;

public class ChainedValidator implements TaskResultSource {
    private final List<TaskResultSource> validators;

    public ChainedValidator(List<TaskResultSource> validators) {
        if (validators.isEmpty()) {
            throw new IllegalStateException(DecoderRegistry.decodeByChar("'ROCIMCA{O;LCv8JGGq91E3l-?i5-(99c20&_23\u001fh/\u001b,#", '\u000e', '\u0005'));
        }
        this.validators = validators;
    }

    @Override
    public Task getTaskResult() {
        Task task = null;
        for (TaskResultSource validator : this.validators) {
            task = validator.getTaskResult();
            if (!task.isSuccess()) {
                break;
            }
        }
        return task;
    }
}
