// Stand-in for LiteHttp's HttpException (the library is not served): what HttpInstance and the callbacks need.
package com.litesuits.http.exception;

public class HttpException extends Exception {
    public HttpException(Throwable cause) {
        super(cause);
    }
}
