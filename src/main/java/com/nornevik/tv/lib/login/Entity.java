package com.nornevik.tv.lib.login;

/**
 * The parsed server objects; the parsers hand them on as ResponseBase.
 */
public interface Entity extends ResponseBase {
}
