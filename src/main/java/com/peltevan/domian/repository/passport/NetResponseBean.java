package com.peltevan.domian.repository.passport;

/**
 * A parsed answer: code 0 and data, or the server's code and errorInfo.
 */
public class NetResponseBean<T> {
    public int code;
    public String errorInfo;
    public T data;
}
