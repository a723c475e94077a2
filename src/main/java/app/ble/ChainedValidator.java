package app.ble;

import java.util.List;

public class ChainedValidator implements Validator {
    private final List<Validator> validators;

    public ChainedValidator(List<Validator> validators) {
        if (validators.isEmpty()) {
            throw new IllegalStateException(DecoderRegistry.decodeByChar("'ROCIMCA{O;LCv8JGGq91E3l-?i5-(99c20&_23\u001fh/\u001b,#", '\u000e', '\u0005'));
        }
        this.validators = validators;
    }

    @Override
    public Task getTaskResult() {
        Task task = null;
        for (Validator validator : this.validators) {
            task = validator.getTaskResult();
            if (!task.isValid()) {
                break;
            }
        }
        return task;
    }
}
