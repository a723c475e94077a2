/*
 * Adapts SLF4J logging calls to Android's Log class, writing every message under one fixed tag.
 * Each public level method hands its level, pattern and arguments to log. log formats the pattern
 * and picks the print method for the level. That method prefixes the text with the thread name and
 * the calling class, method and line, then calls the matching Log method. The caller is found by
 * matching stack frames against the logger's name, so a real location appears only when the logger
 * is named after a class that is on the current stack.
 */
package com.assaabloy.mobilekeys.android.slf4j;

import android.util.Log;

import java.util.regex.Pattern;

import org.slf4j.helpers.FormattingTuple;
import org.slf4j.helpers.MarkerIgnoringBase;
import org.slf4j.helpers.MessageFormatter;

public class AndroidLogger extends MarkerIgnoringBase {
    /**
     * Returned when no stack frame matches the logger name; its empty class and method names and
     * zero line produce a prefix such as [main][::0].
     */
    private static final StackTraceElement EMPTY_ELEMENT = new StackTraceElement("", "", "", 0);

    /**
     * Matches the logger name alone, or followed by one or more '$' and any suffix, so frames from
     * nested, inner and anonymous classes of the named class count as the caller.
     */
    private final Pattern loggerNamePattern;

    public AndroidLogger(String name) {
        // The name goes into the field inherited from the SLF4J base class, which getName returns.
        this.name = name;
        // Quoting makes the dots in the name literal: for com.x.Foo the pattern accepts com.x.Foo
        // and com.x.Foo$1 but rejects com.x.FooBar.
        loggerNamePattern = Pattern.compile(Pattern.quote(name) + "(\\$+.*)?");
    }

    /**
     * Pairs each SLF4J level with an android.util.Log priority; TRACE is sent as VERBOSE.
     */
    private enum Level {
        TRACE(Log.VERBOSE),
        DEBUG(Log.DEBUG),
        INFO(Log.INFO),
        WARN(Log.WARN),
        ERROR(Log.ERROR);

        private final int value;

        Level(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private void log(final Level level, final String message, final Object... arguments) {
        if (isEnabled(level)) {
            String resultMessage;
            Throwable throwable;
            // With arguments, SLF4J fills each {} in order and takes a trailing Throwable that no
            // placeholder used as the exception, e.g. ("x={}", 5, ex) gives "x=5" with ex
            // attached.
            if (arguments.length > 0) {
                final FormattingTuple ft = MessageFormatter.arrayFormat(message, arguments);
                resultMessage = ft.getMessage();
                throwable = ft.getThrowable();
            } else {
                // Without arguments the pattern is printed unchanged, braces included, and the
                // throwable is null.
                final FormattingTuple ft = new FormattingTuple(message);
                resultMessage = ft.getMessage();
                throwable = ft.getThrowable();
            }
            // Every Level constant has a case, so each call reaches exactly one print method.
            switch (level) {
                case TRACE:
                    printVerbose(resultMessage, throwable);
                    break;
                case DEBUG:
                    printDebug(resultMessage, throwable);
                    break;
                case INFO:
                    printInfo(resultMessage, throwable);
                    break;
                case WARN:
                    printWarn(resultMessage, throwable);
                    break;
                case ERROR:
                    printError(resultMessage, throwable);
                    break;
            }
        }
    }

    private boolean isEnabled(final Level level) {
        // Every level is logged.
        return true;
    }

    private void printVerbose(final String message, final Throwable throwable) {
        final String msg = formatMessage(message);
        // The three-argument Log overload appends the throwable's stack trace to the entry.
        if (throwable != null) {
            Log.v("AAMK", msg, throwable);
        } else {
            Log.v("AAMK", msg);
        }
    }

    private String formatMessage(final String message) {
        // Runs the stack lookup on every message that is printed.
        final StackTraceElement element = findCallerElement();
        return "[" + Thread.currentThread().getName() + "]" + "[" + toSimpleName(element.getClassName()) + ":" + element.getMethodName() +
        ":" + element.getLineNumber() + "] " + message;
    }

    private StackTraceElement findCallerElement() {
        // The exception is never thrown; it only captures the current call stack.
        final Exception dummyException = new IllegalStateException();

        // Frames run innermost first, so the first match is the innermost frame from the named
        // class.
        for (final StackTraceElement element : dummyException.getStackTrace()) {
            final String clazz = element.getClassName();

            if (loggerNamePattern.matcher(clazz).matches()) {
                return element;
            }
        }

        return EMPTY_ELEMENT;
    }

    private static String toSimpleName(String loggerName) {
        // Keeps the text after the last dot, so com.x.Foo$1 becomes Foo$1; a name without dots is
        // returned whole.
        int pos = loggerName.lastIndexOf('.');

        if (pos == -1) {
            return loggerName;
        }

        return loggerName.substring(pos + 1);
    }

    /**
     * Same steps as printVerbose at error priority.
     */
    private void printError(final String message, final Throwable throwable) {
        final String msg = formatMessage(message);
        if (throwable != null) {
            Log.e("AAMK", msg, throwable);
        } else {
            Log.e("AAMK", msg);
        }
    }

    private void printInfo(final String message, final Throwable throwable) {
        final String msg = formatMessage(message);
        if (throwable != null) {
            Log.i("AAMK", msg, throwable);
        } else {
            Log.i("AAMK", msg);
        }
    }

    private void printWarn(final String message, final Throwable throwable) {
        final String msg = formatMessage(message);
        if (throwable != null) {
            Log.w("AAMK", msg, throwable);
        } else {
            Log.w("AAMK", msg);
        }
    }

    private void printDebug(final String message, final Throwable throwable) {
        final String msg = formatMessage(message);
        if (throwable != null) {
            Log.d("AAMK", msg, throwable);
        } else {
            Log.d("AAMK", msg);
        }
    }


    @Override
    public void error(String message) {
        // No arguments are passed, so the message skips placeholder formatting.
        log(Level.ERROR, message);
    }

    @Override
    public void error(String message, Object o1) {
        log(Level.ERROR, message, o1);
    }

    @Override
    public boolean isDebugEnabled() {
        // Always true, since isEnabled accepts every level.
        return isEnabled(Level.DEBUG);
    }

    @Override
    public void debug(String message) {
        log(Level.DEBUG, message);
    }

    @Override
    public boolean isTraceEnabled() {
        return isEnabled(Level.TRACE);
    }

    @Override
    public void trace(String message) {
        log(Level.TRACE, message);
    }

    @Override
    public void trace(String message, Object o1) {
        log(Level.TRACE, message, o1);
    }

    @Override
    public void trace(String message, Object o1, Object o2) {
        log(Level.TRACE, message, o1, o2);
    }

    @Override
    public void trace(String message, Object... arguments) {
        log(Level.TRACE, message, arguments);
    }

    @Override
    public void trace(String message, Throwable throwable) {
        // The throwable travels as the only argument; with no {} in the message, SLF4J attaches it
        // as the exception rather than as text.
        log(Level.TRACE, message, throwable);
    }

    @Override
    public void debug(String message, Object o1) {
        log(Level.DEBUG, message, o1);
    }

    @Override
    public void debug(String message, Object o1, Object o2) {
        log(Level.DEBUG, message, o1, o2);
    }

    @Override
    public void debug(String message, Object... arguments) {
        log(Level.DEBUG, message, arguments);
    }

    @Override
    public void debug(String message, Throwable throwable) {
        log(Level.DEBUG, message, throwable);
    }

    @Override
    public boolean isInfoEnabled() {
        return isEnabled(Level.INFO);
    }

    @Override
    public void info(String message) {
        log(Level.INFO, message);
    }

    @Override
    public void info(String message, Object o1) {
        log(Level.INFO, message, o1);
    }

    @Override
    public void info(String message, Object o1, Object o2) {
        log(Level.INFO, message, o1, o2);
    }

    @Override
    public void info(String message, Object... arguments) {
        log(Level.INFO, message, arguments);
    }

    @Override
    public void info(String message, Throwable throwable) {
        log(Level.INFO, message, throwable);
    }

    @Override
    public boolean isWarnEnabled() {
        return isEnabled(Level.WARN);
    }

    @Override
    public void warn(String message) {
        log(Level.WARN, message);
    }

    @Override
    public void warn(String message, Object o1) {
        log(Level.WARN, message, o1);
    }

    @Override
    public void warn(String message, Object o1, Object o2) {
        log(Level.WARN, message, o1, o2);
    }

    @Override
    public void warn(String message, Object... arguments) {
        log(Level.WARN, message, arguments);
    }

    @Override
    public void warn(String message, Throwable throwable) {
        log(Level.WARN, message, throwable);
    }

    @Override
    public boolean isErrorEnabled() {
        return isEnabled(Level.ERROR);
    }

    @Override
    public void error(String message, Object o1, Object o2) {
        log(Level.ERROR, message, o1, o2);
    }

    @Override
    public void error(String message, Object... arguments) {
        // The caller's array is passed on as log's varargs.
        log(Level.ERROR, message, arguments);
    }

    @Override
    public void error(String message, Throwable throwable) {
        // Handled like trace(String, Throwable), at error priority.
        log(Level.ERROR, message, throwable);
    }
}
