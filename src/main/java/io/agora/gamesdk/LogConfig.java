/*
 * Holds where, how large and how verbosely GameEngine writes its log file; the size is in
 * kilobytes and becomes bytes when the file handler is built. Defaults differ by constructor: the
 * path-only and path-with-size forms use INFO, and the path-with-level form uses 4096 KB rather
 * than 1024.
 */
package io.agora.gamesdk;

import androidx.annotation.NonNull;

import java.util.logging.Level;

public class LogConfig {
    @NonNull
    private final String filePath;
    private final int fileSizeInKB;
    @NonNull
    private final Level level;

    public LogConfig(@NonNull String filePath){
        this(filePath, 1024);
    }

    public LogConfig(@NonNull String filePath, int fileSizeInKB){
        this(filePath, fileSizeInKB, Level.INFO);
    }

    public LogConfig(@NonNull String filePath, @NonNull Level level){
        this(filePath, 1024 * 4, level);
    }

    public LogConfig(@NonNull String filePath, int fileSizeInKB, @NonNull Level level){
        this.filePath = filePath;
        this.fileSizeInKB = fileSizeInKB;
        this.level = level;
    }

    @NonNull
    public String getFilePath() {
        return filePath;
    }

    public int getFileSizeInKB() {
        return fileSizeInKB;
    }

    @NonNull
    public Level getLevel() {
        return level;
    }
}
