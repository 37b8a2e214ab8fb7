package com.dalneno.corelib.net.http;

import nordaria.core2.HttpResponse;

/**
 * The response of a POST to the app's server (see HttpPoster): the server's result code and
 * message, the body and the request's url and times.
 */
public class ServerResponse extends HttpResponse {
}
