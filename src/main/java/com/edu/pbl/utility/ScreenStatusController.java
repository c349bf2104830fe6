package com.edu.pbl.utility;

/**
 * Screen on/off watcher held by the scene player's adapter (SceneAdapter). Nothing in the app
 * calls it yet.
 */
public class ScreenStatusController {
}
