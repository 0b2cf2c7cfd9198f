package com.zalrimex.repository.network;

/**
 * How OkHttpHelper sends a request: GET puts the params in the query string, POST and DELETE in a
 * form body, FILE in a multipart body with the file under part "file".
 */
public enum HttpMethod {
	GET, POST, DELETE, FILE
}
