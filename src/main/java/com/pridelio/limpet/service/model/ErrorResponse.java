/*
 * Holds a status code and message, read through accessors without get prefixes.
 */
package com.pridelio.limpet.service.model;

public class ErrorResponse {

    private int statusCode;

    private String message;

    public int status() {
        return statusCode;
    }

    public String message() {
        return message;
    }
}
