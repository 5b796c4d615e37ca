/*
 * Stand-in for the mini-game engine SDK (not the real SDK; see README): where the SDK writes its
 * log lines.
 */
package tech.sud.mgp.core;

public interface ISudLogger {
    void setLogLevel(int level);

    void log(int level, String tag, String msg);

    void log(int level, String tag, String msg, Throwable throwable);
}
