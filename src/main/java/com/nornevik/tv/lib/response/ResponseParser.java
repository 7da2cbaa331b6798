/*
 * Contract for turning raw response bytes into a ResponseBase, or failing with a
 * ResponseParseException.
 */
package com.nornevik.tv.lib.response;

import com.nornevik.tv.lib.login.ResponseBase;
import com.nornevik.tv.lib.transport.ResponseParseException;

/**
 * 响应解析类
 */
public interface ResponseParser {

	ResponseBase parse(byte[] responseData) throws ResponseParseException;
}
