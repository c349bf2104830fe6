/*
 * Completion callback for WebAPIUtil requests, given the response or an exception.
 */
package com.edu.pbl.utility;

public interface IWebAPIResponse {
    void didComplete (Object response, Exception ex);
}
