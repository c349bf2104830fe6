package com.edu.pbl.ui.debrief.fargmentpackage.discussion.audio;

/**
 * Audio decoder slot of the chat pages. They hold a field of this type but never set or use it,
 * so it has no members.
 */
public class AudioDecode {
}
