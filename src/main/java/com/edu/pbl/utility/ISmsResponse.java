/*
 * Completion callback receiving a string response or an exception.
 */
package com.edu.pbl.utility;

public interface ISmsResponse {
    void didComplete (String response, Exception ex);
}
