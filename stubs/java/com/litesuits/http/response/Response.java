// Stand-in for LiteHttp's Response (the library is not served): the callbacks receive it and read nothing from it.
package com.litesuits.http.response;

public class Response {
}
