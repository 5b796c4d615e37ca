/*
 * Defines the string keys, such as "name", "avatar_type", "time_limit" and the four view edges,
 * that name yq provider configuration values; the class holds only these constants and no
 * behavior.
 */
package io.agora.gamesdk.provider.yq;

import androidx.annotation.RestrictTo;

/**
 * Library scope marks the class for use only inside its own library, not by its callers.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)

public class GameYQConfigKey{
    public static String GAME_YQ_CONFIG_GAME_NAME = "name";
    public static String GAME_YQ_CONFIG_GAME_AVATAR = "avatar";
    public static String GAME_YQ_CONFIG_GAME_AVATARTYPE = "avatar_type";
    public static String GAME_YQ_CONFIG_GAME_TO_USER = "to_user";
    /**
     * These four keys name the left, top, right and bottom edges of a view.
     */
    public static String GAME_YQ_CONFIG_GAME_VIEW_LEFT = "left";
    public static String GAME_YQ_CONFIG_GAME_VIEW_TOP = "top";
    public static String GAME_YQ_CONFIG_GAME_VIEW_RIGHT = "right";
    public static String GAME_YQ_CONFIG_GAME_VIEW_BOTTOM = "bottom";
    public static String GAME_YQ_CONFIG_GAME_LEVEL = "level";
    public static String GAME_YQ_CONFIG_GAME_TIMELIMIT = "time_limit";
    public static String GAME_YQ_CONFIG_GAME_SHOW_KICKOUT = "show_kickout";
    public static String GAME_YQ_CONFIG_GAME_SHOW_JOIN = "show_join";
    public static String GAME_YQ_CONFIG_GAME_SHOW_READY = "show_ready";
    public static String GAME_YQ_CONFIG_GAME_SHOW_START = "show_start";
}
