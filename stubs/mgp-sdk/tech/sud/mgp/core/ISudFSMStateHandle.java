/*
 * Stand-in for the mini-game engine SDK (not the real SDK; see README): the handle a game request
 * is answered through.
 */
package tech.sud.mgp.core;

public interface ISudFSMStateHandle {
    void success(String dataJson);
}
